package ym.android.cache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * 类DiskLruCache.java的实现描述：磁盘LRU缓存
 * <p>
 * Each entry keeps valueCount values as the files key.0, key.1, ... in the directory, plus two
 * tags (etag and absolute expiry). The file "journal" records every change, one line each:
 * "CLEAN key tag1 tag2 length..." after a commit, "READ key" after a get and "REMOVE key";
 * open replays it to restore the entries, their tags and their least-recently-used order. When
 * the values outgrow maxSize the least recently used entries are removed.
 */
public final class DiskLruCache {
    private static final String JOURNAL = "journal";
    private static final String MAGIC = "ym.android.cache.DiskLruCache";
    private static final String UTF8 = "UTF-8";

    private final File directory;
    private final File journalFile;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    private long size;
    private Writer journalWriter;
    /** Lines in the journal; those beyond one per entry are redundant. */
    private int journalLines;
    /** Access order: the eldest entry is the least recently used. */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.journalFile = new File(directory, JOURNAL);
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in directory, creating it if needed. A journal written for another
     * appVersion or valueCount, or one that cannot be read, empties the cache.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.journalWriter = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(cache.journalFile, true), UTF8));
                return cache;
            } catch (IOException e) {
                cache.delete();
                cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
            }
        }
        directory.mkdirs();
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(journalFile), UTF8));
        try {
            if (!MAGIC.equals(reader.readLine()) || !"1".equals(reader.readLine())
                    || !String.valueOf(appVersion).equals(reader.readLine())
                    || !String.valueOf(valueCount).equals(reader.readLine()) || !"".equals(reader.readLine())) {
                throw new IOException("unexpected journal header");
            }
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(" ");
                if (parts.length == 4 + valueCount && parts[0].equals("CLEAN")) {
                    Entry entry = new Entry(parts[1]);
                    entry.tag1 = URLDecoder.decode(parts[2], UTF8);
                    entry.tag2 = URLDecoder.decode(parts[3], UTF8);
                    try {
                        for (int i = 0; i < valueCount; i++) {
                            entry.lengths[i] = Long.parseLong(parts[4 + i]);
                        }
                    } catch (NumberFormatException e) {
                        throw new IOException("unexpected journal line: " + line);
                    }
                    entry.readable = true;
                    lruEntries.remove(entry.key);
                    lruEntries.put(entry.key, entry);
                } else if (parts.length == 2 && parts[0].equals("READ")) {
                    lruEntries.get(parts[1]);
                } else if (parts.length == 2 && parts[0].equals("REMOVE")) {
                    lruEntries.remove(parts[1]);
                } else {
                    throw new IOException("unexpected journal line: " + line);
                }
                journalLines++;
            }
        } finally {
            reader.close();
        }
        // Values written but never committed are dropped, and so are entries whose files are gone.
        File[] files = directory.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(".tmp")) {
                files[i].delete();
            }
        }
        for (Entry entry : lruEntries.values().toArray(new Entry[0])) {
            for (int i = 0; i < valueCount; i++) {
                if (!entry.getCleanFile(i).exists()) {
                    for (int j = 0; j < valueCount; j++) {
                        entry.getCleanFile(j).delete();
                    }
                    lruEntries.remove(entry.key);
                    break;
                }
            }
        }
        for (Entry entry : lruEntries.values()) {
            for (long length : entry.lengths) {
                size += length;
            }
        }
    }

    /** Writes a journal holding one CLEAN line per readable entry, replacing the current one. */
    private void rebuildJournal() throws IOException {
        if (journalWriter != null) {
            journalWriter.close();
        }
        File tmp = new File(directory, JOURNAL + ".tmp");
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmp), UTF8));
        try {
            writer.write(MAGIC + "\n1\n" + appVersion + "\n" + valueCount + "\n\n");
            journalLines = 0;
            for (Entry entry : lruEntries.values()) {
                if (entry.readable) {
                    writer.write(entry.getCleanLine() + "\n");
                    journalLines++;
                }
            }
        } finally {
            writer.close();
        }
        if (!tmp.renameTo(journalFile)) {
            throw new IOException("cannot rename " + tmp);
        }
        journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), UTF8));
    }

    private void journal(String line) throws IOException {
        journalWriter.write(line + "\n");
        journalWriter.flush();
        journalLines++;
        if (journalLines - lruEntries.size() >= 2000) {
            rebuildJournal();
        }
    }

    private void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    public synchronized boolean isClosed() {
        return journalWriter == null;
    }

    /**
     * Returns the committed values of key, or null if it has none. The caller closes the
     * snapshot.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        if (entry == null || !entry.readable) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            new Snapshot(ins).close();
            return null;
        }
        journal("READ " + key);
        return new Snapshot(ins);
    }

    /** Returns key's committed entry with its tags, or null. */
    public synchronized Entry getEntry(String key) {
        Entry entry = lruEntries.get(key);
        return entry != null && entry.readable ? entry : null;
    }

    /**
     * Starts writing key's values, which take the tags tag1 and tag2 on commit. Returns null
     * while another edit of key is in progress.
     */
    public synchronized Editor edit(String key, String tag1, String tag2) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        entry.currentEditor = new Editor(entry, tag1, tag2);
        return entry.currentEditor;
    }

    private synchronized void completeEdit(Editor editor) throws IOException {
        Entry entry = editor.entry;
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            File clean = entry.getCleanFile(i);
            if (dirty.exists()) {
                clean.delete();
                if (!dirty.renameTo(clean)) {
                    throw new IOException("cannot rename " + dirty);
                }
            }
            long length = clean.length();
            size += length - entry.lengths[i];
            entry.lengths[i] = length;
        }
        entry.tag1 = editor.tag1;
        entry.tag2 = editor.tag2;
        entry.readable = true;
        entry.currentEditor = null;
        journal(entry.getCleanLine());
        trimToSize();
    }

    /**
     * Drops key and its files. Returns false if key is absent or being edited.
     */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = entry.getCleanFile(i);
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            size -= entry.lengths[i];
        }
        lruEntries.remove(key);
        journal("REMOVE " + key);
        return true;
    }

    /** Removes least recently used entries, skipping those being edited, until size fits. */
    private void trimToSize() throws IOException {
        while (size > maxSize) {
            Entry eldest = null;
            for (Entry entry : lruEntries.values()) {
                if (entry.currentEditor == null) {
                    eldest = entry;
                    break;
                }
            }
            if (eldest == null) {
                return;
            }
            remove(eldest.key);
        }
    }

    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
        journalWriter.flush();
    }

    public synchronized void close() throws IOException {
        if (journalWriter == null) {
            return;
        }
        trimToSize();
        journalWriter.close();
        journalWriter = null;
    }

    /** Closes the cache and deletes the directory with every entry in it. */
    public void delete() throws IOException {
        close();
        File[] files = directory.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        directory.delete();
    }

    /** The values of an entry as they were when get was called. */
    public final class Snapshot {
        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }

        public void close() {
            for (InputStream in : ins) {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Writes new values to key.i.tmp files; commit makes them the entry's values, abort drops
     * them, delete drops them and the entry.
     */
    public final class Editor {
        private final Entry entry;
        private final String tag1;
        private final String tag2;

        private Editor(Entry entry, String tag1, String tag2) {
            this.entry = entry;
            this.tag1 = tag1;
            this.tag2 = tag2;
        }

        /** Unbuffered, so whatever was written before commit is in the file that commit keeps. */
        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(entry.getDirtyFile(index));
        }

        public void commit() throws IOException {
            completeEdit(this);
        }

        /** Ends this edit without saving; the entry keeps the values it had. */
        public void abort() {
            synchronized (DiskLruCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    entry.getDirtyFile(i).delete();
                }
                entry.currentEditor = null;
            }
        }

        /** Ends this edit without saving and removes the entry; false if it had none to remove. */
        public boolean delete() throws IOException {
            synchronized (DiskLruCache.this) {
                abort();
                return remove(entry.key);
            }
        }
    }

    public final class Entry {
        private final String key;
        private final long[] lengths;
        private String tag1;
        private String tag2;
        /** True once a value has been committed. */
        private boolean readable;
        private Editor currentEditor;

        private Entry(String key) {
            this.key = key;
            this.lengths = new long[valueCount];
        }

        public String getKey() {
            return key;
        }

        public String getTag1() {
            return tag1;
        }

        public String getTag2() {
            return tag2;
        }

        private File getCleanFile(int i) {
            return new File(directory, key + "." + i);
        }

        private File getDirtyFile(int i) {
            return new File(directory, key + "." + i + ".tmp");
        }

        private String getCleanLine() throws IOException {
            StringBuilder line = new StringBuilder("CLEAN ").append(key).append(' ')
                    .append(URLEncoder.encode(tag1, UTF8)).append(' ').append(URLEncoder.encode(tag2, UTF8));
            for (long length : lengths) {
                line.append(' ').append(length);
            }
            return line.toString();
        }
    }
}
