/* Stand-in for the Facebook Audience Network SDK (not served here): what every ad type is. */
package com.facebook.ads;

public interface Ad {
}
