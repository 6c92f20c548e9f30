/* Stand-in for Facebook's AppLinkData (facebook-core cannot be brought in here): the deferred deep link
   lookup answers with no link, as the service does for a player who came from no ad; only a test's own
   call (setDeferredLink) gives it a link. */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static Uri sDeferredLink;
    private Uri mTargetUri;

    /** For tests: the link the lookups answer with from now on; null for none. */
    public static void setDeferredLink(Uri link) {
        sDeferredLink = link;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        AppLinkData data = null;
        if (sDeferredLink != null) {
            data = new AppLinkData();
            data.mTargetUri = sDeferredLink;
        }
        Log.d("AppLinkData", "fetchDeferredAppLinkData: " + (data == null ? "no deferred link" : sDeferredLink));
        handler.onDeferredAppLinkDataFetched(data);
    }

    public Uri getTargetUri() {
        return mTargetUri;
    }
}
