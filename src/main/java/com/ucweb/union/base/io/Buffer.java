/*
 * Keeps bytes in one array between pos (the head) and limit (the tail): writes append at limit and
 * reads advance pos, so size() is limit - pos. Other buffers and Sources move bytes in through
 * write(Buffer, long), which copies from the source's array and then advances the source's head.
 * readShort, read and the read-all methods consume bytes; snapshot copies them and leaves them in
 * place. ensureRoom keeps the free space at the tail large enough before every append.
 */
package com.ucweb.union.base.io;

import java.io.EOFException;
import java.io.IOException;

/**
 * Bytes in memory: written at the tail, read from the head. Both a BufferedSource and a Sink.
 */
public final class Buffer implements BufferedSource, Sink {
    private byte[] data = new byte[0];
    private int pos;
    private int limit;

    /** The number of bytes held. */
    public long size() {
        return limit - pos;
    }

    public Buffer write(byte[] source, int offset, int byteCount) {
        // Rejects a negative offset or count, or a range that runs past the end of source, before
        // anything is copied.
        if (offset < 0 || byteCount < 0 || offset + byteCount > source.length) {
            throw new ArrayIndexOutOfBoundsException("offset=" + offset + " byteCount=" + byteCount);
        }
        ensureRoom(byteCount);
        System.arraycopy(source, offset, data, limit, byteCount);
        limit += byteCount;
        return this;
    }

    public Buffer write(byte[] source) {
        return write(source, 0, source.length);
    }

    /**
     * Makes room for byteCount more bytes at the tail. If the tail has no room but the array is
     * big enough, it moves the held bytes to the front. For example, with length 256, pos 200,
     * limit 250 and byteCount 10, the 50 held bytes move to index 0. Otherwise it allocates at
     * least size + byteCount bytes, 256, or double the old length. An empty buffer writing 5 bytes
     * gets a 256-byte array.
     */
    private void ensureRoom(int byteCount) {
        if (data.length - limit >= byteCount) {
            return;
        }
        int size = limit - pos;
        byte[] target = data;
        if (data.length < size + byteCount) {
            target = new byte[Math.max(size + byteCount, Math.max(256, data.length * 2))];
        }
        System.arraycopy(data, pos, target, 0, size);
        data = target;
        pos = 0;
        limit = size;
    }

    /** Removes and returns all bytes. */
    public byte[] readByteArray() {
        byte[] out = new byte[limit - pos];
        System.arraycopy(data, pos, out, 0, out.length);
        // Resetting both to 0 lets the next write start at the front of the array without a
        // compaction.
        pos = limit = 0;
        return out;
    }

    /** A copy of the bytes held, leaving them in place. */
    public ByteString snapshot() {
        byte[] out = new byte[limit - pos];
        System.arraycopy(data, pos, out, 0, out.length);
        return new ByteString(out);
    }

    @Override
    public void write(Buffer source, long byteCount) {
        if (byteCount < 0 || byteCount > source.size()) {
            throw new IllegalArgumentException("byteCount=" + byteCount + " size=" + source.size());
        }
        // Copies before advancing source.pos, so the bytes leave source only after they are in
        // this buffer.
        write(source.data, source.pos, (int) byteCount);
        source.pos += (int) byteCount;
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        if (byteCount < 0) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        // An empty buffer reports the end with -1, even though more bytes may be written later.
        if (pos == limit) {
            return -1;
        }
        long count = Math.min(byteCount, size());
        sink.write(this, count);
        return count;
    }

    @Override
    public boolean exhausted() {
        return pos == limit;
    }

    @Override
    public short readShort() throws IOException {
        if (size() < 2) {
            throw new EOFException();
        }
        // Big-endian order: the bytes 0x12, 0x34 give 0x1234, and 0xFF, 0xFE give 0xFFFE, which
        // the cast turns into -2.
        int value = (data[pos] & 0xff) << 8 | (data[pos + 1] & 0xff);
        pos += 2;
        return (short) value;
    }

    @Override
    public int read(byte[] sink, int offset, int byteCount) {
        if (pos == limit) {
            return -1;
        }
        int count = (int) Math.min(byteCount, size());
        System.arraycopy(data, pos, sink, offset, count);
        pos += count;
        return count;
    }

    @Override
    public ByteString readByteString() {
        return new ByteString(readByteArray());
    }

    @Override
    public String readUtf8() {
        return new String(readByteArray(), ByteString.UTF_8);
    }

    @Override
    public long readAll(Sink sink) throws IOException {
        // Writes everything held in one call, and returns 0 without calling the sink when the
        // buffer is empty.
        long count = size();
        if (count > 0) {
            sink.write(this, count);
        }
        return count;
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
