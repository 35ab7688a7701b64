package app.codec;

/**
 * Holds output in a growable byte array; subclasses write at writePos and callers drain from
 * readPos through read.
 */
public abstract class BaseCodec {
    private final int unencodedBlockSize;
    private final int encodedBlockSize;
    protected final int chunkSize;
    protected final byte pad = '=';
    protected byte[] buffer;
    protected int writePos;
    private int readPos;
    protected int workPos;
    protected int workBits;
    protected boolean eof;
    private final int chunkSeparatorLength;

    protected BaseCodec(int unencodedBlockSize, int encodedBlockSize, int lineLength, int chunkSeparatorLength) {
        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        boolean useChunking = lineLength > 0 && chunkSeparatorLength > 0;
        // Chunk size is rounded down to whole encoded blocks, e.g. lineLength 76 with 4-byte
        // blocks gives 76, and 10 gives 8; zero disables chunking.
        this.chunkSize = useChunking ? (lineLength / encodedBlockSize) * encodedBlockSize : 0;
        this.chunkSeparatorLength = chunkSeparatorLength;
    }

    private void ensureBuffer() {
        byte[] newBuffer;
        byte[] oldBuffer = buffer;
        if (oldBuffer == null) {
            // Initialize new buffer
            newBuffer = new byte[getDefaultBufferSize()];
            writePos = 0;
            readPos = 0;
        } else {
            // Double the buffer size
            newBuffer = new byte[oldBuffer.length * 2];
            // Doubling keeps every byte in place, so writePos and readPos stay valid after growth.
            System.arraycopy(oldBuffer, 0, newBuffer, 0, oldBuffer.length);
        }
        buffer = newBuffer;
    }

    private void reset() {
        buffer = null;
        writePos = 0;
        readPos = 0;
        workPos = 0;
        workBits = 0;
        eof = false;
    }

    protected void ensureCapacity(int additionalLength) {
        byte[] buf = buffer;
        // Grows only when the pending write would overrun the array; a null buffer is allocated at
        // the default size with positions reset.
        if (buf == null || buf.length < writePos + additionalLength) {
            ensureBuffer();
        }
    }

    abstract void encode(byte[] in, int inPos, int inAvail);

    protected abstract boolean isAlphabetByte(byte b);

    int available() {
        return buffer != null ? writePos - readPos : 0;
    }

    int read(byte[] dest, int pos, int length) {
        if (buffer != null) {
            int len = Math.min(available(), length);
            System.arraycopy(buffer, readPos, dest,pos, len);
            readPos += len;
            // Once fully drained the buffer is dropped, so the next write starts a fresh array
            // from position zero.
            if (readPos >= writePos) {
                buffer = null; // all buffered data has been read
            }
            return len;
        } else {
            // -1 means end of stream only after eof was set; 0 means nothing is buffered yet.
            return eof ? -1 : 0;
        }
    }

    public byte[] decodeString(String str) {
        return decode(str.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    protected int getDefaultBufferSize() {
        return 8192;
    }

    /**
     * Decodes an encoded byte array into an unencoded byte array
     *
     * @param input
     *            byte array to decode
     * @return A byte array containing the decoded data
     */
    public byte[] decode(byte[] input) {
        // Clears state left by an earlier call so one instance can decode repeatedly.
        reset();
        if (input == null || input.length == 0) {
            // Null and empty input are returned as given.
            return input;
        }
        encode(input, 0, input.length);
        // A second pass with -1 as the length tells the subclass that input has ended, so it can
        // flush a partial block.
        encode(input, 0, -1);

        // All written bytes are read out at once, which also releases the buffer.
        byte[] result = new byte[writePos];
        read(result, 0, writePos);
        return result;
    }

    /**
     * Tests whether the given byte array contains at least one pad byte or alphabet byte.
     *
     * @param input
     *            byte array to test
     * @return {@code true} if any byte is the pad character or a valid character in the alphabet
     */
    protected boolean containsEncodable(byte[] input) {
        if (input == null) {
            return false;
        }
        for (byte c : input) {
            if (pad == c || isAlphabetByte(c)) {
                return true;
            }
        }
        return false;
    }
}
