package com.yz.ad.mt.listener;

import com.yz.ad.mt.bean.Ad;
import com.yz.ad.mt.loader.BaseLoader;

import org.json.JSONObject;

/**
 * Callbacks of MtAdWhirlLoader, delivered on the thread of its handler.
 */
public interface MtAdListener {
    void onKeyLoading(int placeId, String network, String key);

    void onAdClick(BaseLoader baseLoader);

    void onPrepare(BaseLoader baseLoader);

    void onLoad();

    /**
     * Whirl mode (1): the load ended with this loader's ad.
     */
    void onSuccess(BaseLoader baseLoader);

    /**
     * Mediation mode: one key's ad loaded.
     */
    void onSingleAdLoaded(BaseLoader baseLoader);

    /**
     * Mediation mode: every key called back or the time ran out; the best cached ad.
     */
    void onMtSuccess(Ad ad);

    void onSingleFail(BaseLoader baseLoader, int errCode, JSONObject extra);

    void onAllFail(int errCode);
}
