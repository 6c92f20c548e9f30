/* Stand-in for the Google Mobile Ads SDK (not served here): an ad request; the stand-in network needs nothing from it but its existence. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
