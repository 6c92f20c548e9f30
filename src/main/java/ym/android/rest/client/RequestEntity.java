/*
 * Base for request-body encoders: subclasses turn the builder's body fields into an HttpEntity,
 * usually through getStringEntity.
 */
package ym.android.rest.client;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public abstract class RequestEntity {
	public abstract HttpEntity get(UriBuilder uriBuilder, MultivaluedMap<String, String> headers);
	/**
	 * Yields null if construction fails, after printing the stack trace.
	 */
	protected StringEntity getStringEntity(String str){
		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(str, HTTP.UTF_8);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return stringEntity;
	}
}
