/*
 * Holds an ordered list of ID-tagged byte blocks and serializes them as a size-prefixed block set.
 * getTotalSize adds baseSize to that set's size. putBlock stores each block pre-encoded with an
 * 8-byte length and a 4-byte ID in little-endian order, replacing a block with the same ID in
 * place. toBuffers emits a leading size, the blocks in insertion order and a 24-byte trailer.
 * setPayload and getPayload work on one fixed block ID.
 */
package app.install;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class TlvBlockSet implements Cloneable {
    private final long baseSize;
    private final List<Tuple<Integer, Chunk>> blocks = new ArrayList<>();

    public TlvBlockSet(long baseSize) {
        this.baseSize = baseSize;
    }

    private static class Chunk {
        byte[] data;

        public Chunk(byte[] data) {
            this.data = data;
        }

        public byte[] getPayload() {
            int totalLen = data.length;
            // Skips the 12-byte header written by putBlock, returning only the caller's data.
            int fixedHeader = 4 + 8; //blockID + blockSize
            byte[] block = new byte[totalLen - fixedHeader];
            System.arraycopy(data, fixedHeader, block, 0, block.length);
            return block;
        }
    }

    private byte[] findBlock(int blockID) {
        for (Tuple<Integer, Chunk> chunk : blocks) {
            // The first match is returned; putBlock keeps IDs unique, so at most one matches.
            if (chunk.first == blockID) {
                return chunk.second.getPayload();
            }
        }
        return null;
    }

    private void removeBlock(int blockID) {
        Iterator<Tuple<Integer, Chunk>> chunks = blocks.iterator();
        while (chunks.hasNext()) {
            Tuple<Integer, Chunk> chunk = chunks.next();
            // Removes every block with the ID; nothing happens if it is absent.
            if (chunk.first == blockID) {
                chunks.remove();
            }
        }
    }

    public long getTotalSize() {
        return baseSize + getBlocksSize();
    }

    public void putBlock(int blockID, byte[] data) {
        int fixedHeader = 4 + 8; //blockID + blockSize
        int totalLen = data.length + fixedHeader;
        byte[] block = new byte[totalLen];
        ByteBuffer bb = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
        // The length comes first, then the ID. It counts the ID and data but not itself: 100 data
        // bytes give a 112-byte block whose length field holds 104.
        bb.putLong(totalLen - 8).putInt(blockID);
        bb.put(data); //write block data
        Tuple<Integer, Chunk> refer = new Tuple<>(blockID, new Chunk(block));

        ListIterator<Tuple<Integer, Chunk>> iterator = blocks.listIterator();
        while (iterator.hasNext()) {
            Tuple<Integer, Chunk> next = iterator.next();
            // Replacing in place keeps the block's original position, so serialized order stays
            // stable.
            if (next.first == blockID) {
                iterator.set(refer);
                return;
            }
        }
        blocks.add(refer);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public void setPayload(byte[] data) {
        if (data == null) {
            removeBlock(987894612);
        } else {
            putBlock(987894612, data);
        }
    }

    public long getBaseSize() {
        return baseSize;
    }

    public long getBlocksSize() {
        // The 32 bytes cover the 8-byte leading size and the 24-byte trailer that toBuffers adds.
        // Each block then adds its full encoded length, header included.
        long size = 32L/*start box*/;
        for (Tuple<Integer, Chunk> chunk : blocks) {
            size += chunk.second.data.length;
        }
        return size;
    }

    public byte[] getPayload() {
        return findBlock(987894612);//payload blockID
    }

    public ByteBuffer[] toBuffers() {
        ByteBuffer[] buffers = new ByteBuffer[blocks.size() + 2//start+end
        ];
        // The size excludes the leading 8 bytes. With one 112-byte block the set size is 144 and
        // 136 is written, in both the leading and trailing fields.
        long size = getBlocksSize() - 8L;
        // flip sets each buffer's limit to what was written and its position to 0, so it is ready
        // to read.
        buffers[0] = (ByteBuffer) ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(size).flip();
        int i = 1;
        for (Tuple<Integer, Chunk> chunk : blocks) {
            buffers[i] = ByteBuffer.wrap(chunk.second.data);
            i++;
        }
        // Trailer: the size again, followed by two fixed 8-byte constants.
        buffers[i] = (ByteBuffer) ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN).putLong(size).putLong(2334950737559900225L).putLong(3617552046287187010L).flip();
        return buffers;
    }

    public TlvBlockSet copy() {
        TlvBlockSet dup = new TlvBlockSet(baseSize);
        for (Tuple<Integer, Chunk> chunk : blocks) {
            // The copy has its own list but shares the Chunk objects and their arrays. putBlock on
            // either set adds new Chunks without affecting the other.
            dup.blocks.add(new Tuple<>(chunk.first, chunk.second));
        }
        return dup;
    }
}
