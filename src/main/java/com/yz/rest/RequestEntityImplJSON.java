/*
 * Serializes every entry of the builder's entity map into one JSON object and sends its text as
 * the string request body, with no wrapping or transformation.
 */
package com.yz.rest;

import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;

import org.json.JSONObject;
import ym.android.rest.client.MultivaluedMap;
import ym.android.rest.client.RequestEntity;
import ym.android.rest.client.UriBuilder;

public class RequestEntityImplJSON extends RequestEntity {

    @Override
    public HttpEntity get(UriBuilder ub, MultivaluedMap<String, String> headers) {
        LinkedHashMap<String, Object> entity = ub.getEntity();
        String ret = new JSONObject(entity).toString();
        return getStringEntity(ret);
    }
}
