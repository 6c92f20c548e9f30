package ym.android.rest.client;

import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class RequestEntityImplJSON extends RequestEntity {

	@Override
	public HttpEntity get(UriBuilder uriBuilder, MultivaluedMap<String, String> headers) {
		// Sends the entity() pairs as one JSON object. Headers are not used.
		LinkedHashMap<String, Object> json = uriBuilder.getEntity();
		JSONObject obj = new JSONObject(json);
		return getStringEntity(obj.toString());
	}
}
