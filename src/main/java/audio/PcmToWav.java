/*
 * Wraps raw 16-bit mono PCM files as WAV by writing a 44-byte header built with WavHeader and then
 * copying the PCM bytes after it. convertPcmToWav handles one file, with 24000 Hz as the default
 * rate; mergePcmToWav first concatenates recorded segments into a temporary PCM file beside the
 * target and converts that.
 */
package audio;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PcmToWav {

    /**
     * 将pcm转成Wav
     */
    public static boolean convertPcmToWav(String pcmPath, String toWavPath, boolean deleteOriginal) {
        // The default rate matches the 24000 Hz at which AudioRecorder records.
        return convertPcmToWav(pcmPath, toWavPath, deleteOriginal, 24000);
    }

    /**
     * 将pcm转成Wav, 16位单声道, 采样率由录音决定
     */
    public static boolean convertPcmToWav(String pcmPath, String toWavPath, boolean deleteOriginal, int sampleRate) {
        //先得到从录音文件的大小,为了后面计算wav文件的大小
        File file = new File(pcmPath);
        if (!file.exists()) return false;
        int totalAudioLen = (int) (file.length());

        //填入参数，比特率等等。这里用的是16位单声道 24000 hz
        WavHeader header = new WavHeader();
        //由于不包括RIFF和WAV
        header.chunkSize = totalAudioLen + 36;
        // Example: one second at 24000 Hz is 48000 bytes, giving chunkSize 48036 (the 44-byte
        // header minus the 8 bytes of the RIFF id and size field), blockAlign 2 and byteRate
        // 48000.
        header.fmtChunkSize = 16;
        header.bitsPerSample = 16;
        header.channels = 1;
        header.audioFormat = 1;
        header.sampleRate = sampleRate;
        header.blockAlign = (short) (header.channels * header.bitsPerSample / 8);
        header.byteRate = header.sampleRate * header.channels * header.bitsPerSample / 8;
        header.dataSize = totalAudioLen;

        byte[] h;
        try {
            h = header.toBytes();
        } catch (IOException e) {
            Log.e("PcmToWav", e.getMessage());
            return false;
        }

        // Any header length other than the canonical 44 bytes aborts before the target file is
        // touched.
        if (h.length != 44) return false;
        File newFile = new File(toWavPath);
        // An existing WAV at the target is removed before writing.
        if (newFile.exists()) {
            newFile.delete();
        }
        //先将wav文件头信息写入，再将整个pcm文件贴入
        try {
            byte[] buffer = new byte[4096]; //4K的buffer
            OutputStream os = new BufferedOutputStream(new FileOutputStream(toWavPath));
            os.write(h, 0, h.length);
            InputStream is = new BufferedInputStream(new FileInputStream(file));
            int off;
            while ((off = is.read(buffer)) != -1) {
                os.write(buffer, 0, off);
            }
            is.close();
            os.close();
        } catch (FileNotFoundException e) {
            Log.e("PcmToWav", e.getMessage());
            return false;
        } catch (IOException e) {
            Log.e("PcmToWav", e.getMessage());
            return false;
        }
        // The PCM is deleted only after the copy succeeded; on failure it is kept and false is
        // returned.
        if (deleteOriginal) {
            file.delete();
        }

        Log.i("PcmToWav", "makePCMFileToWAVFile  success!" + new SimpleDateFormat("yyyy-MM-dd hh:mm").format(new Date()));
        return true;
    }

    /**
     * Joins recorded segments, named as for {@link RecordFiles#getPcmPath}, in list order into one
     * WAV file; the segments are deleted once the WAV has been written.
     */
    public static boolean mergePcmToWav(List<String> segmentNames, String toWavPath, int sampleRate) {
        // The merged PCM sits beside the target with ".pcm" appended, and the conversion below
        // deletes it through its deleteOriginal flag.
        String mergedPcmPath = toWavPath + ".pcm";
        byte[] buffer = new byte[4096];
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(mergedPcmPath))) {
            for (String name : segmentNames) {
                File segment = new File(RecordFiles.getPcmPath(name));
                // Missing segments are skipped rather than failing the merge.
                if (!segment.exists()) continue;
                try (InputStream is = new BufferedInputStream(new FileInputStream(segment))) {
                    int read;
                    while ((read = is.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("PcmToWav", "mergePcmToWav: " + e.getMessage());
            // On a copy failure the partial merge is removed and the segments are kept.
            new File(mergedPcmPath).delete();
            return false;
        }
        boolean success = convertPcmToWav(mergedPcmPath, toWavPath, true, sampleRate);
        if (success) {
            // Segments are deleted only once the WAV has been written.
            for (String name : segmentNames) {
                new File(RecordFiles.getPcmPath(name)).delete();
            }
        }
        return success;
    }
}
