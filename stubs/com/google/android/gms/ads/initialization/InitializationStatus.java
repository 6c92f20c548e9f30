/* Stand-in for the Google Mobile Ads SDK (not served here): the state handed to OnInitializationCompleteListener. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
