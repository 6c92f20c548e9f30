/*
 * Shared constants for ad networks, ad types, placement and view ids, placement modes, job ids and
 * banner size, plus one view-id check. The network codes are compared with ad key networks and
 * sent in logs.
 */
package com.yz.ad.mt.config;

public class AdConstants {

    public static final String AD_NETWORK_FACEBOOK = "fb";
    public static final String AD_NETWORK_ADMOB = "am";
    public static final String AD_NETWORK_MOPUB = "mpb";
    public static final String AD_NETWORK_UNITY = "unity";
    public static final String AD_NETWORK_INMOBI = "imb";
    public static final String AD_NETWORK_FLOWS_TRANSFER = "tr";
    public static final String AD_NETWORK_ADX = "adx";


    public static final int AD_TYPE_INTERSTITIAL = 1;
    public static final int AD_TYPE_NATIVE = 2;
    public static final int AD_TYPE_BANNER = 3;
    public static final int AD_TYPE_REWARDED_VIDEO = 5;


    public static final int PLACE_ID_LS = 105;


    public static final int VIEW_ID_BANNER = 101; // banner
    public static final int VIEW_ID_ADMOB = 15;       // 原生广告 admob
    public static final int VIEW_ID_BACKUP = 35;       //原生广告 自定义
    public static final int VIEW_ID_WATERFULL = 1001;
    public static final int VIEW_ID_INTERSTITIAL = 1002; // 插屏 admob
    public static final int VIEW_ID_INTERSTITIAL_BKP = 1003;


    /**
     * Placement modes as returned by getPlacementMode; MODE_WHIRL is also its default for a place
     * with no config entry.
     */
    public static final int MODE_WHIRL = 1;
    public static final int MODE_PARALLEL = 2;

    public static final int JOB_ID_MgBSSJbS = 1;
    public static final int JOB_ID_NaLsJbS = 2;
    public static final int JOB_ID_LiSSJbS = 3;
    public static final int JOB_ID_MPRSJbS = 4;


    public static final int BANNER_WIDTH = 320;
    public static final int BANNER_HEIGHT = 50;

    /**
     * Returns false only for the two interstitial view ids. For example, 1002 gives false, while
     * 101 or any unknown id gives true.
     */
    public static boolean isNotRewardedVideoAd(int placeId) {
        if (placeId == VIEW_ID_INTERSTITIAL || placeId == VIEW_ID_INTERSTITIAL_BKP) return false;
        return true;
    }
}
