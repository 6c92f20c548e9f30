package com.yz.ad.service;

import android.content.Context;

import com.yz.protobuf.AdConfigProto;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

import ym.android.cache.CacheFile;
import ym.android.cache.DataCacheUtil;
import ym.android.rest.client.EntityReader;
import ym.android.rest.client.Response;

/**
 * The ad config of all placements. The backend answers the mediation path with a serialized
 * AdConfigProto.AdConfig; it is kept in the data cache with the response's ETag and expiry.
 */
public class MtAdConfigService {

    public static final String CACHE_TYPE = "mt_ad_config";

    private Context mContext;

    public MtAdConfigService(Context context) {
        mContext = context;
    }

    /**
     * Asks the backend on the calling thread and keeps the answer. Returns null when the request
     * fails or the body is not an AdConfig; the kept config is then left as it is.
     */
    public AdConfigProto.AdConfig requestData() {
        try {
            CustomRESTClient client = CustomRESTClient.create(mContext);
            client.setEntityReader(new EntityReaderImplBytes());
            Response resp = client.path(HttpHelper.getApiAdMediationPath()).get();
            if (resp == null || resp.getHttpStatus() != HttpStatus.SC_OK || !(resp.getEntity() instanceof byte[])) {
                return null;
            }
            AdConfigProto.AdConfig adConfig = AdConfigProto.AdConfig.parseFrom((byte[]) resp.getEntity());
            // getExpiresTime is relative, in ms; 0 makes the cache use its default lifetime.
            DataCacheUtil.backup(resp.getETag(), resp.getExpiresTime(), adConfig, CACHE_TYPE);
            return adConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The kept config, expired or not, or null.
     */
    public AdConfigProto.AdConfig getCache() {
        return DataCacheUtil.getCache(AdConfigProto.AdConfig.class, CACHE_TYPE);
    }

    /**
     * The kept config while it has not expired, else a fresh one from the backend; when that fails,
     * the expired one.
     */
    public AdConfigProto.AdConfig getData() {
        CacheFile cacheFile = DataCacheUtil.getCacheFile(CACHE_TYPE);
        AdConfigProto.AdConfig cache = cacheFile == null ? null : cacheFile.read(AdConfigProto.AdConfig.class);
        if (cache != null && !cacheFile.isTimeout()) {
            return cache;
        }
        AdConfigProto.AdConfig data = requestData();
        return data != null ? data : cache;
    }

    /**
     * Reads the body as bytes, unzipping it when the server reports gzip.
     */
    private static class EntityReaderImplBytes extends EntityReader<byte[]> {
        @Override
        public byte[] read(HttpEntity entity) {
            Header encoding = entity.getContentEncoding();
            if (encoding != null && encoding.getValue() != null && encoding.getValue().contains(ENCODING_GZIP)) {
                entity = new GzipDecompressingEntity(entity);
            }
            try {
                return EntityUtils.toByteArray(entity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
