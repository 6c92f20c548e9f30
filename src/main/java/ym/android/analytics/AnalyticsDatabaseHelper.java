/*
 * Keeps analytics hits in one SQLite table with seven columns: id, time, category, action, label,
 * type and delay. getWritableDatabase wraps the parent open in two guards. After a failed attempt
 * it refuses to retry for an hour. Otherwise it deletes the database file and tries once more. The
 * parent open calls onOpen, which creates the table when it is absent or checks that the column
 * set matches exactly. A mismatch throws SQLiteException, which sends getWritableDatabase down its
 * delete-and-recreate path. The version stays 1 and onUpgrade is empty.
 */
package ym.android.analytics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.format.DateUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 数据库辅助类，目前只有一张表
 */
public class AnalyticsDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Used only to locate the database file so it can be deleted after a failed open.
     */
    private Context context;
    public static final String HITS_TABLE = "analytics";
    // 数据库版本
    private static int HITS_DB_VERSION = 1;
    // 数据库名称
    private static final String DB_NAME = "ob_analytics.db";
    // hit 唯一标识的COLUMN 名称
    static final String COLUMN_HIT_ID = "hit_id";
    // hit 发生的时间的COLUMN 名称
    static final String COLUMN_HIT_TIME = "hit_time";
    // hit 的Category的COLUMN 名称
    static final String COLUMN_HIT_CATEGORY = "hit_category";
    // hit 的Action的COLUMN 名称
    static final String COLUMN_HIT_ACTION = "hit_action";
    // hit 的Label的COLUMN 名称
    static final String COLUMN_HIT_LABEL = "hit_label";
    // 延迟发送的Delay的COLUMN 名称
    static final String COLUMN_DELAY = "hit_delay";
    // hit的类型COLUMN 名称.
    static final String COLUMN_HIT_TYPE = "hit_type";
    // 创建表语句，目前只有一张表
    private static final String CREATE_HITS_TABLE = String.format(
            "CREATE TABLE IF NOT EXISTS %s ( '%s' "
                    + "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, '%s' "
                    + "INTEGER NOT NULL,  '%s' TEXT NOT NULL,  '%s' TEXT , '%s' TEXT , '%s' INTEGER DEFAULT 0 , '%s' INTEGER DEFAULT 0);",
            HITS_TABLE, COLUMN_HIT_ID, COLUMN_HIT_TIME, COLUMN_HIT_CATEGORY, COLUMN_HIT_ACTION, COLUMN_HIT_LABEL, COLUMN_HIT_TYPE, COLUMN_DELAY);

    // 最后一次尝试获取数据库的时间
    private long mLastDatabaseCheckTime = 0;
    /**
     * Set to true before each open attempt and cleared only on success, so it stays true after an
     * attempt throws. Together with mLastDatabaseCheckTime it throttles retries.
     */
    private boolean mBadDatabase;

    /**
     * Constructor
     *
     * @param context Application Context
     */
    AnalyticsDatabaseHelper(Context context)
    {
        super(context, DB_NAME, null, HITS_DB_VERSION);
        this.context = context;
    }

    /**
     * Opens the database with a one-hour back-off after a failure and a single delete-and-retry
     * recovery.
     */
    @Override
    public SQLiteDatabase getWritableDatabase()
    {
        // 超过1小时再重试创建数据库
        if (mBadDatabase && mLastDatabaseCheckTime + DateUtils.HOUR_IN_MILLIS > System.currentTimeMillis())
        {
            // Fails fast without touching disk. For example, a failure at time t followed by a
            // call at t+30min throws here; a call at t+61min makes a fresh attempt.
            throw new SQLiteException("Database creation failed");
        }

        SQLiteDatabase db = null;

        // Marked bad before trying, so a throw from the second attempt leaves the flag set and the
        // timestamp recording this attempt.
        mBadDatabase = true;
        mLastDatabaseCheckTime = System.currentTimeMillis();

        try
        {
            // 获取writable SQLite 数据库
            db = super.getWritableDatabase();
        } catch (SQLiteException e)
        {
            // 删除损坏的数据库文件
            context.getDatabasePath(DB_NAME).delete();
        }

        // Reached only after the first attempt threw and the file was deleted. Any exception from
        // this retry propagates to the caller with mBadDatabase still true.
        if (db == null)
        {
            // 重新尝试创建
            db = super.getWritableDatabase();
        }

        // Cleared only once a database object was obtained.
        mBadDatabase = false;

        return db;
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        // A SQLiteException, such as the one from validateColumnsPresent on a schema mismatch,
        // fails the open, so getWritableDatabase deletes the file and makes it anew. Any other
        // exception here is swallowed.
        try
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            {
                Cursor cursor = db.rawQuery("PRAGMA journal_mode=memory", null);
                try
                {
                    // 将日志模式改为内存模式
                    cursor.moveToFirst();
                } finally
                {
                    cursor.close();
                }
            }
            // 判断Hits表是否存在，不存在创建表。
            if (!tablePresent(HITS_TABLE, db))
            {
                // Covers a file that exists without the table. An existing table instead goes
                // through strict column validation.
                db.execSQL(CREATE_HITS_TABLE);
            } else
            {
                // 验证是否有缺少的列
                validateColumnsPresent(db);
            }
        } catch (SQLiteException e)
        {
            // Rethrown so the open fails; only non-SQLite exceptions fall through to the empty
            // handler.
            throw e;
        } catch (Exception e)
        { // 忽略打开时的异常
        }
    }

    /**
     * 检查表是否存在
     *
     * @param table 要检查的表名
     * @param db    SQLite 数据库
     * @return 如果表存在返回true，否则返回false
     */
    private boolean tablePresent(String table, SQLiteDatabase db)
    {
        // Looks for a row in SQLITE_MASTER whose name equals the table name; moveToFirst is true
        // when one exists.
        Cursor cursor = null;
        try
        {
            cursor = db.query("SQLITE_MASTER", new String[]
                    {"name"}, "name=?", new String[]
                    {table}, null, null, null);
            return cursor.moveToFirst();
        } catch (SQLiteException ex)
        {
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        // Also the result when the query itself throws SQLiteException, which leads onOpen to run
        // CREATE TABLE IF NOT EXISTS.
        return false;
    }

    /**
     * 验证表中的列与预期的列完全一致，缺少或多出列时抛出SQLiteException。
     */
    private void validateColumnsPresent(SQLiteDatabase db)
    {
        //数据库中的列表
        Cursor c = db.rawQuery("SELECT * FROM " + HITS_TABLE + " WHERE 0", null);
        // The query matches no rows but still reports the table's column names, which are
        // collected here.
        Set<String> current = new HashSet<String>();
        try
        {
            String cols[] = c.getColumnNames();
            for (int i = 0; i < cols.length; i++)
            {
                current.add(cols[i]);
            }
        } finally
        {
            c.close();
        }

        // 我们要检查所有列是否在
        boolean success = true;

        // Each expected column is removed from the set, and any that is absent clears success.
        // Leftovers after all seven removals are extra columns. Example: the seven columns plus
        // "foo" pass every remove, leave {foo}, and throw "extra columns".
        if (!current.remove(COLUMN_HIT_ID))
            success = false;

        if (!current.remove(COLUMN_HIT_CATEGORY))
            success = false;

        if (!current.remove(COLUMN_HIT_ACTION))
            success = false;
        if (!current.remove(COLUMN_HIT_LABEL))
            success = false;
        if (!current.remove(COLUMN_HIT_TIME))
            success = false;
        if (!current.remove(COLUMN_DELAY))
            success = false;
        if (!current.remove(COLUMN_HIT_TYPE))
            success = false;
        if (!success)
            throw new SQLiteException("Database column missing");
        // 我们要确保数据库没有其他的列
        if (!current.isEmpty())
            throw new SQLiteException("Database has extra columns");
    }

    /**
     * Runs only when the file is first created; it uses the same statement that onOpen runs for a
     * missing table.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        // 创建表
        sqLiteDatabase.execSQL(CREATE_HITS_TABLE);
    }

    /**
     * 数据库版本更改之后需要在这里处理
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {

    }
}
