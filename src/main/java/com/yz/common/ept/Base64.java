/*
 * Converts between bytes and standard Base64 text that uses the A-Z, a-z, 0-9, + and / alphabet
 * with = padding. encode walks the input in three-byte groups, emits four characters per group and
 * pads a trailing one or two bytes. The decode overloads all route into decode(String,
 * OutputStream), which maps each character back through decode(char) and writes up to three bytes
 * per four-character group.
 */
package com.yz.common.ept;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {

    public Base64() {
    }

    public static String encode(byte[] data) {
        // Encodes the whole array; for example, the bytes 77, 97, 110 become "TWFu".
        StringBuffer sb = encode(data, 0, data.length, null);
        return sb.toString();
    }

    public static StringBuffer encode(final byte[] data, final int offset, final int length,
                                      StringBuffer stringBuf) {
        if (stringBuf == null) {
            // This sets only the initial capacity; the output is about 4/3 of the input, and the
            // buffer grows as needed.
            stringBuf = new StringBuffer(data.length * 3 / 2);
        }
        // Last index at which a full three-byte group can still start; for length 5 from offset 0
        // it is 2, so one group is encoded and two bytes remain.
        final int lenFloor = offset + length - 3;
        int cnt = offset;
        for (; cnt <= lenFloor; cnt += 3) {
            // Packs three bytes into a 24-bit value; the & 0xff stops negative bytes from
            // sign-extending.
            final int bits =
                    (data[cnt] & 0xff) << 16
                    | (data[cnt + 1] & 0xff) << 8
                    | (data[cnt + 2] & 0xff) << 0;

            stringBuf.append(charTab[(bits >> 18) & 0x3f]);
            stringBuf.append(charTab[(bits >> 12) & 0x3f]);
            stringBuf.append(charTab[(bits >> 6) & 0x3f]);
            stringBuf.append(charTab[(bits >> 0) & 0x3f]);
        }
        // Two leftover bytes give three characters and one "="; for example, 77, 97 encode as
        // "TWE=".
        if (cnt == offset + length - 2) {
            final int bits =
                    (data[cnt] & 0xff) << 16
                    | (data[cnt + 1] & 0xff) << 8;
            stringBuf.append(charTab[(bits >> 18) & 0x3f]);
            stringBuf.append(charTab[(bits >> 12) & 0x3f]);
            stringBuf.append(charTab[(bits >> 6) & 0x3f]);
            stringBuf.append("=");
        } else if (cnt == offset + length - 1) {
            // One leftover byte gives two characters and "=="; for example, 77 encodes as "TQ==".
            final int bits = (data[cnt] & 0xff) << 16;
            stringBuf.append(charTab[(bits >> 18) & 0x3f]);
            stringBuf.append(charTab[(bits >> 12) & 0x3f]);
            stringBuf.append("==");
        }
        return stringBuf;
    }

    /**
     * Maps a character to its 6-bit value: 'A' (65) gives 0, 'a' (97) minus 71 gives 26, and '0'
     * (48) plus 4 gives 52. '=' counts as 0 so that padded groups can still be packed, and any
     * other character throws.
     */
    static int decode(char c) {
        if (c >= 'A' && c <= 'Z') return c - 65;
        else if (c >= 'a' && c <= 'z') return c - 71;
        else if (c >= '0' && c <= '9') return c + 4;
        else if (c == '+') return 62;
        else if (c == '/') return 63;
        else if (c == '=') return 0;
        else
            throw new RuntimeException("unexpected code: " + c);
    }

    /**
     * The array index is the 6-bit value, and decode(char) is its inverse.
     */
    static final char[] charTab = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz" + "0123456789" + "+/").toCharArray();


    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decode(s, bos);
        } catch (IOException e) {
            // The IOException is rethrown as an unchecked RuntimeException with no message or
            // cause.
            throw new RuntimeException();
        }
        return bos.toByteArray();
    }

    public static String decode(String s, String charsetName) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decode(s, bos);
            // An unknown charset name raises UnsupportedEncodingException, an IOException, which
            // becomes a RuntimeException.
            return bos.toString(charsetName);
        } catch (IOException e) {
            throw new RuntimeException();
        }
    }

    public static void decode(String s, OutputStream os) throws IOException {
        int i = 0;
        int len = s.length();
        while (true) {
            while (i < len && s.charAt(i) <= ' ') i++;
            if (i == len) break;
            // Expects four characters from i, each adding 6 bits to a 24-bit value; for example,
            // "TWFu" gives 19, 22, 5, 46 and then the bytes 77, 97, 110.
            int tri = (decode(s.charAt(i)) << 18) + (decode(s.charAt(i + 1)) << 12) + (decode(s.charAt(i + 2)) << 6) + (decode(s.charAt(i + 3)));
            os.write((tri >> 16) & 255);
            // A "=" in the third slot means the group holds one byte, so decoding stops and
            // anything after it is ignored.
            if (s.charAt(i + 2) == '=') break;
            os.write((tri >> 8) & 255);
            // A "=" in the fourth slot means the group holds two bytes.
            if (s.charAt(i + 3) == '=') break;
            os.write(tri & 255); i += 4;
        }
    }
}
