package com.yz.ad.mt.loader;

import org.json.JSONObject;

/**
 * Results of one network loader, implemented by BaseLoader.
 */
public interface AdLoaderListener {
    void onSuccess(BaseLoader ad);

    void onFail(BaseLoader ad, int code, JSONObject info);

    void onPrepare(BaseLoader ad);

    void onClickAd(BaseLoader ad);
}
