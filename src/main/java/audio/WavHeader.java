/*
 * Holds the fields of a canonical 44-byte PCM WAV header and toBytes serializes them in RIFF
 * order, little-endian; parse reads the format fields back from a byte array and finds the data
 * chunk. PcmToWav fills the public fields and calls toBytes.
 */
package audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WavHeader {

    /*
     * att ChunkID &ChunkSize & Format
     */
    public final char[] riffId = {'R', 'I', 'F', 'F'};// ChunkID
    public int chunkSize;// ChunkSize
    public char[] waveId = {'W', 'A', 'V', 'E'};// Format

    /*
     * att Subchunk1ID & Subchunk1Size & AudioFormat & NumChannels &
     * SampleRate & ByteRate & BlockAlign & BitsPerSample
     */
    public char[] fmtId = {'f', 'm', 't', ' '};// Subchunk1ID
    public int fmtChunkSize;// Subchunk1Size
    public short audioFormat;// AudioFormat
    public short channels;// NumChannels
    public int sampleRate;// SampleRate
    public int byteRate;// ByteRate
    public short blockAlign;// BlockAlign
    public short bitsPerSample;// BitsPerSample

    /*
     * data chunk
     * */
    public char[] dataId = {'d', 'a', 't', 'a'};// Subchunk2ID
    public int dataSize;// Subchunk2Size

    /**
     * Each char is written as one byte, so the chunk ids must stay ASCII.
     */
    private void writeChars(ByteArrayOutputStream bos, char[] charsId) {
        for (int i = 0; i < charsId.length; i++) {
            bos.write((byte) charsId[i]);
        }
    }

    /**
     * Each shift pair isolates one byte: the left shift drops the higher bytes and the arithmetic
     * right shift by 24 brings the wanted byte to the bottom, e.g. 0x12345678 is written as 78 56
     * 34 12.
     */
    private void writeInt(ByteArrayOutputStream bos, int val) throws IOException {
        byte[] intBuffer = new byte[4];
        intBuffer[3] = (byte) (val >> 24);
        intBuffer[2] = (byte) ((val << 8) >> 24);
        intBuffer[1] = (byte) ((val << 16) >> 24);
        intBuffer[0] = (byte) ((val << 24) >> 24);
        bos.write(intBuffer);
    }

    /**
     * Same technique on the low two bytes; short fields widen to int at the call, e.g. 16 is
     * written as 10 00.
     */
    private void writeShort(ByteArrayOutputStream bos, int val)
            throws IOException {
        byte[] intBuffer = new byte[2];

        intBuffer[1] = (byte) (val << 16 >> 24);
        intBuffer[0] = (byte) (val << 24 >> 24);
        bos.write(intBuffer);
    }

    /*
     * call to transfer object to byte array
     */
    public byte[] toBytes() throws IOException {
        // Field order gives 12 bytes for the RIFF part, 24 for the fmt chunk (id, size and 16
        // bytes of format) and 8 for the data header, 44 in total.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        writeChars(bos, riffId);
        writeInt(bos, chunkSize);
        writeChars(bos, waveId);
        writeChars(bos, fmtId);
        writeInt(bos, fmtChunkSize);
        writeShort(bos, audioFormat);
        writeShort(bos, channels);
        writeInt(bos, sampleRate);
        writeInt(bos, byteRate);
        writeShort(bos, blockAlign);
        writeShort(bos, bitsPerSample);
        writeChars(bos, dataId);
        writeInt(bos, dataSize);
        bos.flush();
        byte[] r = bos.toByteArray();
        bos.close();
        return r;
    }
    /**
     * Result of parse; dataSize is the size stored in the data chunk header.
     */
    public static class WavInfo {
        public int channels;
        public int sampleRate;
        public int bitsPerSample;
        public int dataSize;
        public int dataOffset; // data区之后
    }

    public static WavInfo parse(byte[] data) {
        WavInfo info = new WavInfo();

        // Rejects arrays shorter than a canonical header or lacking the RIFF and WAVE ids.
        if (data.length < 44 || !"RIFF".equals(new String(data, 0, 4)) || !"WAVE".equals(new String(data, 8, 4))) {
            throw new IllegalArgumentException("Invalid WAV file");
        }

        // 解析基本信息
        info.channels = data[22] & 0xff | (data[23] & 0xff) << 8;
        // Fixed offsets of the canonical layout: channels at 22, sample rate at 24 and bits per
        // sample at 34, all little-endian.
        info.sampleRate = (data[24] & 0xff) | ((data[25] & 0xff) << 8) | ((data[26] & 0xff) << 16) | ((data[27] & 0xff) << 24);
        info.bitsPerSample = (data[34] & 0xff) | ((data[35] & 0xff) << 8);

        // 查找data chunk
        int dataOffset = 36;
        // The scan moves one byte at a time from 36, so extra chunks before data are skipped, and
        // stops 8 bytes before the end so the id and size can be read. For a header from toBytes,
        // data is found at 36 and dataOffset becomes 44.
        while (dataOffset < data.length - 8 && !"data".equals(new String(data, dataOffset, 4))) {
            dataOffset++;
        }

        if (dataOffset >= data.length - 8) {
            throw new IllegalArgumentException("WAV data chunk not found");
        }

        info.dataSize = (data[dataOffset + 4] & 0xff) | ((data[dataOffset + 5] & 0xff) << 8) | ((data[dataOffset + 6] & 0xff) << 16) | ((data[dataOffset + 7] & 0xff) << 24);
        info.dataOffset = dataOffset + 8;

        return info;
    }
}
