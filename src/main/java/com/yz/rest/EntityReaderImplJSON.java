/*
 * Turns an HTTP response body into a JSONObject, undoing gzip when the Content-Encoding header
 * names it, and returns null when reading or parsing fails, so callers must handle null.
 */
package com.yz.rest;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

import org.json.JSONException;
import org.json.JSONObject;
import ym.android.rest.client.EntityReader;
import ym.android.rest.client.RESTClient;

public class EntityReaderImplJSON extends EntityReader<JSONObject> {

    @Override
	public JSONObject read(HttpEntity entity) {
		HttpEntity entityThis = null;
		Header header = entity.getContentEncoding();
		// Matching uses contains, so an encoding list that includes the gzip value still selects
		// decompression.
		if (header != null && header.getValue() != null && header.getValue().contains(ENCODING_GZIP)) {
			entityThis = new GzipDecompressingEntity(entity);
		} else {
			entityThis = entity;
		}
		
		try {
			String json = EntityUtils.toString(entityThis, "UTF-8");
			if (RESTClient.DEBUG) {
				debug = json;
			}
			return new JSONObject(json);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// Running out of memory while reading ends the whole process instead of returning
			// null.
			e.printStackTrace();
			System.runFinalization();
			System.exit(0);
		}
		return null;
	}
}
