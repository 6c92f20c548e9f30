/*
 * Reads a response body as text, decompressing it first when Content-Encoding contains gzip, and
 * returns null only if reading fails.
 */
package ym.android.rest.client;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class EntityReaderImplString extends EntityReader<String>
{
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Method    
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    @Override
    public String read(HttpEntity entity)
    {
        // 确定内容编码
        Header encoding = entity.getContentEncoding();
        if ( encoding != null && encoding.getValue() != null && encoding.getValue().contains(ENCODING_GZIP) )
        {
            // 构建GZIP解码流
            entity = new GzipDecompressingEntity(entity);
        }

        try
        {
            // The Content-Type charset wins when present; otherwise the bytes are decoded as
            // UTF-8. Unlike the JSON reader, an empty body comes back as an empty string, not
            // null.
            String content = EntityUtils.toString(entity, "UTF-8");

            if ( RESTClient.DEBUG )
            {
                debug = content;
            }

            return content;
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Reached only after a ParseException or IOException, which are printed and swallowed.
        return null;
    }

}
