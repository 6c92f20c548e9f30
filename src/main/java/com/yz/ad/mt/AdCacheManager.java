package com.yz.ad.mt;

import com.yz.ad.mt.bean.AdCacheBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loaded ads per place id, at most one per ad key, kept best first (AdCacheBean.compareTo: high
 * keys first, then higher eCPM). Expired entries are dropped on every lookup.
 */
public class AdCacheManager {

    /**
     * A loaded ad is kept for one hour.
     */
    public static final long AD_CACHE_TIMEOUT = 60 * 60 * 1000;

    private static AdCacheManager sInstance;

    private final HashMap<Integer, ArrayList<AdCacheBean>> mAdCacheMap = new HashMap<>();

    public static synchronized AdCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdCacheManager();
        }
        return sInstance;
    }

    private AdCacheManager() {
    }

    public boolean isAdCacheTimeout(long loadedTime) {
        return System.currentTimeMillis() - loadedTime > AD_CACHE_TIMEOUT;
    }

    /**
     * The live list of the place, without expired entries.
     */
    private ArrayList<AdCacheBean> getList(int place) {
        ArrayList<AdCacheBean> list = mAdCacheMap.get(place);
        if (list == null) {
            list = new ArrayList<>();
            mAdCacheMap.put(place, list);
        }
        Iterator<AdCacheBean> it = list.iterator();
        while (it.hasNext()) {
            if (isAdCacheTimeout(it.next().mLoadedTime)) {
                it.remove();
            }
        }
        return list;
    }

    /**
     * The best ad of the place, or null.
     */
    public synchronized AdCacheBean getAdCache(int place) {
        ArrayList<AdCacheBean> list = getList(place);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized AdCacheBean getAdCache(int place, String key) {
        for (AdCacheBean bean : getList(place)) {
            if (bean.mKey != null && bean.mKey.equals(key)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * A copy, best first.
     */
    public synchronized ArrayList<AdCacheBean> getAdCacheList(int place) {
        return new ArrayList<>(getList(place));
    }

    /**
     * The ads of high keys, by key.
     */
    public synchronized Map<String, AdCacheBean> getHKAdCacheMap(int place) {
        Map<String, AdCacheBean> map = new HashMap<>();
        for (AdCacheBean bean : getList(place)) {
            if (bean.mIsHigh) {
                map.put(bean.mKey, bean);
            }
        }
        return map;
    }

    /**
     * The ads of low keys, best first.
     */
    public synchronized List<AdCacheBean> getLKAdCacheList(int place) {
        List<AdCacheBean> lkList = new ArrayList<>();
        for (AdCacheBean bean : getList(place)) {
            if (!bean.mIsHigh) {
                lkList.add(bean);
            }
        }
        return lkList;
    }

    /**
     * Keeps the bean in place of any ad cached for the same key.
     */
    public synchronized void overrideAd(int place, AdCacheBean adCacheBean) {
        if (adCacheBean == null) {
            return;
        }
        ArrayList<AdCacheBean> list = getList(place);
        AdCacheBean old = getAdCache(place, adCacheBean.mKey);
        if (old != null) {
            list.remove(old);
        }
        list.add(adCacheBean);
        Collections.sort(list);
    }

    public synchronized void removeAdCache(int place, AdCacheBean adCacheBean) {
        getList(place).remove(adCacheBean);
    }
}
