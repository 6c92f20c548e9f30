package com.yz.ad.mt;

import android.app.Activity;
import android.os.Handler;

import com.yz.ad.mt.config.AdConfigUtils;
import com.yz.protobuf.AdKeyProto;
import com.yz.protobuf.AdPlacementProto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds one placement's keys for MtAdWhirlLoader, highest eCPM first, and hands them out one at a
 * time for the whirl.
 */
public class MtManager {

    private Activity mContext;
    private int mPlaceId;
    public AdPlacementProto.AdPlacement mAdPlacement;
    private List<AdKeyProto.AdKey> mAdKeyList = new ArrayList<>();
    /**
     * Index of the key getAdKey returns next.
     */
    private int mNextIndex;
    /**
     * Number of keys, i.e. levels of the whirl.
     */
    public int mLevelSize;

    public MtManager(Activity context, int placeId) {
        mContext = context;
        mPlaceId = placeId;
    }

    public void fetchConfig(Handler handler, final AdConfigUtils.FetchConfigListener fetchConfigListener) {
        AdConfigUtils.fetchAdConfigInBackground(mContext, handler, mPlaceId, new AdConfigUtils.FetchConfigListener() {
            @Override
            public void onSuccess(AdPlacementProto.AdPlacement adPlacement) {
                // The keys are set before the caller's onSuccess, which reads them right away.
                setKeys(adPlacement);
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

    private void setKeys(AdPlacementProto.AdPlacement adPlacement) {
        mAdPlacement = adPlacement;
        List<AdKeyProto.AdKey> keys = new ArrayList<>(adPlacement.getAdKeyList());
        Collections.sort(keys, adKeysComparator);
        mAdKeyList = keys;
        mLevelSize = keys.size();
        mNextIndex = 0;
    }

    public List<AdKeyProto.AdKey> getAdKeyList() {
        return mAdKeyList;
    }

    /**
     * The next key of the whirl, or null once all are handed out. Request-flow-1 keys are local
     * ads and are skipped, as in mediation mode.
     */
    public AdKeyProto.AdKey getAdKey() {
        while (mNextIndex < mAdKeyList.size()) {
            AdKeyProto.AdKey key = mAdKeyList.get(mNextIndex++);
            if (key != null && key.getRequestFlow() != 1) {
                return key;
            }
        }
        return null;
    }

    /**
     * Highest eCPM first; equal values keep their order.
     */
    static final Comparator<AdKeyProto.AdKey> adKeysComparator = new Comparator<AdKeyProto.AdKey>() {
        @Override
        public int compare(AdKeyProto.AdKey lhs, AdKeyProto.AdKey rhs) {
            return Float.compare(rhs.getEcpm(), lhs.getEcpm());
        }
    };
}
