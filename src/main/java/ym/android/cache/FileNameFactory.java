/*
 * Builds the cache file name from the hash of the type and joined parameters, followed by the
 * manager's version code and locale. Changing either of these yields new names.
 */
package ym.android.cache;

public class FileNameFactory{

	public static String getFileNameBinder(String type , String ... params) {
		String appendPrams = "";
		// Null and empty params both leave the suffix empty, so "news" alone hashes "news-", while
		// params "a","b" hash "news-a&b&".
		if(null != params && params.length > 0) {
			StringBuilder psb = new StringBuilder();
			for(String s : params) {
				psb.append(s);
				psb.append("&");
			}
			appendPrams = psb.toString();
		}
		return (type + "-" + appendPrams).hashCode() + "-" + DataCacheManagement.versionCode
				+ "-" + DataCacheManagement.locale;
		
	}


	
	
}
