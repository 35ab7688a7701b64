/*
 * Models a ZIP end-of-central-directory record and serializes it in little-endian order, writing a
 * caller-supplied central directory offset instead of the stored one. copy relies on Object.clone,
 * so a copy shares the comment array with the original.
 */
package app.install;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ZipEndRecord implements Cloneable {
    private static final byte[] EMPTY = new byte[0];
    public int diskNumber;
    public int diskWithCentralDir;
    public int entriesOnDisk;
    public int totalEntries;
    public long centralDirSize;
    public long centralDirOffset;
    public long archiveSize;
    public byte[] comment = EMPTY;

    public int getSize() {
        // The fixed part is 22 bytes; a 5-byte comment gives 27.
        return 22 + comment.length; //22=eocd size
    }

    public ByteBuffer toByteBuffer(long newCentralDirOffset) {
        ByteBuffer buffer = ByteBuffer.allocate(getSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Counts are narrowed to 16 bits and sizes and offsets to 32 bits by the casts, so values
        // must fit those widths. archiveSize is not written.
        buffer.putInt(0x06054b50);
        buffer.putShort((short) diskNumber);
        buffer.putShort((short) diskWithCentralDir);
        buffer.putShort((short) entriesOnDisk);
        buffer.putShort((short) totalEntries);
        buffer.putInt((int) centralDirSize);
        // newCentralDirOffset is written in place of centralDirOffset, letting the record point at
        // a central directory at a new position.
        buffer.putInt((int) newCentralDirOffset);
        buffer.putShort((short) comment.length);
        buffer.put(comment);
        buffer.flip();
        return buffer;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }


    public void setComment(byte[] data) {
        // Null and empty input both map to the shared EMPTY array, so this setter never leaves
        // comment null.
        comment = (data == null || data.length == 0) ? EMPTY : data;
    }

    public ZipEndRecord copy() {
        ZipEndRecord endRecord = null;
        try {
            endRecord = (ZipEndRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here; the checked
            // exception is rethrown as an Error.
            throw new Error(e);
        }
        return endRecord;
    }
}
