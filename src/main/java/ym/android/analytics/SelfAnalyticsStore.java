/*
 * Keeps analytics hits in a local SQLite table named analytics and forwards them to a
 * SimpleNetworkDispatcher. putHit purges week-old rows, trims the table under a 2000-row cap, then
 * inserts. dispatch reads up to 40 rows with hit_delay 0 and hit_type 0, lowest hit_id first, and
 * deletes them only when the dispatcher reports success. Each database access goes through
 * getWritableDatabase, and a failed open turns into an empty result or a no-op instead of an
 * exception. Real-time hits never enter the table and go straight to the dispatcher.
 */
package ym.android.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stores hits in a local database and hands them to the network dispatcher.
 */
public class SelfAnalyticsStore {

    private final Context mContext;
    private final AnalyticsDatabaseHelper mDbHelper;
    private SimpleNetworkDispatcher mDispatcher;
    /**
     * Wall-clock millis of the last stale-hit purge for this instance. Because it starts at 0, the
     * first deleteStaleHits call after construction runs the purge.
     */
    private long mLastDeleteStaleHitsTime;


    SelfAnalyticsStore(Context context, String appId, String baseUrl, String channel) {
        mContext = context.getApplicationContext();
        mDbHelper = new AnalyticsDatabaseHelper(mContext);
        mDispatcher = new SimpleNetworkDispatcher(mContext, appId, baseUrl, channel);
        mLastDeleteStaleHitsTime = 0;
    }

    /**
     * The order matters: purge, then trim, then insert. Trimming first means the new row is never
     * the one evicted.
     */
    public void putHit(Hit hit) {
        deleteStaleHits();
        removeOldHitIfFull();
        writeHitToDatabase(hit);
    }

    /**
     * If store is full, delete the oldest hits to accommodate new hit.
     */
    private void removeOldHitIfFull() {
        // The +1 makes room for the row about to be written. With 2000 stored this gives 1, so one
        // lowest-id row goes; with 1990 stored it gives -9 and nothing is removed.
        int hitsOverLimit = (getNumStoredHits() - 2000) + 1;
        if (hitsOverLimit <= 0) {
            return;
        }

        List<String> hitIds = peekHitIds(hitsOverLimit);
        // Eviction ignores hit_delay and hit_type, so rows of any kind can be dropped.
        deleteHits(hitIds.toArray(new String[0]));
    }

    private void writeHitToDatabase(Hit hit) {
        SQLiteDatabase db = getWritableDatabase("Error opening database for putHit");
        if (db == null) {
            return;
        }
        ContentValues content = new ContentValues();

        // Null or empty strings are not written, so those columns keep the table default.
        if (!TextUtils.isEmpty(hit.category)) {
            content.put("hit_category", hit.category);
        }
        if (!TextUtils.isEmpty(hit.action)) {
            content.put("hit_action", hit.action);
        }
        if (!TextUtils.isEmpty(hit.label)) {
            content.put("hit_label", hit.label);
        }

        content.put("hit_type", hit.mHitType);
        content.put("hit_time", hit.mHitTime);
        // The realTime flag is stored as 1 or 0 in hit_delay; peekHits only reads back rows where
        // it is 0.
        content.put("hit_delay", hit.realTime ? 1 : 0);
        try {
            db.insert("analytics", null, content);
        } catch (SQLiteException e) {
        }

    }

    /**
     * Peeks at the hit Ids stored in the database.
     *
     * @param  numHits maximum number of hit IDs to return.
     * @return queried hit IDs as a List, or an empty if error.
     */
    List<String> peekHitIds(int numHits) {
        List<String> hitIds = new ArrayList<String>();
        if (numHits <= 0) return hitIds;

        SQLiteDatabase db = getWritableDatabase("Error opening database for peekHitIds.");
        if (db == null) {
            return hitIds;
        }

        Cursor cursor = null;
        try {
            // The ascending hit_id order plus the row limit make this return the smallest ids,
            // which is the end that removeOldHitIfFull evicts from.
            cursor = db.query("analytics",
                    new String[]{"hit_id"},
                    null, null, null, null,
                    String.format("%s ASC", "hit_id"),
                    Integer.toString(numHits));
            if (cursor.moveToFirst()) {
                do {
                    hitIds.add(String.valueOf(cursor.getLong(0)));
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hitIds;
    }

    /**
     * Rebuilds Hit objects that carry their hit_id, so dispatch can later delete exactly the rows
     * it sent.
     */
    public List<Hit> peekHits(int numHits) {
        List<Hit> retHits = new ArrayList<Hit>();
        SQLiteDatabase db = getWritableDatabase("Error opening database for peekHits");
        if (db == null) {
            return retHits;
        }

        Cursor cursor = null;
        try {
            cursor = db.query("analytics",
                    null,
                    "hit_delay= 0 AND hit_type = 0",
                    null, null, null,
                    String.format("%s ASC", "hit_id"),
                    Integer.toString(numHits));

            Hit hit = null;
            if (cursor.moveToFirst()) {
                do {
                    int hitId = cursor.getInt(cursor.getColumnIndexOrThrow("hit_id"));
                    long hitTime  = cursor.getLong(cursor.getColumnIndexOrThrow("hit_time"));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow("hit_type"));
                    String category = cursor.getString(cursor.getColumnIndexOrThrow("hit_category"));
                    String action = cursor.getString(cursor.getColumnIndexOrThrow("hit_action"));
                    String label = cursor.getString(cursor.getColumnIndexOrThrow("hit_label"));
                    boolean realTime = cursor.getInt(cursor.getColumnIndexOrThrow("hit_delay")) == 1;
                    hit = new Hit(category, action, label, hitId, hitTime, type, realTime);

                    retHits.add(hit);
                    } while (cursor.moveToNext());
            }

        } catch (SQLiteException e){
        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return retHits;
    }


    /**
     * Deletes hits older than seven days, at most once a day.
     *
     * @return number of hit deleted.
     */
    int deleteStaleHits() {
        long now = System.currentTimeMillis();

        // With the last purge at T, every call up to T + 86,400,000 ms returns 0 without touching
        // the database.
        if (now <= mLastDeleteStaleHitsTime + DateUtils.DAY_IN_MILLIS) {
            return 0;
        }
        // The timestamp advances before the database is opened, so a failed open still waits a
        // full day before the next try.
        mLastDeleteStaleHitsTime = now;

        SQLiteDatabase db = getWritableDatabase("Error opening database for deleteStaleHits.");
        if (db == null) {
            return 0;
        }
        // Removes rows whose hit_time is more than one week before now and returns how many were
        // deleted.
        return db.delete("analytics",
                "HIT_TIME < ?",
                new String[]{Long.toString(System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS)});
    }

    /**
     * Used by dispatch. It collects each hit's mHitId as a string and hands them to the String[]
     * overload.
     */
    @Deprecated
    void deleteHits(Collection<Hit> hits) {
        if (hits == null || hits.isEmpty()) return;

        int i = 0;
        String[] hitIds = new String[hits.size()];
        for (Hit hit : hits) {
            hitIds[i++] = String.valueOf(hit.mHitId);
        }
        deleteHits(hitIds);
    }

    /**
     * Delete hits matching the given hit Ids in the store database.
     *
     * @param hitIds hit Ids to be matched.
     */
    void deleteHits(String[] hitIds) {
        if (hitIds == null || hitIds.length == 0) return;

        SQLiteDatabase db = getWritableDatabase("Error opening database for deleteHits.");
        if (db == null) {
            return;
        }
        // Builds one placeholder per id, so three ids give HIT_ID in (?,?,?), and the ids are
        // bound as arguments rather than spliced into the SQL.
        String whereClause = String.format("HIT_ID in (%s)", TextUtils.join(",", Collections.nCopies(hitIds.length, "?")));
        try {
            db.delete("analytics", whereClause, hitIds);
        } catch (SQLiteException e) {
        }
    }

    /**
     * Gets the number of hits in the attached store database instance.
     *
     * @return number of hits in the store database.
     */
    int getNumStoredHits() {
        int     rowNum  = 0;
        SQLiteDatabase db = getWritableDatabase("Error opening database for getNumStoredHits.");
        if (db == null) {
            return 0;
        }

        Cursor cursor = null;
        try {
            // Counts every row, including real-time and other hit types, so the 2000 cap applies
            // to the whole table.
            cursor = db.rawQuery("SELECT COUNT(*) from analytics", null);
            if (cursor.moveToFirst()) {
                rowNum  = (int) cursor.getLong(0);
            }
        } catch (SQLiteException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rowNum;
    }

    /**
     * Rows stay stored when the dispatcher declines (for example inside its server-set interval)
     * or the send fails. A later dispatch retries them.
     */
    public void dispatch() {
        if(mDispatcher.okToDispatch()) {//网路通了,才发包
            List<Hit> lis = peekHits(40);
            if(lis.isEmpty()){
                return;
            }
            if(mDispatcher.dispatchHits(lis)){//发包,发成功,就删除
                deleteHits(lis.subList(0,Math.min(40,lis.size())));
            }
        }
    }

    public void dispatchRealTime(Hit hit){
        mDispatcher.dispatchRealTime(hit);
    }

    /**
     * Convenience method for getting a writable SQLite database.
     *
     * @param  errMsg error message on error
     * @return a writable SQLite database, or null on error.
     */
    private SQLiteDatabase getWritableDatabase(String errMsg) {
        // On SQLiteException the message is logged and null is returned; each caller treats null
        // as an empty result or a no-op.
        try {
            return mDbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Log.w(errMsg);
            return null;
        }
    }
}
