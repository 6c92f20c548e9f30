/*
 * Checks the disk data cache through DataCacheUtil's static calls. Each entry is keyed by two
 * strings and carries an etag and an absolute expiry time next to its protobuf data; it can be
 * deleted singly or cleared all at once. A backup is not yet readable when the call returns, so
 * every test polls with AdRun.waitFor before reading. All tests use the one DataCacheManagement
 * instance: the first and third close it and reopen it with initDiskCache, and the second changes
 * the static networkState and puts it back.
 */
package ym.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;
import com.yz.ad.AdRun;
import com.yz.protobuf.AdPlacementProto.AdPlacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** The data cache the app's start sets up (BaseLib.initCacheDir), as DataCacheUtil offers it. */
@RunWith(RobolectricTestRunner.class)
public class DataCacheUtilTest {
    /**
     * Read back, this placement gives place 5, mode 2 and adType 1, which is what the reads below
     * check.
     */
    private final AdPlacement data = AdRun.place(5, 2, 1);

    @Test
    public void backupIsKeptWithItsTagsAcrossReopening() throws Exception {
        // Taken before the backup so that the expiry, write time plus 60000 ms, must fall between
        // before + 60000 and now + 60000.
        long before = System.currentTimeMillis();
        DataCacheUtil.backup("etag-1", 60000, data, "t", "a");
        // backup returns before the entry exists, so the test polls until the ("t", "a") entry
        // shows up.
        assertTrue(AdRun.waitFor(() -> DataCacheUtil.isCacheExists("t", "a")));
        // Both keys count: the same first key with another second key is a different entry, and
        // none was written for it.
        assertFalse(DataCacheUtil.isCacheExists("t", "b"));
        CacheFile file = DataCacheUtil.getCacheFile("t", "a");
        assertEquals("etag-1", file.getEtag());
        assertTrue(file.getExpires() >= before + 60000 && file.getExpires() <= System.currentTimeMillis() + 60000);
        assertFalse(file.isTimeout());

        // Reopened, the cache finds the entry, its tags and its data in its journal.
        DataCacheManagement.getInstance().close();
        // Reopening rebuilds the cache from disk, and the expiry read back must equal the first
        // one exactly, so it is kept as an absolute time and not worked out again from the
        // lifetime.
        DataCacheManagement.getInstance().initDiskCache();
        CacheFile reopened = DataCacheUtil.getCacheFile("t", "a");
        assertEquals("etag-1", reopened.getEtag());
        assertEquals(file.getExpires(), reopened.getExpires());
        AdPlacement read = DataCacheUtil.getCache(AdPlacement.class, "t", "a");
        assertEquals(5, read.getPlace());
        assertEquals(2, read.getMode());
        assertEquals(1, read.getAdType());
    }

    @Test
    public void expiryDeleteAndClear() throws Exception {
        // A null etag reads back as "EMPTY", and a 1 ms lifetime has run out after the 5 ms sleep
        // below.
        DataCacheUtil.backup(null, 1, data, "t", "x");
        // A lifetime of 0 gets the default TIMEOUT instead of expiring at once.
        DataCacheUtil.backup("", 0, data, "t", "y");
        assertTrue(AdRun.waitFor(() -> DataCacheUtil.isCacheExists("t", "x") && DataCacheUtil.isCacheExists("t", "y")));
        CacheFile x = DataCacheUtil.getCacheFile("t", "x");
        CacheFile y = DataCacheUtil.getCacheFile("t", "y");
        assertEquals("EMPTY", x.getEtag());
        Thread.sleep(5);
        assertTrue(x.isTimeout());
        // No lifetime given: six hours.
        assertFalse(y.isTimeout());
        // A minute of slack lets the check pass even if the default expiry was set a little before
        // now.
        assertTrue(y.getExpires() - System.currentTimeMillis() > DataCacheManagement.TIMEOUT - 60000);
        // Offline nothing expires.
        int state = DataCacheManagement.networkState;
        DataCacheManagement.networkState = 0;
        assertFalse(x.isTimeout());
        DataCacheManagement.networkState = state;

        assertTrue(DataCacheUtil.deleteCacheFile("t", "x"));
        assertFalse(DataCacheUtil.isCacheExists("t", "x"));
        // Deleting an entry that is no longer there returns false rather than throwing.
        assertFalse(DataCacheUtil.deleteCacheFile("t", "x"));
        assertTrue(DataCacheUtil.isCacheExists("t", "y"));
        DataCacheUtil.clear();
        assertFalse(DataCacheUtil.isCacheExists("t", "y"));
        // After clear, reading a missing entry gives null.
        assertEquals(null, DataCacheUtil.getCache(AdPlacement.class, "t", "y"));
    }

    @Test
    public void aFailedWriteKeepsTheDataAndAClearedClosedCacheKeepsNoReaderWaiting() throws Exception {
        DataCacheUtil.backup("etag-1", 60000, data, "t", "w");
        assertTrue(AdRun.waitFor(() -> DataCacheUtil.isCacheExists("t", "w")));
        DataCacheManagement cache = DataCacheManagement.getInstance();
        // The message's writeTo throws, and the next assertion shows the earlier data (place 5)
        // can still be read afterwards.
        cache.writeCachFile(new MessageMicro() {
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                throw new IOException("no space left");
            }

            public int getSerializedSize() {
                return 0;
            }

            public MessageMicro mergeFrom(CodedInputStreamMicro input) {
                return this;
            }
        }, DataCacheUtil.getCacheFile("t", "w"));
        assertEquals(5, DataCacheUtil.getCache(AdPlacement.class, "t", "w").getPlace());
        // The entry already exists, so the test waits for the new etag, because isCacheExists
        // would be true at once.
        DataCacheUtil.backup("etag-2", 60000, AdRun.place(6, 2, 1), "t", "w");
        assertTrue(AdRun.waitFor(() -> "etag-2".equals(DataCacheUtil.getCacheFile("t", "w").getEtag())));
        assertEquals(6, DataCacheUtil.getCache(AdPlacement.class, "t", "w").getPlace());

        CacheFile file = DataCacheUtil.getCacheFile("t", "w");
        cache.close();
        cache.clearCache();
        // The read runs on a daemon thread so that a read that never returns cannot keep the JVM
        // alive. The join gives up after 5 s, and the cache is reopened before the assertion so
        // later tests get an open cache even when this one fails.
        Thread reader = new Thread(() -> file.read(AdPlacement.class));
        reader.setDaemon(true);
        reader.start();
        reader.join(5000);
        boolean waiting = reader.isAlive();
        cache.initDiskCache();
        assertFalse(waiting);
    }
}
