package com.yz.common.re;

/**
 * Holds the values BaseConfig.setDevToken / setLinkId set.
 */
public class ADWTaskHelper {
    public static String mDevToken;
    public static String mLinkId;
}
