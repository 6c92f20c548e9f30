/*
 * Declares a chainable request builder: each header-setting method returns an IClient so calls can
 * be strung together. getResponse produces the result, and the getters expose the accumulated
 * headers and URIs.
 */
package ym.android.rest.client;

import java.net.URI;
import java.util.Date;

import org.apache.http.cookie.Cookie;

public interface IClient
{

    IClient type(MediaType mediaType);


    IClient type(String mediaType);


    IClient accept(MediaType... mediaTypes);


    IClient accept(String... acceptableMediaTypes);


    IClient language(String language);


    IClient acceptLanguage(String... acceptableLanguages);


    IClient encoding(String contentEncoding);


    IClient acceptEncoding(String... acceptableEncodings);


    /**
     * In AbstractClient, true selects If-None-Match and false selects If-Match.
     */
    IClient match(String tag, boolean ifNoneMatch);


    IClient modified(Date modifiedDate, boolean ifUnmodifiedSince);


    IClient cookie(Cookie cookie);


    IClient header(String name, Object... values);


    IClient headers(MultivaluedMap<String, String> headers);


    IClient reset();


    Response getResponse();


    MultivaluedMap<String, String> getHeaders();


    URI getBaseURI();


    URI getCurrentURI();

}
