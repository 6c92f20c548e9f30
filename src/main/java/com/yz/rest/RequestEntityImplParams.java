/*
 * Turns each entry of the builder's entity map into a query-style parameter on a separate
 * UriBuilder, then sends the assembled parameter string as the request body.
 */
package com.yz.rest;

import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.http.HttpEntity;

import ym.android.rest.client.MultivaluedMap;
import ym.android.rest.client.RequestEntity;
import ym.android.rest.client.UriBuilder;

public class RequestEntityImplParams extends RequestEntity {

    @Override
    public HttpEntity get(UriBuilder ub, MultivaluedMap<String, String> headers) {
        LinkedHashMap<String, Object> entity = ub.getEntity();
        Set<String> keySet = entity.keySet();
        // Only assambleParams is read from this builder, so it needs no base URI.
        UriBuilder paramsBuilder = new UriBuilder(null);
        for (String key : keySet) {
            Object o = entity.get(key);
            paramsBuilder.addQuery(key, o);
        }
        return getStringEntity(paramsBuilder.assambleParams());
    }
}
