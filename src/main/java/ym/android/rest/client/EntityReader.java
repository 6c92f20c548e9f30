/*
 * Defines how a response body is turned into a value of type T, plus a debug string that
 * subclasses may fill with the raw body. The nested wrapper lets subclasses read gzip-encoded
 * bodies transparently: they swap the entity for the wrapper before reading, and every getContent
 * call then yields a decompressing stream.
 */
package ym.android.rest.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public abstract class EntityReader<T>
{
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Constants    
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    public static final String ENCODING_GZIP = "gzip";


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Members    
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    protected String debug;


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Method    
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    public String getDebug()
    {
        // Holds whatever the subclass last stored, and is null until then.
        return debug;
    }


    public abstract T read(HttpEntity entity);


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Inner class - GzipDecompressingEntity    
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //

    /**
     * Wraps an entity and decompresses its gzip content on read.
     */
    public static class GzipDecompressingEntity extends HttpEntityWrapper
    {

        public GzipDecompressingEntity(HttpEntity wrapped)
        {
            super(wrapped);
        }


        @Override
        public InputStream getContent() throws IOException, IllegalStateException
        {
            // Each call wraps a fresh stream from the wrapped entity, so the body is decompressed
            // as it is read.
            return new GZIPInputStream(wrappedEntity.getContent());
        }


        @Override
        public long getContentLength()
        {
            // -1 marks the length as unknown, since the wrapped entity's length counts compressed
            // bytes, not decoded ones.
            return -1;
        }
    }

}
