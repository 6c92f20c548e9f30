/*
 * Maps a cache type plus optional parameters to a cache file name through FileNameFactory, then
 * hands lookup, reads, deletion and clearing to the DataCacheManagement singleton. Writes go
 * through backupInternal onto one lazily created single-thread executor. They therefore leave the
 * caller's thread and run one at a time in submission order, so a getCache call made right after
 * backup may not see the new data yet.
 */
package ym.android.cache;

import com.google.protobuf.micro.MessageMicro;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataCacheUtil {

	/**
	 * 线程池
	 */
	private static ExecutorService executor;

	
	public static CacheFile getCacheFile(String type,String ... params) {
		String fileNameBinder = FileNameFactory.getFileNameBinder(type, params);
		return DataCacheManagement.getInstance().getCacheFile(fileNameBinder);
	}

	/**
	 * Returns null when no cache file exists for the computed name; otherwise the file decodes
	 * itself into the given message class.
	 */
	public static <T extends MessageMicro> T getCache(Class<T> classz,String type,String ... params) {
		CacheFile cacheFile = getCacheFile(type, params);
		if(null != cacheFile) {
			return cacheFile.read(classz);
		}
		return null;
	}
	
	/**
	 * 当前缓存是否存在
	 * 
	 * @return 是否存在
	 */
	public static boolean isCacheExists(String type,String ... params) {
		// Same lookup as getCacheFile; a cache exists exactly when the manager returns a non-null
		// file for the name.
		String fileNameBinder = FileNameFactory.getFileNameBinder(type, params);
		return DataCacheManagement.getInstance().
				getCacheFile(fileNameBinder) != null;
	}

	
	/**
	 * 备份缓存数据
	 * @param updateIntervalInMs 缓存更新时间
	 */
	public static void backup(String etag,long updateIntervalInMs, MessageMicro data,String type,String ...params) {
		backupInternal(etag, updateIntervalInMs, data, type, params);
	}

	/**
	 * Synchronized so that concurrent first calls create only one executor, which keeps all writes
	 * ordered on a single thread.
	 */
	protected static synchronized void backupInternal(final String _etag,final long _updateIntervalInMs,final MessageMicro _data,final String _type,final String ...params) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new Runnable() {
			public void run() {
				// The name is computed inside the task, so it uses the versionCode and locale in
				// effect when the write runs.
				String filename = FileNameFactory.getFileNameBinder(_type, params);
				CacheFile newCacheFile = DataCacheManagement.getInstance().
						newCacheFile(filename,_etag, _updateIntervalInMs);
				newCacheFile.write(_data);
			}
		});
	}

	/**
	 * 清除所有缓存
	 */
	public static void clear() {
		DataCacheManagement.getInstance().clearCache();
	}

	/**
	 * 删除制定缓存文件
	 */
	public static boolean deleteCacheFile(String type,String ... params) {
		DataCacheManagement instance = DataCacheManagement.getInstance();
		// Deletion is only attempted for a file the manager can find; an unknown name returns
		// false without calling the manager.
		CacheFile cf = getCacheFile(type, params);
		if (null != cf) {
			return instance.deleteCacheFile(cf);
		}
		return false;
	}
	
}
