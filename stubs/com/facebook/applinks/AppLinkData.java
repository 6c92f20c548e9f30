/* Stand-in for Facebook's AppLinkData (facebook-core cannot be brought in here): the deferred deep link
   lookup answers with no link, as the service does for a player who came from no ad. */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private Uri mTargetUri;

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        Log.d("AppLinkData", "fetchDeferredAppLinkData: no deferred link");
        handler.onDeferredAppLinkDataFetched(null);
    }

    public Uri getTargetUri() {
        return mTargetUri;
    }
}
