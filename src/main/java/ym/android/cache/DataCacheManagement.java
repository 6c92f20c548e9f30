/*
 * Keeps one shared DiskLruCache of up to 10 MB that stores protobuf micro messages, one value per
 * key, with the etag and expiry held as the entry's two tags. setup must run first, because
 * getInstance resolves the cache directory from the stored application context and reopens the
 * cache whenever that directory changes. Opening, closing, clearing, flushing, reading and writing
 * all lock mDiskCacheLock, and readCacheFile waits until initDiskCache has run at least once.
 * CacheFile carries the key and tags, and its read, write and refresh calls come back here.
 */
package ym.android.cache;

import android.content.Context;
import android.os.StatFs;
import android.util.Log;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 类DataCacheManagement.java的实现描述：缓存管理
 *
 */
public class DataCacheManagement {
    
    private static DataCacheManagement cacheManagement;
    private static File cacheDataDir;

    /**
     * This is null when no directory is known, space is short or opening failed. In that state
     * writes do nothing, reads return null and deletes return false.
     */
    protected DiskLruCache mDiskLruCache;
    private final Object mDiskCacheLock = new Object();
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes. It is both the cache's size limit and the amount of
     * usable space the directory must exceed before the cache opens.
     */
    private static final int DEFAULT_DISK_CACHE_SIZE = 10 * 1024 * 1024; // 10MB

    private static final int DISK_CACHE_INDEX = 0;

    protected static Context mContext;
    /**
     * Starts true, so readCacheFile blocks until initDiskCache first runs. clearCache sets it
     * again while it rebuilds.
     */
    private boolean mDiskCacheStarting = true;

    public static String versionCode;
    public static String locale;

    public static final String TAG = "CacheManage";

    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, the lifetime CacheFile.newCacheFile uses when it is
     * given zero or less.
     */
    public static final long TIMEOUT = 6 * 60 * 60 * 1000;// 6 小时

    /**
     * Starts at -1. CacheFile.isTimeout treats any value of zero or less as offline and then never
     * reports expiry.
     */
    public static int networkState = -1;
    /**
     * 存放缓存文件的目录路径
     */
    public static final String CACHE_DIR_DATA = "dc";

    /**
     * 系统初始化时需要调用
     * 
     * @param context
     *            上下文
     */
    public static void setup(Context context, String versionCode, String locale) {
        // 转换成ApplicationContext 避免ContextLeak
        mContext = context.getApplicationContext();
        // Must run before the first getInstance call, which passes mContext to Utils.getCacheDir.
        DataCacheManagement.versionCode = versionCode;
        DataCacheManagement.locale = locale;
        NetworkStateReceiver.setNetworkState(context);

    }

    
    /**
     * 调用当前context的getCacheDir()
     */
    public static void tryCacheDir(Context context){
        context.getCacheDir();
        }

    /**
     * 获取当前缓存管理对象
     * 
     * @return DataCacheManagement
     */
    public static synchronized DataCacheManagement getInstance() {

        // Created lazily under the class lock, so concurrent callers share one instance.
        if (cacheManagement == null) {
            cacheManagement = new DataCacheManagement();
        }
        // The directory is resolved on every call. A changed path closes the current cache and
        // reopens it in the new directory.
        File pathFile = Utils.getCacheDir(mContext, CACHE_DIR_DATA);
        // On this path the instance keeps whatever cache it already had, which is none on a first
        // call.
        if (pathFile == null) {
            // 如果获取目录失败，则不进行设置
            return cacheManagement;
        }
        // 如果缓存路径与该路径不同或者当前为null，则设置新的路径并重新初始化磁盘缓存
        if (cacheDataDir == null || !cacheDataDir.getAbsoluteFile().equals(pathFile.getAbsoluteFile())) {
            cacheDataDir = pathFile;
        // Closing and clearing first makes initDiskCache open a fresh cache instead of keeping
        // the old one.
        cacheManagement.close();
        cacheManagement.mDiskLruCache = null;
            long start = System.currentTimeMillis();
        cacheManagement.initDiskCache();
            Log.i(TAG, "InitDiskCache:" + (System.currentTimeMillis() - start));
        }

        return cacheManagement;
    }


    public File getCacheFileDir() {
        // Returns an empty relative path instead of null when no directory is known.
        return cacheDataDir == null ? new File("") : cacheDataDir;
    }

    /**
     * 开始初始化缓存目录
     */
    public void initDiskCache() {
        // Set up disk cache
        synchronized (mDiskCacheLock) {
            // The cache opens only when none is open, a directory is known and that directory has
            // more than 10 MB usable. App version 1 and one value per entry match DISK_CACHE_INDEX
            // 0.
            if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
                if (cacheDataDir != null) {
                    if (!cacheDataDir.exists()) {
                        cacheDataDir.mkdirs();
                    }
                    if (getUsableSpace(cacheDataDir) > DEFAULT_DISK_CACHE_SIZE) {
                         try {
                            mDiskLruCache = DiskLruCache.open(cacheDataDir, 1, 1,
                                    DEFAULT_DISK_CACHE_SIZE);

                        } catch (IOException e) {
                            // Clearing the directory makes the next getInstance see a null path
                            // and try to open the cache again.
                            cacheDataDir = null;
                            Log.e(TAG, "initDiskCache - " + e);

                        }
                    }
                }
            }
            // Runs whether or not a cache was opened. Waiting readers therefore wake, and if no
            // cache opened they find mDiskLruCache null and return null.
            mDiskCacheStarting = false;
            mDiskCacheLock.notifyAll();
        }

    }

    /**
     * 获取可用空间
     *
     * @param f
     * @return
     */
    public static long getUsableSpace(File f) {
        // File.getUsableSpace is used from Gingerbread on, and older systems fall back to StatFs.
        if (Utils.hasGingerbread()) {
            return f.getUsableSpace();
        }
        try {
        final StatFs stats = new StatFs(f.getPath());
            // The cast to long comes before the multiply, so large volumes do not overflow int.
            // For example, 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000, above
            // int's maximum of 2,147,483,647. A failure returns 0, which keeps initDiskCache from
            // opening the cache.
            return stats.getBlockSize() * (long) stats.getAvailableBlocks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** 清理缓存 */
    public void clearCache() {
        synchronized (mDiskCacheLock) {
            // Readers block until initDiskCache clears this flag again. A cache that is not open
            // is left as it is.
            if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
                mDiskCacheStarting = true;
                try {
                    mDiskLruCache.delete();
                } catch (IOException e) {
                    Log.e(TAG, "clearCache - " + e);
                }
                mDiskLruCache = null;
                // synchronized is reentrant, so initDiskCache can take mDiskCacheLock again here.
                // It reopens the cache in the same directory and clears the starting flag.
                initDiskCache();
            }
        }
    }

    /** 缓存刷新 */
    public void flush() {
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                try {
                    mDiskLruCache.flush();
                } catch (IOException e) {
                    Log.e(TAG, "flush - " + e);
                }
            }
        }
    }

    /** 缓存关闭 */
    public void close() {
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                try {
                    if (!mDiskLruCache.isClosed()) {
                        mDiskLruCache.close();
                        // The field is cleared only after a successful close. A cache that was
                        // already closed keeps its reference, which initDiskCache handles through
                        // its isClosed check.
                        mDiskLruCache = null;
                    }
                } catch (IOException e) {
                    Log.e(TAG, "close - " + e);
                }
            }
        }
    }

    /**
     * 
     * <获取缓存文件>
     * 
     * @param key
     * @return
     */
    public synchronized CacheFile getCacheFile(String key) {
        // Synchronized on the instance, not on mDiskCacheLock. The two tags are the etag and
        // expiry text written by writeCachFile, and Long.valueOf throws NumberFormatException if
        // the expiry tag is not a number.
        if (mDiskLruCache != null) {
            DiskLruCache.Entry e = mDiskLruCache.getEntry(key);
            if (e != null) {
                return CacheFile.getCacheFile(e.getKey(), e.getTag1(), Long.valueOf(e.getTag2()));
            }
        }
        return null;
    }

    /**
     * 
     * <创建一个缓存文件>
     * 
     * @param key
     * @param etag
     *            etag 可以根据自己做缓存的需求设置。没有为null即可
     * @param expires
     *            过期时间
     * @return
     */
    public CacheFile newCacheFile(String key, String etag, long expires) {
        return CacheFile.newCacheFile(key, etag, expires);
    }

    /**
     * 
     * <将缓存数据写入到硬盘>
     * 
     * @param messageMicro
     *            要写入的数据
     * @param cacheFile
     *            缓存对象
     */
    public void writeCachFile(MessageMicro messageMicro, CacheFile cacheFile) {
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                OutputStream out = null;
                DiskLruCache.Editor editor = null;
                try {
                    // The etag and absolute expiry go in as the entry's two tags, so getCacheFile
                    // can rebuild the CacheFile later without reading the data.
                    editor = mDiskLruCache.edit(cacheFile.getKey(), cacheFile.getEtag(),
                            String.valueOf(cacheFile.getExpires()));
                    if (editor != null) {
                        out = editor.newOutputStream(DISK_CACHE_INDEX);
                        CodedOutputStreamMicro output = CodedOutputStreamMicro.newInstance(out);
                        messageMicro.writeTo(output);
                        // The coded stream buffers its output, so it must be flushed before commit
                        // or the committed value could be incomplete.
                        output.flush();
                        editor.commit();
                        // Clearing editor marks the commit as done, so the finally block does not
                        // abort it.
                        editor = null;
                        out.flush();
                    }
                } catch (final IOException e) {
                    Log.e(TAG, " - " + e);
                } catch (final Exception e) {
                    Log.e(TAG, " - " + e);
                } catch (NoSuchFieldError e) {
                    Log.e(TAG, " - " + e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                    // An edit that failed before its commit is ended, so the key can be written
                    // again.
                    if (editor != null) {
                        editor.abort();
                    }
                }
            }
        }
    }

    /**
     * 
     * <从缓存文件中读取数据>
     * 
     * @param cacheFile
     *            缓存文件
     * @return
     */
    public <T extends MessageMicro> T readCacheFile(Class<T> c, CacheFile cacheFile) {
        synchronized (mDiskCacheLock) {
            // Wait for disk cache to initialize
            while (mDiskCacheStarting) {
                try {
                    // An interrupt is swallowed, and the loop keeps waiting until initDiskCache
                    // clears the flag.
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (mDiskLruCache != null) {
                DiskLruCache.Snapshot snapshot = null;
                InputStream inputStream = null;
                try {
                    snapshot = mDiskLruCache.get(cacheFile.getKey());
                    if (snapshot != null) {
                        inputStream = snapshot.getInputStream(DISK_CACHE_INDEX);
                        if (inputStream != null) {
                            CodedInputStreamMicro input = CodedInputStreamMicro.newInstance(inputStream);
                            // Class.newInstance needs an accessible no-argument constructor.
                            // mergeFrom fills the new message from the stream, and any failure
                            // falls through to return null.
                            return (T) c.newInstance().mergeFrom(input);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The snapshot is closed on every path, including after the return above.
                    if (snapshot != null) {
                        try {
                            snapshot.close();
                        } catch (Exception e) {
                        }
                    }
            }
        }
            // Reached when there is no cache, the key has no entry, or reading failed.
            return null;
        }
    }

    /**
     * 
     * <删除缓存>
     * 
     * @param cacheFile
     * @return 是否删除成功
     */
    public boolean deleteCacheFile(CacheFile cacheFile) {
        boolean isSuccess = false;
        // Runs without mDiskCacheLock. It opens an editor on the key and asks it to delete the
        // entry. The result is false when there is no cache, no editor, or an IOException.
        if (cacheFile != null && mDiskLruCache != null) {
            DiskLruCache.Editor editor;
            try {
                editor = mDiskLruCache.edit(cacheFile.getKey(), cacheFile.getEtag(),
                        String.valueOf(cacheFile.getExpires()));
                if (editor != null) {
                    isSuccess = editor.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

}
