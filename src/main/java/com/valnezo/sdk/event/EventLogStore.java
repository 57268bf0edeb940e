/*
 * Persistent queue of event records, stored as numbered .dtlog files of up to 200 lines each under
 * files/Zenith/events. A write position (writeHead file, writePointer line) and a read position
 * (readHead file, readPointer line) are saved to preferences after each add and removal, so the
 * queue survives restarts. Uploads read through an EventReader, which reads a batch without moving
 * the stored read position. Only removeRecords commits the reader's position, deletes consumed
 * files and re-adds the batch records that were not uploaded.
 */
package com.valnezo.sdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.valnezo.data.Md5Util;
import com.valnezo.data.PreferenceStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class EventLogStore {

    private File eventDir;

    private Context context;

    /**
     * Index of the file the next committed read starts in.
     */
    private long readHead;

    private long writeHead;

    /**
     * Number of lines already consumed in file readHead.
     */
    private int readPointer;

    private int writePointer;

    private static final int MAX_ENTRIES_PER_FILE = 200;

    EventLogStore(Context context) {
        this.context = context.getApplicationContext();
        eventDir = new File(this.context.getFilesDir(), "Zenith" + File.separator + "events");
        eventDir.mkdirs();
        PreferenceStore pref = new PreferenceStore(this.context);
        readHead = pref.getLong2(PreferenceStore.DefaultPreferenceKey.DT_LOG_READ_HEAD, 0L);
        writeHead = pref.getLong2(PreferenceStore.DefaultPreferenceKey.DT_LOG_WRITE_HEAD, 0L);
        readPointer = pref.getInt2(PreferenceStore.DefaultPreferenceKey.DT_LOG_READ_POINTER, 0);
        writePointer = pref.getInt2(PreferenceStore.DefaultPreferenceKey.DT_LOG_WRITE_POINTER, 0);
    }

    int pendingCount() {
        // Counts unread lines from the two positions, e.g. readHead 2, readPointer 150, writeHead
        // 3 and writePointer 40 give 1*200 - 150 + 40 = 90. A negative result, meaning the read
        // position is past the write position, is reported as -1.
        int diff = (int) (writeHead - readHead) * MAX_ENTRIES_PER_FILE - readPointer + writePointer;
        return diff >= 0 ? diff : -1;
    }

    public void add(EventRecord record) {
        if (record == null) {
            return;
        }
        // Rotation runs before the write, so a file that reaches 200 lines moves writeHead only on
        // the next add, and writePointer stays at 200 or below.
        rotateIfFull();
        writeRecord(record);
        saveHeads();
    }

    private void saveHeads() {
        PreferenceStore pref = new PreferenceStore(context);
        pref.putLong2(PreferenceStore.DefaultPreferenceKey.DT_LOG_READ_HEAD, readHead);
        pref.putLong2(PreferenceStore.DefaultPreferenceKey.DT_LOG_WRITE_HEAD, writeHead);
        pref.putInt2(PreferenceStore.DefaultPreferenceKey.DT_LOG_READ_POINTER, readPointer);
        pref.putInt2(PreferenceStore.DefaultPreferenceKey.DT_LOG_WRITE_POINTER, writePointer);
    }

    private File[] listLogFiles() {
        File[] files = eventDir.listFiles(new LogFileFilter(this));
        return files;
    }

    private void rotateIfFull() {
        if (writePointer >= MAX_ENTRIES_PER_FILE) {
            writePointer = 0;
            writeHead++;
        }
    }

    private void writeRecord(EventRecord record) {
        BufferedWriter writer = null;
        try {
            File file = fileFor(writeHead);
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            // Each line holds three transformed fields joined by commas. readBatch splits on
            // commas and applies rtmd5 to each part, so the transformed values must contain no
            // comma.
            writer.write(Md5Util.tomd5(record.getAppId()));
            writer.write(",");
            writer.write(Md5Util.tomd5(record.getOpenId()));
            writer.write(",");
            writer.write(Md5Util.tomd5(record.getEventJson()));
            writer.newLine();
            // Advances only when every write succeeded without an exception.
            writePointer++;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private File fileFor(long index) {
        return new File(eventDir, index + ".dtlog");
    }

    private void cleanOldFiles() {
        File[] files = listLogFiles();
        for (File file : files) {
            // Files numbered below readHead are fully consumed. Names not ending in .dtlog parse
            // to Long.MAX_VALUE and are kept.
            if (parseFileIndex(file) < readHead) {
                file.delete();
            }
        }
    }

    private static Long parseFileIndex(File file) {
        String name = file.getName();
        if (name.endsWith(".dtlog")) {
            // Takes the digits before the first dot, e.g. "12.dtlog" gives 12.
            return Long.valueOf(name.substring(0, name.indexOf('.')));
        } else {
            return Long.MAX_VALUE;
        }
    }

    public EventReader createReader() {
        return new EventReader(this);
    }

    static class EventReader {

        private final EventLogStore store;

        /**
         * The reader's own position: it starts from the store's committed position and advances
         * only inside readBatch.
         */
        int pointer;

        long fileIndex;

        private EventReader(EventLogStore store) {
            this.store = store;
            this.pointer = store.readPointer;
            this.fileIndex = store.readHead;
        }

        /**
         * Collects up to size records from the reader's position, moving on through consecutive
         * numbered files as lines run out. It ends short when the next file is missing, and on an
         * I/O error it returns whatever it has read, possibly nothing.
         */
        List<EventRecord> readBatch(int size) {
            List<EventRecord> list = new ArrayList<>(size);
            BufferedReader reader = null;
            try {
                File file = store.fileFor(fileIndex);
                // When the current file is gone, the loop scans forward up to writeHead for the
                // next existing file and starts at its first line.
                if (!file.exists()) {
                    pointer = 0;
                    while (fileIndex < store.writeHead) {
                        // We move to the next file if this file is not exists
                        // but the queue is not empty.
                        fileIndex++;
                        file = store.fileFor(fileIndex);
                        if (file.exists()) {
                            reader = new BufferedReader(new FileReader(file));
                            break;
                        }
                    }
                } else {
                    reader = new BufferedReader(new FileReader(file));
                    // Discards lines consumed earlier, e.g. pointer 150 skips 150 lines.
                    int skip = pointer;
                    while (skip-- > 0 && reader.readLine() != null) ; // Skip lines already read.
                }
                if (file.exists()) {
                    int count = size;
                    while (count > 0) {
                        String line = reader.readLine();
                        if (line != null) {
                            try {
                                String[] kv = line.split(",");
                                // pointer and count move before the record is built, so a line
                                // with fewer than three fields, or one that fails to decode, is
                                // consumed and dropped rather than read again.
                                pointer++;
                                count--;
                                list.add(new EventRecord(
                                        Md5Util.rtmd5(kv[0]),
                                        Md5Util.rtmd5(kv[1]),
                                        Md5Util.rtmd5(kv[2])));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Open a new reader.
                            reader.close();
                            // At the end of a file, reading goes on only if the next-numbered file
                            // exists. Otherwise pointer stays at the end of the current file.
                            File next = store.fileFor(fileIndex + 1);
                            if (!next.exists()) {
                                break;
                            }
                            // Move to the beginning of the new file.
                            pointer = 0;
                            fileIndex++;
                            reader = new BufferedReader(new FileReader(next));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return list;
        }

        /**
         * Commits the reader's position to the store and deletes files now behind readHead. It
         * then appends back, at the write end, every batch record whose app id or open id differs
         * from the uploaded pair, so those records are sent in a later batch.
         */
        void removeRecords(List<EventRecord> records, String appId, String openId) {
            store.readPointer = pointer;
            store.readHead = fileIndex;
            store.saveHeads();
            store.cleanOldFiles();
            for (EventRecord record : records) {
                if (!TextUtils.equals(record.getOpenId(), openId) ||
                        !TextUtils.equals(record.getAppId(), appId)) {
                    store.add(record);
                }
            }
        }
    }
}
