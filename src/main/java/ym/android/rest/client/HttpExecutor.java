/*
 * Sends one HTTP request per execute call and packs the outcome into a ResponseImpl. execute
 * builds a new DefaultHttpClient with the configured or default timeouts. It turns the method code
 * into a GET, POST, PUT, DELETE or OPTIONS request carrying every header value, runs it, copies
 * the response headers, hands the body to the given EntityReader and records the status. Failures
 * never propagate; each is mapped to an error code on the returned response. The client's
 * connection manager is shut down at the end of every call, and close repeats that for the last
 * client made.
 */
package ym.android.rest.client;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpExecutor
{
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Constants
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    public static final int TIMEOUT_SOCKET          = 20000;

    /**
     * Default connect timeout in milliseconds, applied when timeoutConnection is 0; the 20000 ms
     * socket default above is applied the same way when timeoutSocket is 0.
     */
    public static final int TIMEOUT_CONNECTION      = 15000;

    /**
     * Method codes for execute and getHttpRequest; any value outside 1 to 5 gives a null request.
     */
    public static final int GET                     = 1;

    public static final int POST                    = 2;

    public static final int PUT                     = 3;

    public static final int DELETE                  = 4;

    public static final int OPTIONS                 = 5;


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Members
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    private DefaultHttpClient client;

    /**
     * 0 means use the default constant; any other value, negative included, is passed to
     * HttpClient as is.
     */
    private int timeoutConnection = 0;

    private int timeoutSocket = 0;


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Init & Shutdown
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    /**
     * Constructor
     */
    public HttpExecutor()
    {
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Method
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    public Response execute(UriBuilder uriBuilder, int method, MultivaluedMap<String, String> header, RequestEntity entity, EntityReader<?> entityReader)
    {
        // A fresh client is built for every call, so timeout changes made since the last call take
        // effect. The field keeps only the latest client, which is the only one close can reach.
        client = getHttpClient();

        // Create http request
        HttpUriRequest request = getHttpRequest(uriBuilder, method, header, entity);

        // Create response
        ResponseImpl response = new ResponseImpl();

        // The body is read inside the try, so the reader consumes the stream before the finally
        // block shuts the connections down. The status is set last, so a call that hits an
        // exception returns an error code and never gets a status from this call.
        try
        {
            // Execute request
            HttpResponse httpResponse = client.execute(request);

            // Copy header
            for ( Header responseHeader : httpResponse.getAllHeaders() )
            {
                // Response headers are copied before the body is read, so they are kept even when
                // reading the body yields nothing.
                response.setHeader(responseHeader.getName(), responseHeader.getValue());
            }

            // Read entity
            HttpEntity responseEntity = httpResponse.getEntity();

            // Check exist
            if ( responseEntity != null )
            {
                // Parse
                Object body = entityReader.read(responseEntity);

                // Check to
                if ( body != null )
                {
                    // Set to entity
                    response.setEntity(body);
                }
                else
                {
                    // Set error code
                    response.setErrorCode(Response.ERROR_SERVER_NULL_RESPONSE);
                }

                // Set debug
                response.setDebug(entityReader.getDebug());
            }
            else
            {
                // Set error code
                response.setErrorCode(Response.ERROR_SERVER_NULL_ENTITY);
            }

            // Set http-status
            response.setHttpStatus(httpResponse.getStatusLine().getStatusCode());
        }
        catch (ClientProtocolException e)
        {
            // ClientProtocolException is a subclass of IOException, so it must be caught first to
            // get its own error code.
            e.printStackTrace();
            response.setErrorCode(Response.ERROR_CLIENT_NETWORK);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            response.setErrorCode(Response.ERROR_CLIENT_IO);
        }
        catch (Exception e)
        {
            // Any other exception, runtime ones included, becomes ERROR_CLIENT_UNKNOWN.
            e.printStackTrace();
            response.setErrorCode(Response.ERROR_CLIENT_UNKNOWN);
        }
        finally
        {
            // Release connection
            try
            {
                // Shutting down the connection manager releases this client's connections; the
                // client is not reused, because the next execute builds a new one.
                client.getConnectionManager().shutdown();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The end
        return response;
    }


    public DefaultHttpClient getHttpClient()
    {
        // Set timeout
        BasicHttpParams params = new BasicHttpParams();

        // A timeout of 0 selects the default: with timeoutConnection set to 0 the connect timeout
        // is 15000 ms, and with 5000 it is 5000 ms.
        if ( getTimeoutConnection() == 0 )
        {
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
        }
        else
        {
            HttpConnectionParams.setConnectionTimeout(params, getTimeoutConnection());
        }

        // The same rule applies to the read timeout: 0 gives 20000 ms.
        if ( getTimeoutSocket() == 0 )
        {
            HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);
        }
        else
        {
            HttpConnectionParams.setSoTimeout(params, getTimeoutSocket());
        }

        return new DefaultHttpClient(params);
    }


    public HttpUriRequest getHttpRequest(UriBuilder uriBuilder, int method, MultivaluedMap<String, String> header, RequestEntity entity)
    {
        // Dispatches on the method codes; only POST and PUT receive the request entity, so an
        // entity passed with GET, DELETE or OPTIONS is ignored.
        switch (method)
        {
            case HttpExecutor.GET :
                return getRequest_GET(uriBuilder, header);

            case HttpExecutor.POST :
                return getRequest_POST(uriBuilder, header, entity);

            case HttpExecutor.PUT :
                return getRequest_PUT(uriBuilder, header, entity);

            case HttpExecutor.DELETE :
                return getRequest_DELETE(uriBuilder, header);

            case HttpExecutor.OPTIONS :
                return getRequest_OPTIONS(uriBuilder, header);
        }

        // Reached for an unknown method code.
        return null;
    }


    public HttpUriRequest getRequest_GET(UriBuilder uriBuilder, MultivaluedMap<String, String> header)
    {
        // Every method takes its URI from uriBuilder.buildIncludeParams, not from build.
        HttpGet request = new HttpGet(uriBuilder.buildIncludeParams());

        // Header
        addToHeader(request, header);

        return request;
    }


    public HttpUriRequest getRequest_POST(UriBuilder uriBuilder, MultivaluedMap<String, String> header, RequestEntity entity)
    {
        HttpPost request = new HttpPost(uriBuilder.buildIncludeParams());

        // Header
        addToHeader(request, header);

        // Set entity
        if( entity != null )
        {
            // The entity is built from both the URI builder and the header map, and a null result
            // leaves the request without a body.
            HttpEntity httpEntity = entity.get(uriBuilder, header);
            if( httpEntity != null )
            {
                request.setEntity(httpEntity);
            }
        }

        return request;
    }


    public HttpUriRequest getRequest_PUT(UriBuilder uriBuilder, MultivaluedMap<String, String> header, RequestEntity entity)
    {
        HttpPut request = new HttpPut(uriBuilder.buildIncludeParams());

        // Header
        addToHeader(request, header);

        // Set entity
        if( entity != null )
        {
            // Same entity handling as for POST.
            HttpEntity httpEntity = entity.get(uriBuilder, header);
            if( httpEntity != null )
            {
                request.setEntity(httpEntity);
            }
        }

        return request;
    }


    public HttpUriRequest getRequest_DELETE(UriBuilder uriBuilder, MultivaluedMap<String, String> header)
    {
        HttpDelete request = new HttpDelete(uriBuilder.buildIncludeParams());

        // Header
        addToHeader(request, header);

        return request;
    }


    public HttpUriRequest getRequest_OPTIONS(UriBuilder uriBuilder, MultivaluedMap<String, String> header)
    {
        HttpOptions request = new HttpOptions(uriBuilder.buildIncludeParams());

        // Header
        addToHeader(request, header);

        return request;
    }


    private void addToHeader(HttpUriRequest request, MultivaluedMap<String, String> headers)
    {
        // A null or empty map adds no headers.
        if ( headers != null && headers.size() > 0 )
        {
            for ( Map.Entry<String, List<String>> e : headers.entrySet() )
            {
                String headerName = e.getKey();
                List<String> headerValues = e.getValue();

                for ( String headerValue : headerValues )
                {
                    // addHeader is used rather than setHeader, so each value in a key's list
                    // becomes its own header line; Accept holding [text/json, text/xml] yields two
                    // Accept headers.
                    request.addHeader(headerName, headerValue);
                }
            }
        }
    }


    public void close()
    {
        // client stays null until the first execute, so calling close before that does nothing.
        // After an execute, close shuts down a manager that the finally block has already shut
        // down.
        if ( client != null )
        {
            try
            {
                ClientConnectionManager ccm = client.getConnectionManager();

                if ( ccm != null )
                {
                    ccm.shutdown();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    public int getTimeoutConnection()
    {
        return timeoutConnection;
    }


    /**
     * Read on the next getHttpClient call, so it affects only requests executed afterwards; 0
     * restores the 15000 ms default.
     */
    public void setTimeoutConnection(int timeoutConnection)
    {
        this.timeoutConnection = timeoutConnection;
    }


    public int getTimeoutSocket()
    {
        return timeoutSocket;
    }


    /**
     * Same rule as the connection timeout; 0 restores the 20000 ms default.
     */
    public void setTimeoutSocket(int timeoutSocket)
    {
        this.timeoutSocket = timeoutSocket;
    }
}
