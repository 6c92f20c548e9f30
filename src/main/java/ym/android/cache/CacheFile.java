/*
 * Describes one disk-cache entry by its key, etag and absolute expiry time in milliseconds, and
 * passes reads and writes of protobuf micro messages to the DataCacheManagement singleton.
 * newCacheFile builds an entry from a relative lifetime, while getCacheFile rebuilds one from
 * values already stored with the entry.
 */
package ym.android.cache;

import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/**
 * 类CacheFile.java的实现描述：缓存文件实体类
 * 
 */
public class CacheFile {
    /** 缓存key */
    private String key;
    /** 缓存etag */
    private String etag;
    /** 缓存过期时间 */
    private long expires;

    private CacheFile(String key, String etag, long expires) {
        super();
        this.key = key;
        this.etag = etag;
        this.expires = expires;
    }

    public static CacheFile getCacheFile(String key, String etag, long expires) {
        return new CacheFile(key, etag, expires);
    }

    public static CacheFile newCacheFile(String key, String etag, long expires) {
        // A lifetime of zero or less falls back to DataCacheManagement.TIMEOUT and is then made
        // absolute. For example, expires 0 at time T gives T + 21,600,000 ms. A null or empty etag
        // becomes "EMPTY".
        expires = expires <= 0 ? DataCacheManagement.TIMEOUT : expires;
        expires += System.currentTimeMillis();
        etag = (etag == null || etag.length() == 0) ? "EMPTY" : etag;
        return new CacheFile(key, etag, expires);
    }

    public void write(MessageMicro messageMicro) {
        DataCacheManagement.getInstance().writeCachFile(messageMicro, this);
    }

    public <T extends MessageMicro> T read(Class<T> c) {
        return DataCacheManagement.getInstance().readCacheFile(c, this);
    }

    /**
     * 
     * <刷新缓存> 
     *
     * @param messageMicro 要写入的缓存数据
     * @param timeOut 缓存过期时间（此处传入的时间为相对当前时间的差值）
     * 仅针对存放MessageMicro类型的缓存
     */
    public void refresh(MessageMicro messageMicro, long timeOut) {
        try {
            // A timeOut of zero or less keeps the current expiry. The old entry is removed before
            // the write, and an IOException during removal still lets the write go ahead.
            if (timeOut > 0) {
                expires = System.currentTimeMillis() + timeOut;
            }
            DataCacheManagement dataCacheManagement = DataCacheManagement.getInstance();
            if(dataCacheManagement != null && dataCacheManagement.mDiskLruCache != null){
                dataCacheManagement.mDiskLruCache.remove(key);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        write(messageMicro);
    }

    /**
     * 
     * <读取的缓存是否已经过期>
     *
     * @return
     */
    public boolean isTimeout() {
        // 如果上一次请求到的网络状态是无网络，则返回不超时
        if (DataCacheManagement.networkState <= 0) {
            return false;
        }
        // expires is absolute, so an entry created with lifetime L at time T counts as expired
        // once the clock passes T + L.
        return System.currentTimeMillis() > this.expires;
    }

    public String getEtag() {
        return etag;
    }

    public long getExpires() {
        return expires;
    }

    public String getKey() {
        return key;
    }

}
