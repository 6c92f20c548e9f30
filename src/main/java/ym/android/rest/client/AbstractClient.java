/*
 * Collects request headers and the target URI for a fluent REST client, and leaves getResponse to
 * subclasses. Every setter writes into one shared headers map and returns this, so calls can be
 * chained. Single-valued headers such as Content-Type are replaced on each call, while list-valued
 * ones such as Accept gain values without repeats. The map keeps its contents across calls until
 * reset clears it, and the base URI is held in a UriBuilder made at construction.
 */
package ym.android.rest.client;

import java.net.URI;
import java.util.Date;

import org.apache.http.cookie.Cookie;

public abstract class AbstractClient implements IClient
{
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Members    
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    MultivaluedMap<String, String> headers = new MetadataMap<String, String>();


    /**
     * Built from the base URI in the constructor; getBaseURI and getCurrentURI both read from it,
     * and reset leaves it untouched.
     */
    UriBuilder uriBuilder;


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Init & Shutdown
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //

    /**
     * Constructor
     */
    protected AbstractClient(URI baseURI)
    {
        uriBuilder = new UriBuilder(baseURI);
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Method    
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    public IClient type(MediaType type)
    {
        return this.type(type.getTypeName());
    }


    public IClient type(String type)
    {
        headers.putSingle("Content-Type", type);
        return this;
    }


    public IClient accept(MediaType... types)
    {
        for ( MediaType type : types )
        {
            // Repeated calls accumulate: accept(TEXT_JSON) then accept(TEXT_XML) leaves Accept as
            // [text/json, text/xml], and passing text/json again adds nothing.
            headers.addNoDuplicateValue("Accept", type.getTypeName());
        }

        return this;
    }


    public IClient accept(String... types)
    {
        for ( String type : types )
        {
            headers.addNoDuplicateValue("Accept", type);
        }

        return this;
    }


    public IClient language(String language)
    {
        headers.putSingle("Content-Language", language);
        return this;
    }


    public IClient acceptLanguage(String... languages)
    {
        for ( String language : languages )
        {
            headers.addNoDuplicateValue("Accept-Language", language);
        }

        return this;
    }


    public IClient encoding(String encoding)
    {
        headers.putSingle("Content-Encoding", encoding);
        return this;
    }


    public IClient acceptEncoding(String... encodings)
    {
        for ( String encoding : encodings )
        {
            headers.addNoDuplicateValue("Accept-Encoding", encoding);
        }

        return this;
    }


    public IClient match(String tag, boolean ifnonematch)
    {
        // Only the chosen key is replaced, so calling match(tag, true) after match(tag, false)
        // leaves both If-Match and If-None-Match set.
        String key = ifnonematch ? "If-None-Match" : "If-Match";
        headers.putSingle(key, tag);

        return this;
    }


    public IClient modified(Date date, boolean ifunmodifiedsince)
    {
        String key = ifunmodifiedsince ? "If-Unmodified-Since" : "If-Modified-Since";
        // The date is formatted with the formatter from Utils.getHttpDateFormat; as with match,
        // the opposite conditional header is kept.
        headers.putSingle(key, Utils.getHttpDateFormat().format(date));

        return this;
    }


    public IClient cookie(Cookie cookie)
    {
        // Each cookie becomes its own Cookie value in the form name=value, and the same pair added
        // twice is stored once.
        headers.addNoDuplicateValue("Cookie", cookie.getName() + "=" + cookie.getValue());
        return this;
    }


    public IClient header(String name, Object... values)
    {
        if ( values == null )
        {
            // A null array is rejected, while an empty array adds nothing.
            throw new IllegalArgumentException();
        }

        for ( Object value : values )
        {
            // Values are stored in their toString form.
            headers.addNoDuplicateValue(name, value.toString());
        }

        return this;
    }


    public IClient headers(MultivaluedMap<String, String> headers)
    {
        // Map.putAll replaces the whole value list for each key present in the argument rather
        // than merging values.
        this.headers.putAll(headers);
        return this;
    }


    public IClient reset()
    {
        headers.clear();
        return this;
    }


    public MultivaluedMap<String, String> getHeaders()
    {
        // Returns the live map, so changes the caller makes to it affect later requests.
        return headers;
    }


    public URI getBaseURI()
    {
        return uriBuilder.getBaseUri();
    }


    public URI getCurrentURI()
    {
        return uriBuilder.build();
    }


    @Override
    public abstract Response getResponse();

}
