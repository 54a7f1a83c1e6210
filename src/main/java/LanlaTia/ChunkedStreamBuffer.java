/*
 * Buffers bytes in a fixed 131072-byte array for a chunked frame stream. It reads from a source
 * through length-limited chunks and writes to a sink either directly or as deferred,
 * length-prefixed frames. Subclasses supply fillSource and flushSink; readFromSource and
 * writeChunk are the helpers that apply chunk limits and frame headers. On the read side, limit
 * counts the bytes left in the current chunk and readChunkHeader reloads it. On the write side,
 * first makes the opcode header go out once, and pending holds deferred bytes until they pass
 * 131072 or finish runs.
 */
package LanlaTia;

abstract class ChunkedStreamBuffer extends FrameStream implements ByteSource, ByteSink
{
    protected byte[] buffer = new byte[131072];
    protected int readPos;
    protected int writePos;
    /**
     * Bytes left in the current incoming chunk; setLimit maps any negative value to -1, which
     * readFromSource treats as no limit.
     */
    private long limit;
    private boolean flushOnEnd;
    private ByteSource source;
    /**
     * True until writeChunk has emitted the opening header bytes.
     */
    private boolean first;
    private ByteSink sink;
    /**
     * Deferred output not yet framed; it is always written later behind a length prefix.
     */
    private ByteAccumulator pending;

    public ChunkedStreamBuffer() {
        this.pending = new ByteAccumulator();
        this.limit = 0L;
        this.flushOnEnd = false;
        this.source = null;
        this.first = true;
        this.sink = null;
        this.readPos = (this.writePos = 0);
        this.pending.clear();
    }

    @Override
    public boolean isChunked() {
        return true;
    }

    public abstract int bytesAvailable();

    public void setLimit(long limit) {
        if(limit<0L) {
            limit = -1L;
        }
        this.limit = limit;
    }

    public void setFlushOnEnd(boolean flushOnEnd) {
        this.flushOnEnd = flushOnEnd;
    }

    public void setSource(ByteSource source) {
        this.source = source;
    }

    public void setSink(ByteSink sink) {
        this.sink = sink;
    }

    protected long getLimit() {
        return this.limit;
    }

    protected boolean isFlushOnEnd() {
        return this.flushOnEnd;
    }

    protected boolean hasSource() {
        return this.source!=null;
    }

    protected boolean hasSink() {
        return this.sink!=null;
    }

    @Override
    public int readByte() throws StreamException {
        if(this.readPos>=this.writePos) {
            this.fillSource();
            // After fillSource, a writePos of 0 is taken as end of data, so fillSource must leave
            // writePos at 0 when the source has nothing more.
            if(this.writePos==0) {
                return -1;
            }
        }
        return (int)this.buffer[this.readPos++] & 0xFF;
    }

    @Override
    public int readBytes(byte[] buffer, int length) throws StreamException {
        int destPos = 0;
        // The first byte goes through readByte so an empty source reports -1 rather than 0; after
        // that the method returns the count so far if the source runs dry.
        int b = this.readByte();
        if(b==-1) {
            return b;
        }
        buffer[destPos++] = (byte)b;
        --length;
        while(length>0) {
            if(this.readPos>=this.writePos) {
                this.fillSource();
                if(this.writePos==0) {
                    return destPos;
                }
            }
            // Copies whatever is buffered, up to the remaining length: 100 requested with 40
            // buffered copies 40 and then refills for the rest.
            int copyLen = (length<this.writePos-this.readPos)?
                length:
                this.writePos-this.readPos;
            SystemUtil.arraycopy(this.buffer, this.readPos, buffer, destPos, copyLen);
            length -= copyLen;
            this.readPos += copyLen;
            destPos += copyLen;
        }
        return destPos;
    }

    public void rewind() {
        // Only the read position is reset, so the bytes up to writePos are read again.
        this.readPos = 0;
    }

    @Override
    public void write(byte[] buffer, int length) throws StreamException {
        int bufferIndex = 0;
        while(length>0) {
            // A full buffer is flushed before more is copied, and each copy is capped by the space
            // left: with writePos at 131000 and 200 bytes, 72 are copied first and the other 128
            // after the flush.
            if(this.writePos>=131072) {
                this.flushBuffer();
            }
            int copyLength = SystemUtil.min(length, 131072 - this.writePos);
            SystemUtil.arraycopy(buffer, bufferIndex, this.buffer, this.writePos, copyLength);
            this.writePos += copyLength;
            length -= copyLength;
            bufferIndex += copyLength;
        }
    }

    @Override
    public void flushBuffer() throws StreamException {
        this.flushSink();
        // The subclass's flushSink runs first so its output reaches the sink before the sink
        // flushes; the sink must be set.
        this.sink.flushBuffer();
    }

    @Override
    public void finish(boolean finishOutput) throws StreamException {
        this.flushBuffer();
        this.writeEnd();
        // Leftover deferred bytes go out as a last frame whose length prefix has its flag false,
        // unlike the full frames writeChunk sends with true.
        if(this.pending.size()>0) {
            ByteAccumulator scratch = new ByteAccumulator();
            FrameStream.writeLength(scratch, this.pending.size(), false);
            this.sink.write(scratch.getBytes(), scratch.size());
            this.sink.write(this.pending.getBytes(), this.pending.size());
            this.pending.clear();
        }
        if(finishOutput) {
            this.sink.finish(finishOutput);
        }
    }

    protected abstract void fillSource() throws StreamException;

    protected int readFromSource(byte[] buffer, int length) throws StreamException {
        if(this.source==null) {
            throw new StreamException(105, SystemUtil.getErrorMessage(105));
        }
        // While the flush flag is set and the current chunk is used up, the next header is read,
        // which skips zero-length chunks.
        while(this.isFlushOnEnd() && this.getLimit()==0L) {
            this.readChunkHeader();
        }
        // A non-negative limit caps the request (4096 requested with limit 10 reads at most 10);
        // -1 leaves the length as given. A resulting length of 0 returns -1.
        if(this.getLimit()>=0L) {
            length = ((long)length<this.getLimit())?
                         length:
                         (int)this.getLimit()
            ;
        }
        if(length<=0) {
            return -1;
        }
        int sourceBytesRead = this.source.readBytes(buffer, length);
        if(sourceBytesRead<0) {
            return sourceBytesRead;
        }
        // The limit counts down by the bytes actually read, and at 0 the next chunk header is
        // loaded.
        if(this.getLimit()>=0L) {
            this.setLimit(this.getLimit() - sourceBytesRead);
            if(this.getLimit()==0L) {
                this.readChunkHeader();
            }
        }
        return sourceBytesRead;
    }

    protected abstract void flushSink() throws StreamException;

    protected void writeEnd() throws StreamException {
    }

    protected void writeChunk(byte[] buffer, int length) throws StreamException {
        // On the first chunk only, the opcode byte goes straight to the sink, and the frame header
        // bytes then either join the pending data or follow directly.
        if(this.first) {
            ByteAccumulator scratch = new ByteAccumulator();
            this.writeChunkHeader(scratch);
            this.sink.write(scratch.getBytes(), scratch.size());
            this.pending.clear();
            if(this.isDeferred()) {
                this.pending.append(this.getHeaderBytes(), this.getHeaderLength());
            }
            else {
                this.sink.write(this.getHeaderBytes(), this.getHeaderLength());
            }
            this.first = false;
        }
        if(this.isDeferred()) {
            this.pending.append(buffer, length);
            // Full 131072-byte frames are sent only while more than that is held: 300000 pending
            // bytes yield two frames and leave 37856 for later calls or for finish.
            while(this.pending.size()>131072) {
                ByteAccumulator scratch = new ByteAccumulator();
                FrameStream.writeLength(scratch, 131072, true);
                this.sink.write(scratch.getBytes(), scratch.size());
                this.sink.write(this.pending.getBytes(), 131072);
                this.pending.discard(131072);
            }
        }
        else {
            this.sink.write(buffer, length);
        }
    }

    private void readChunkHeader() throws StreamException {
        // Does nothing unless deferred framing, flush-on-end and a source are all present; an
        // early end of the source raises error 105.
        if(!this.isDeferred()) {
            return;
        }
        if(!this.isFlushOnEnd()) {
            return;
        }
        if(!this.hasSource()) {
            return;
        }
        byte[] header = new byte[5];
        int b = this.source.readByte();
        if(b<0) {
            throw new StreamException(105, SystemUtil.getErrorMessage(105));
        }
        header[0] = (byte)b;
        // The first byte tells how many more header bytes follow, and the array has room for four
        // more; the full header then gives the chunk length and the flush flag.
        long length = FrameStream.readLength(header, this.isDeferred(), true);
        for(int i = 0; i<length; i++) {
            b = this.source.readByte();
            if(b<0) {
                throw new StreamException(105, SystemUtil.getErrorMessage(105));
            }
            header[i + 1] = (byte)b;
        }
        this.setLimit(FrameStream.readLength(header, this.isDeferred(), false));
        this.setFlushOnEnd(FrameStream.readFlushFlag(header[0]));
    }

    private void writeChunkHeader(ByteAccumulator sink) {
        if(this.isDeferred()) {
            // Deferred header: bits 128 and 64 plus the low six opcode bits, so opcode 5 gives
            // 197. Otherwise bit 128, the low four opcode bits shifted left by two, and 3, so
            // opcode 5 gives 151.
            byte header = 64;
            byte firstByte = (byte)(128 | header | this.getOpcode() & 0x3F);
            sink.appendByte(firstByte);
        }
        else {
            byte firstByte = (byte)(128 | (this.getOpcode() & 0xF) << 2 | 3);
            sink.appendByte(firstByte);
        }
    }
}
