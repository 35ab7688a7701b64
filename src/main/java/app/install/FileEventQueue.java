/*
 * Persists tracked events as text records in two files under the app's files directory. New events
 * are appended to the pending file, and takeBatch moves records from it into the ".t" batch file.
 * Each record is comma-separated fields ending in ';', so counting ';' counts records. count is an
 * in-memory total over both files: it is rebuilt from disk in the constructor and adjusted by add,
 * dropHead and clear, and isFull treats 100 as the cap.
 */
package app.install;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileEventQueue {
    private final File pendingFile;
    private final File batchFile;
    private int count;

    public FileEventQueue(Context context, String fileName) {
        pendingFile = new File(context.getFilesDir(), fileName);
        batchFile = new File(context.getFilesDir(), fileName + ".t");
        count = countRecords(pendingFile) + countRecords(batchFile);
    }

    private int countRecords(File file) {
        String raw = FileIo.read(file);
        int total = 0;
        int idx = 0;
        // Counts every ';' in the text; trailing text without a closing ';' is not counted as a
        // record.
        while ((idx = raw.indexOf(";", idx)) != -1) {
            total++;
            idx++;
        }
        return total;
    }

    // Returns the position just after the given number of records, or after the last complete one.
    private int findCutIndex(String raw, int records) {
        int idx = 0;
        int total = 0;
        // Example: "a;b;c" with records 2 finds ';' at 1 (total 1, idx 2), then at 3 (total 2, idx
        // 4), returning 4. With records 5 it also returns 4 and leaves "c" behind. The do-while
        // takes one record even when records is zero or below.
        do {
            int next = raw.indexOf(";", idx);
            if (next == -1) {
                return idx;
            }
            total++;
            idx = next + 1;
        } while (total < records);
        return idx;
    }

    private void append(String data) {
        FileIo.write(pendingFile, data, true);
        pendingFile.length();
    }

    private String formatEvent(TrackEvent event) {
        StringBuilder buff = new StringBuilder();
        // Fields are name, timestamp, duration and encoded extra, each only when present. Each is
        // followed by a comma, and the final comma is replaced by ';'.
        if (!TextUtils.isEmpty(event.getName())) {
            buff.append(event.getName()).append(",");
        }
        if (event.getTimestamp() != null) {
            buff.append(event.getTimestamp()).append(",");
        }
        if (event.getDuration() != null) {
            buff.append(event.getDuration()).append(",");
        }
        if (event.getExtra() != null && event.getExtra().size() > 0) {
            try {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, String> en : event.getExtra().entrySet()) {
                    json.put(en.getKey(), en.getValue());
                }
                // Extra is serialized to JSON and then encoded by TextCodec. A JSONException drops
                // only the extra field, keeping the rest of the record.
                String extra = TextCodec.encode(json.toString());
                buff.append(extra).append(",");
            } catch (JSONException e) {
            }
        }
        // An event with no fields produces an empty string, so nothing is written for it.
        if (buff.length() > 0) {
            buff.setLength(buff.length() - 1); //strip off last /,/
            buff.append(";");
        }
        String data = buff.toString();
        int length = data.getBytes(Constants.CHARSET).length;
        return data;
    }

    public void add(TrackEvent event) {
        append(formatEvent(event));
        count += 1;
    }

    public boolean isEmpty() {
        return count <= 0;
    }

    public boolean isFull() {
        return count >= 100;
    }

    public void dropHead() {
        // Discards every record in the batch file and subtracts that many from count; the pending
        // file is untouched.
        int bc = countRecords(batchFile);
        FileIo.write(batchFile, "", false);
        count -= bc;
    }

    public void clear() {
        pendingFile.delete();
        batchFile.delete();
        count = 0;
    }

    public String takeBatch() {
        int aLoad = 50;
        int bSize = countRecords(batchFile);
        String bc = FileIo.read(batchFile);
        // A batch file already holding more than 50 records is returned as is, and nothing moves
        // from pending.
        if (bSize > aLoad) {
            return bc;
        }

        String ac = FileIo.read(pendingFile);

        // Otherwise the batch is topped up to 100 records. For example, with 30 in the batch, up
        // to 70 complete records are cut from the front of pending and appended.
        int takeIdx = findCutIndex(ac, 100 - bSize);
        String batchA = ac.substring(0, takeIdx);
        bc += batchA;
        // The batch is saved before pending is trimmed, so an interruption between the two writes
        // leaves records in both files rather than losing them.
        FileIo.write(batchFile, bc, false);//save
        FileIo.write(pendingFile, ac.substring(takeIdx), false);//drop the taken part of the pending file

        return bc;
    }
}
