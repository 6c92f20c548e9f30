/*
 * Fetches the remote config of one placement and splits its ad keys into lists read by the loader.
 * On success the keys are sorted by descending eCPM; keys with request flow 0 go to the mediation
 * list and, by their high flag, to the high or low list, while every force-load key goes to the
 * force list whatever its flow. The caller's listener hears of success only after the lists are
 * filled.
 */
package com.yz.ad.mz;

import android.content.Context;
import android.os.Handler;

import com.yz.ad.mt.config.AdConfigUtils;
import com.yz.protobuf.AdKeyProto;
import com.yz.protobuf.AdPlacementProto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MzConfigManager {

    private Context mContext;
    public AdPlacementProto.AdPlacement mAdPlacement;
    public List<AdKeyProto.AdKey> mMediationKeys = new ArrayList<>();
    public List<AdKeyProto.AdKey> mHighKeys = new ArrayList<>();
    public List<AdKeyProto.AdKey> mLowKeys = new ArrayList<>();
    public List<AdKeyProto.AdKey> mForceLoadKeys = new ArrayList<>();
    private int mPlaceId;

    public MzConfigManager(Context context, int placeId) {
        mContext = context;
        mPlaceId = placeId;
    }

    public void fetchConfig(Handler handler, final AdConfigUtils.FetchConfigListener fetchConfigListener) {
        AdConfigUtils.fetchAdConfigInBackground(mContext, handler, mPlaceId, new AdConfigUtils.FetchConfigListener() {
            @Override
            public void onSuccess(AdPlacementProto.AdPlacement adPlacement) {
                // Splitting must come first, since loadAdByMode reads the filled lists inside the
                // caller's callback.
                separateKeys(adPlacement);
                if (fetchConfigListener != null) {
                    fetchConfigListener.onSuccess(adPlacement);
                }
            }

            @Override
            public void onError() {
                if (fetchConfigListener != null) {
                    fetchConfigListener.onError();
                }
            }
        });
    }

    /**
     * Lists are only appended to, so a second call on one instance would list each key twice; the
     * loader avoids this by creating a new manager per load.
     */
    private void separateKeys(AdPlacementProto.AdPlacement adPlacement) {
        // An empty config leaves every list empty and mAdPlacement unset.
        if (adPlacement == null || adPlacement.getAdKeyCount() <= 0) {
            return;
        }
        List<AdKeyProto.AdKey> keys = adPlacement.getAdKeyList();
        Collections.sort(keys, adKeysComparator);
        mAdPlacement = adPlacement;

        for (AdKeyProto.AdKey key : keys) {
            if (key.getRequestFlow() == 0) {
                mMediationKeys.add(key);
                if (key.getIsHigh()) {
                    mHighKeys.add(key);
                } else {
                    mLowKeys.add(key);
                }
            }
            if (key.getIsForceLoad()) {
                mForceLoadKeys.add(key);
            }
        }
    }

    /**
     * Orders keys by eCPM from highest to lowest, e.g. 2.5, 1.0, 0.4; equal values compare as 0
     * and the sort is stable, so they keep their config order.
     */
    private Comparator<AdKeyProto.AdKey> adKeysComparator = new Comparator<AdKeyProto.AdKey>() {
        @Override
        public int compare(AdKeyProto.AdKey lhs, AdKeyProto.AdKey rhs) {
            float ecpm1 = lhs.getEcpm();
            float ecpm2 = rhs.getEcpm();

            if (ecpm1 < ecpm2) {
                return 1;
            } else if (ecpm1 > ecpm2) {
                return -1;
            }
            return 0;
        }
    };
}
