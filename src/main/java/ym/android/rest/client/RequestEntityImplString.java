/*
 * Sends body fields as UTF-8 text in key=value&key=value form; the headers are not used.
 */
package ym.android.rest.client;

import org.apache.http.HttpEntity;

public class RequestEntityImplString extends RequestEntity {

	@Override
	public HttpEntity get(UriBuilder uriBuilder, MultivaluedMap<String, String> headers) {
		return getStringEntity(uriBuilder.assambleEntityParams());
	}

}
