/*
 * Converts bytes to base64 text with '=' padding, and back again. Encoding packs each three bytes
 * into a 24-bit int and emits four 6-bit indexes into charTab. Decoding maps each character back
 * with decode(char) and writes up to three bytes per four-character group to an OutputStream; the
 * String overloads collect those bytes in memory.
 */
package ym.android.analytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64
{
    public static String encode(byte[] bytes)
    {
        return encode(bytes, 0, bytes.length, null).toString();
    }

    public static StringBuffer encode(byte[] bytes, int start, int end,
                                      StringBuffer stringBuffer)
    {
        if (stringBuffer == null)
            stringBuffer = new StringBuffer(bytes.length * 3 / 2);

        int i = start;
        // end is exclusive. Whole triples are taken while three bytes remain; for 5 bytes from 0,
        // one triple is encoded and i stops at 3.
        for (; i <= end - 3; i += 3)
        {
            int a = ((0xff & ((int) bytes[i])) << 16) | ((0xff & ((int) bytes[i + 1])) << 8) | (0xff & ((int) bytes[i + 2]));
            stringBuffer.append(charTab[0x3f & (a >> 18)]);
            stringBuffer.append(charTab[0x3f & (a >> 12)]);
            stringBuffer.append(charTab[0x3f & (a >> 6)]);
            stringBuffer.append(charTab[0x3f & a]);
        }

        // With start 0, two leftover bytes give three characters plus "=", and one leftover byte
        // gives two characters plus "==". Example: bytes 0x4D,0x61 give a=0x4D6100, indexes 19, 22
        // and 4, producing "TWE=".
        if (i == start + end - 2)
        {
            int a = ((0xff & (int) bytes[i++]) << 16) | ((0xff & (int) bytes[i++]) << 8);
            stringBuffer.append(charTab[0x3f & (a >> 18)]);
            stringBuffer.append(charTab[0x3f & (a >> 12)]);
            stringBuffer.append(charTab[0x3f & (a >> 6)]);
            stringBuffer.append("=");
        } else if (i == start + end - 1)
        {
            int a = (0xff & (int) bytes[i++]) << 16;
            stringBuffer.append(charTab[0x3f & (a >> 18)]);
            stringBuffer.append(charTab[0x3f & (a >> 12)]);
            stringBuffer.append("==");
        }

        return stringBuffer;
    }

    static final char[] charTab = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * Maps a character to its 6-bit value. '=' counts as 0 so padded groups still combine, and any
     * other character throws.
     */
    static int decode(char c)
    {
        if (c >= 'A' && c <= 'Z')
            return ((int) c) - 65;
        else if (c >= 'a' && c <= 'z')
            return ((int) c) - 97 + 26;
        else if (c >= '0' && c <= '9')
            return ((int) c) - 48 + 26 + 26;
        else
            switch (c)
            {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    return 0;
                default:
                    throw new RuntimeException("unexpected code: " + c);
            }
    }

    public static byte[] decode(String s)
    {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            decode(s, bos);
        } catch (IOException e)
        {
            // Writing to a ByteArrayOutputStream is wrapped the same way, so callers see only
            // RuntimeException.
            throw new RuntimeException();
        }
        return bos.toByteArray();
    }

    public static String decode(String s, String charset)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            decode(s, bos);
            return bos.toString(charset);
        }catch (IOException e)
        {
            throw new RuntimeException();
        }
    }

    public static void decode(String s, OutputStream os) throws IOException
    {
        int i = 0;

        int len = s.length();

        while (true)
        {
            // Characters at or below space, such as newlines and tabs, are skipped only at group
            // boundaries.
            while (i < len && s.charAt(i) <= ' ')
                i++;

            if (i == len)
                break;

            // Each group needs four characters; a shorter tail makes charAt throw.
            int tri = (decode(s.charAt(i)) << 18)
                    + (decode(s.charAt(i + 1)) << 12)
                    + (decode(s.charAt(i + 2)) << 6)
                    + (decode(s.charAt(i + 3)));

            os.write((tri >> 16) & 255);
            // '=' in the third position yields one byte and ends decoding; in the fourth position
            // it yields two bytes.
            if (s.charAt(i + 2) == '=')
                break;
            os.write((tri >> 8) & 255);
            if (s.charAt(i + 3) == '=')
                break;
            os.write(tri & 255);

            i += 4;
        }
    }
}
