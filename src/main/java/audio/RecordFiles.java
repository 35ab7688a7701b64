/*
 * Maps a recording name to its PCM or WAV path by adding the extension when missing and prefixing
 * the app's cache directory, e.g. "abc" becomes that directory plus "abc.pcm".
 */
package audio;

import android.text.TextUtils;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.utils.GeneralUtils;

public class RecordFiles {

    public static String getPcmPath(String fileName) {
        if (TextUtils.isEmpty(fileName)) return "";
        String fileNames = fileName;
        if (!fileName.endsWith(".pcm")) {
            fileNames = fileName + ".pcm";
        }
        return GeneralUtils.getCacheDirectory(App.getAppContext()) + fileNames;

    }

    public static String getWavPath(String fileName) {
        // Only null yields "" here; unlike getPcmPath, an empty name still gets a path ending in
        // ".wav".
        if (fileName == null) return "";
        String fileNames = fileName;
        if (!fileName.endsWith(".wav")) {
            fileNames = fileName + ".wav";
        }
        return GeneralUtils.getCacheDirectory(App.getAppContext()) + fileNames;
    }
}
