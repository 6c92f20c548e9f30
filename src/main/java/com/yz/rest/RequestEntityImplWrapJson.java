/*
 * Sends only the JSONObject under the entity map's "data" key, as plain JSON text. A missing value
 * gives an empty body, and so does a value that is not a JSONObject, because the failed cast is
 * caught below.
 */
package com.yz.rest;

import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;

import org.json.JSONObject;
import ym.android.rest.client.MultivaluedMap;
import ym.android.rest.client.RequestEntity;
import ym.android.rest.client.UriBuilder;

public class RequestEntityImplWrapJson extends RequestEntity {

    @Override
    public HttpEntity get(UriBuilder ub, MultivaluedMap<String, String> headers) {
        LinkedHashMap<String, Object> entity = ub.getEntity();
        JSONObject jb = null;
        try {
            jb = (JSONObject) entity.get("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = jb == null ? "" : jb.toString();
        return getStringEntity(ret);
    }
}
