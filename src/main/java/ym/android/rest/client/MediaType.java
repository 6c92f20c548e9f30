/*
 * Wraps a media-type string such as text/json and offers a few common ones as shared constants.
 * The string is what AbstractClient writes into Content-Type and Accept headers, and instances
 * compare to plain strings ignoring case.
 */
package ym.android.rest.client;

public class MediaType
{

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Constants
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    /**
     * HTTP text/json
     */
    public static final MediaType TEXT_JSON = new MediaType("text/json");

    /**
     * HTTP text/xml
     */
    public static final MediaType TEXT_XML = new MediaType("text/xml");

    /**
     * HTTP text/html
     */
    public static final MediaType TEXT_HTML = new MediaType("text/html");

    /**
     * HTTP application/x-www-form-urlencoded
     */
    public static final MediaType APPLICATION_FORM_URLENCODED = new MediaType("application/x-www-form-urlencoded");

    /**
     * HTTP application/protobuf
     */
    public static final MediaType APPLICATION_PROTOBUF = new MediaType("application/protobuf");


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Members
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    private String type;


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Init & Shutdown
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //

    /**
     * Constructor
     */
    protected MediaType(String type)
    {
        // The constructor is protected, so values beyond the constants can only be created from
        // this package or from a subclass.
        this.type = type;
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Method
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    public String getTypeName()
    {
        return type;
    }


    /**
     * Returns the bare type, so concatenation or logging shows, for example, text/json.
     */
    @Override
    public String toString()
    {
        return type;
    }


    /**
     * This is an overload taking a String, not an override of Object.equals:
     * TEXT_JSON.equals("Text/JSON") is true, but comparing two MediaType objects falls back to
     * identity.
     */
    public boolean equals(String type)
    {
        return this.type.equalsIgnoreCase(type);
    }

}
