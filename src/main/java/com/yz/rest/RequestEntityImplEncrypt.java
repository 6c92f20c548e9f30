/*
 * Builds an HTTP request body from the JSONObject under the "data" key of the builder's entity
 * map. The object's text goes through Utility.chinaToUnicode and then EU.d with argument 15 before
 * it is wrapped as a string entity.
 */
package com.yz.rest;

import com.yz.common.ept.EU;
import com.yz.common.util.Utility;

import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;

import org.json.JSONObject;
import ym.android.rest.client.MultivaluedMap;
import ym.android.rest.client.RequestEntity;
import ym.android.rest.client.UriBuilder;

public class RequestEntityImplEncrypt extends RequestEntity {

    @Override
    public HttpEntity get(UriBuilder ub, MultivaluedMap<String, String> headers) {
        LinkedHashMap<String, Object> entity = ub.getEntity();
        JSONObject jb = null;
        try {
            // If the value under "data" is not a JSONObject, the cast throws ClassCastException;
            // it is printed and jb stays null, so the body becomes empty.
            jb = (JSONObject) entity.get("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = jb == null ? "" : EU.d(Utility.chinaToUnicode(jb.toString()), 15);
        return getStringEntity(data);
    }
}
