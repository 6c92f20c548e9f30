/*
 * Serializes the builder's body fields as a single JSON object sent as UTF-8 text; the headers are
 * not used.
 */
package ym.android.rest.client;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class RequestEntityImplJSON extends RequestEntity {

	@Override
	public HttpEntity get(UriBuilder uriBuilder, MultivaluedMap<String, String> headers) {
		return getStringEntity(new JSONObject(uriBuilder.getEntity()).toString());
	}
}
