/*
 * Holds one slice of encoded recorder audio with its sequence number and end flag.
 */
package app.tai;

/**
 * 录音分片
 */
public class AudioChunk {
    public int seqId = 1;
    public boolean end = false;
    public byte[] data;
    public long length;
}
