package com.yz.ad.mt.bean;

import android.view.View;

import java.util.List;

/**
 * A native ad; the views set here are the ones that open the ad when clicked.
 */
public abstract class MtNtAd extends Ad {
    protected List<View> mClickableViews;

    public void setClickableViews(List<View> clickableViews) {
        mClickableViews = clickableViews;
    }
}
