package ym.android.rest.client;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    /**
     * RFC 1123 date in GMT, e.g. "Sun, 06 Nov 1994 08:49:37 GMT". A new instance each call, since
     * SimpleDateFormat is not thread-safe.
     */
    public static SimpleDateFormat getHttpDateFormat() {
        SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df;
    }
}
