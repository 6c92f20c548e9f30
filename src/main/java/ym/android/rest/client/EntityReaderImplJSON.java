/*
 * Reads a response body into a JSONObject, decompressing it first when the Content-Encoding
 * mentions gzip. It returns null for a short body or on any parse or read failure.
 */
package ym.android.rest.client;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityReaderImplJSON extends EntityReader<JSONObject>
{

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //  Method    
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //
    @Override
    public JSONObject read(HttpEntity entity)
    {
        // 确定内容编码
        Header encoding = entity.getContentEncoding();
        // contains is used, so a value such as x-gzip also selects decompression.
        if ( encoding != null && encoding.getValue() != null && encoding.getValue().contains(ENCODING_GZIP) )
        {
            // 构建GZIP解码流
            entity = new GzipDecompressingEntity(entity);
        }

        try
        {
            // EntityUtils uses the charset from the entity's Content-Type when one is named, and
            // falls back to UTF-8 otherwise.
            String json = EntityUtils.toString(entity, "UTF-8");

            if ( RESTClient.DEBUG )
            {
                // Stored before JSON parsing, so a body that then fails to parse is still kept
                // here.
                debug = json;
            }

            // 判断是否真正得到新元素
            if ( json != null && json.length() >= 3 )
            {
                // 转换json
                return new JSONObject(json);
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Reached for bodies under three characters, such as an empty body or "{}", and after any
        // caught exception.
        return null;
    }

}
