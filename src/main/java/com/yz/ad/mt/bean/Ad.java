package com.yz.ad.mt.bean;

import android.view.ViewGroup;

import com.yz.protobuf.AdKeyProto;

/**
 * A loaded ad of one network, kept in AdCacheManager until it is shown.
 */
public abstract class Ad {
    public AdKeyProto.AdKey mAdKey;
    /**
     * One of the AdConstants.AD_NETWORK_* names.
     */
    public String mNetwork;
    /**
     * One of the AdConstants.AD_TYPE_* values.
     */
    public int mType;
    public OnMtClickListener mOnMtClickListener;
    public OnMtViewShowListener mOnMtViewShowListener;

    /**
     * @return whether the ad was shown
     */
    public abstract boolean show(ViewGroup parent);

    public abstract void destroy();

    public void setOnMtClickListener(OnMtClickListener onMtClickListener) {
        mOnMtClickListener = onMtClickListener;
    }

    /**
     * Hands a click of the shown ad to its click listener, if one is set.
     */
    public void onMtClicked() {
        if (mOnMtClickListener != null) {
            mOnMtClickListener.onMtClicked(this);
        }
    }

    public void setOnMtViewShowListener(OnMtViewShowListener onMtViewShowListener) {
        mOnMtViewShowListener = onMtViewShowListener;
    }

    public interface OnMtClickListener {
        void onMtClicked(Ad ad);
    }

    public interface OnMtViewShowListener {
    }
}
