/*
 * Static helpers for locating a named cache subdirectory and checking the API level.
 */
package ym.android.cache;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class Utils {

    /**
     * 应用缓存目录下名为name的子目录；context为空或无缓存目录时返回null
     */
    public static File getCacheDir(Context context, String name) {
        File dir = context == null ? null : context.getCacheDir();
        // Only builds the path; the directory is not created here.
        return dir == null ? null : new File(dir, name);
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
