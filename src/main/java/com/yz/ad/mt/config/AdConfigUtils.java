/*
 * Reads per-placement ad settings from the configuration held by MtAdConfigService and answers
 * questions about one placement id. getAdPlacementConfig reads through getData, while the check
 * and count helpers read through getCache. fetchAdConfigInBackground runs the getData path on a
 * new thread and delivers the result on the given handler's thread. Each lookup walks the
 * placement list in order and returns at the first entry that meets its conditions. With no config
 * or no match, each lookup returns a fixed default: null, false, 0 or MODE_WHIRL.
 */
package com.yz.ad.mt.config;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.yz.ad.service.MtAdConfigService;
import com.yz.protobuf.AdConfigProto;
import com.yz.protobuf.AdKeyProto;
import com.yz.protobuf.AdPlacementProto;

import java.util.List;

public class AdConfigUtils {

    /**
     * The listener may be null, in which case the lookup still runs but nothing is reported.
     * onError covers both a missing config and a placement that is disabled or has no keys.
     */
    public static void fetchAdConfigInBackground(final Context ctx, Handler handler, final int placeId, final FetchConfigListener listener) {
        new Thread() {
            @Override
            public void run() {
                final AdPlacementProto.AdPlacement adPlacement = getAdPlacementConfig(ctx, placeId);
                // Posting hands the listener call to the handler's thread; with a main-looper
                // handler, the listener can safely touch views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (adPlacement != null) {
                                listener.onSuccess(adPlacement);
                            } else {
                                listener.onError();
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Runs the config read synchronously on the calling thread, for as long as getData takes.
     */
    public static AdPlacementProto.AdPlacement getAdPlacementConfig(Context context, int place) {
        AdConfigProto.AdConfig adConfig = new MtAdConfigService(context).getData();
        if (adConfig != null && adConfig.getAdPlacementCount() > 0) {
            for (AdPlacementProto.AdPlacement adPlacement : adConfig.getAdPlacementList()) {
                // A matching place that is disabled or has no keys is skipped, so a later entry
                // with the same place can still be returned.
                if (adPlacement.getPlace() == place && adPlacement.getEnable() && adPlacement.getAdKeyCount() > 0) {
                    return adPlacement;
                }
            }
        }
        return null;
    }

    /**
     * Builds a banner placement in whirl mode, sets no keys and does no config lookup. The context
     * is not used.
     */
    public static AdPlacementProto.AdPlacement getTestConfig(Context context, int place) {
        AdPlacementProto.AdPlacement placeConfig = new AdPlacementProto.AdPlacement();
        placeConfig.setPlace(place);
        placeConfig.setMode(AdConstants.MODE_WHIRL);
        placeConfig.setEnable(true);
        placeConfig.setAdType(AdConstants.AD_TYPE_BANNER);
        return placeConfig;
    }

    // 检测是否开启中介模式
    public static boolean isMediationEnable(Context context, int place) {
        // Applies the same conditions as getAdPlacementConfig, but against getCache instead of
        // getData.
        AdConfigProto.AdConfig adConfig = new MtAdConfigService(context).getCache();
        if (adConfig != null && adConfig.getAdPlacementCount() > 0) {
            for (AdPlacementProto.AdPlacement adPlacement : adConfig.getAdPlacementList()) {
                if (adPlacement.getPlace() == place && adPlacement.getEnable() && adPlacement.getAdKeyCount() > 0) {
                    return true;
                }

            }
        }

        return false;
    }

    //测试转发到广告流联盟
    public static boolean isTestTransferFlows(Context context, int place) {
        AdConfigProto.AdConfig adConfig = new MtAdConfigService(context).getCache();
        if (adConfig != null && adConfig.getAdPlacementCount() > 0) {
            for (AdPlacementProto.AdPlacement adPlacement : adConfig.getAdPlacementList()) {
                // Unlike the mediation check, no keys are required here; an enabled placement with
                // test type 1 is enough.
                if (adPlacement.getPlace() == place && adPlacement.getEnable() && adPlacement.getTestType() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    //广告位配置的展示次数
    public static int getShowCount(Context context, int place) {
        AdConfigProto.AdConfig adConfig = new MtAdConfigService(context).getCache();
        if (adConfig != null && adConfig.getAdPlacementCount() > 0) {
            for (AdPlacementProto.AdPlacement adPlacement : adConfig.getAdPlacementList()) {
                // Matches on place alone, so a disabled placement still supplies its count.
                if (adPlacement != null && adPlacement.getPlace() == place && adPlacement.getExtras() != null) {
                    return adPlacement.getExtras().getCount();
                }

            }
        }
        return 0;
    }

    public static int getPlacementMode(Context context, int place) {
        AdConfigProto.AdConfig adConfig = new MtAdConfigService(context).getCache();
        if (adConfig != null && adConfig.getAdPlacementCount() > 0) {
            for (AdPlacementProto.AdPlacement adPlacement : adConfig.getAdPlacementList()) {
                // Also ignores the enabled flag. For example, a disabled entry for place 105 with
                // mode 2 still returns MODE_PARALLEL.
                if (adPlacement != null && adPlacement.getPlace() == place) {
                    return adPlacement.getMode();
                }
            }
        }
        return AdConstants.MODE_WHIRL;
    }


    //广告位是否有启用的Unity广告
    public static boolean isUnityAdsEnable(Context context, int place) {
        AdConfigProto.AdConfig adConfig = new MtAdConfigService(context).getCache();
        if (adConfig != null && adConfig.getAdPlacementCount() > 0) {
            for (AdPlacementProto.AdPlacement adPlacement : adConfig.getAdPlacementList()) {
                // Skips null entries, other places and disabled placements. The search goes on
                // into later entries with the same place when one has no enabled unity key.
                if (adPlacement == null || (adPlacement.getPlace() != place || !adPlacement.getEnable())) {
                    continue;
                }
                List<AdKeyProto.AdKey> adKeyList = adPlacement.getAdKeyList();
                if (adKeyList == null || adKeyList.isEmpty()) {
                    continue;
                }
                for (AdKeyProto.AdKey adKey : adKeyList) {
                    // TextUtils.equals treats a null network as not equal to the constant instead
                    // of throwing.
                    if (TextUtils.equals(adKey.getNetwork(), AdConstants.AD_NETWORK_UNITY) && adKey.getEnable()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * onSuccess only ever receives a placement that is enabled and has at least one key.
     */
    public interface FetchConfigListener {
        void onSuccess(AdPlacementProto.AdPlacement adPlacement);

        void onError();
    }
}
