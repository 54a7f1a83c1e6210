package LanlaTia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StreamsAndFilesTest {
    @TempDir
    Path dir;

    /**
     * A ChunkedStreamBuffer set to deferred mode with opcode 2 and a one-byte header 'H'.
     */
    static class Frames extends ChunkedStreamBuffer {
        Frames() {
            this.deferred = true;
            this.opcode = 2;
            this.headerBytes = new byte[] {'H'};
        }

        public int bytesAvailable() {
            return writePos - readPos;
        }

        protected void fillSource() throws StreamException {
            readPos = 0;
            // readFromSource may return a negative count at the end; clamping to 0 keeps writePos
            // - readPos from going negative.
            writePos = Math.max(readFromSource(buffer, buffer.length), 0);
        }

        protected void flushSink() throws StreamException {
            // The whole filled buffer goes out as one chunk and the buffer starts empty again.
            writeChunk(buffer, writePos);
            writePos = 0;
        }
    }

    static ByteSource source(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        return new ByteSource() {
            public int readByte() {
                return in.read();
            }

            public int readBytes(byte[] b, int n) {
                return in.read(b, 0, n);
            }
        };
    }

    @Test
    void chunkedDataReadsBackWhatWasWritten() throws Exception {
        byte[] data = new byte[200000];
        new Random(7).nextBytes(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Frames writer = new Frames();
        writer.setSink(new ByteSink() {
            public void write(byte[] b, int n) {
                out.write(b, 0, n);
            }

            public void flushBuffer() {
            }

            public void finish(boolean all) {
            }
        });
        writer.write(data, data.length);
        writer.finish(true);
        byte[] framed = out.toByteArray();
        // The first framed byte carries the two high flag bits with opcode 2: 0x80 | 0x40 | 2 =
        // 0xC2.
        assertEquals((byte)(0x80 | 0x40 | 2), framed[0]);

        Frames reader = new Frames();
        // The reader is given the framed bytes minus the first one, and its output starts with its
        // own header byte 'H' followed by the payload.
        reader.setSource(source(Arrays.copyOfRange(framed, 1, framed.length)));
        reader.setFlushOnEnd(true);
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        // 50000-byte reads against 200000 bytes of data force several reads across chunk
        // boundaries.
        byte[] part = new byte[50000];
        for (int n; (n = reader.readBytes(part, part.length)) > 0; ) {
            back.write(part, 0, n);
        }
        byte[] expected = new byte[data.length + 1];
        expected[0] = 'H';
        System.arraycopy(data, 0, expected, 1, data.length);
        assertArrayEquals(expected, back.toByteArray());
    }

    @Test
    void truncatedChunkHeaderIsAnError() {
        Frames reader = new Frames();
        // A length field of 126 followed by only one more byte ends mid-header; reading it fails
        // with code 105.
        reader.setSource(source(new byte[] {(byte)(0x80 | 126), 1}));
        reader.setFlushOnEnd(true);
        assertEquals(105, assertThrows(StreamException.class, reader::readByte).getCode());
    }

    @Test
    void heapGivesNodesInWeightOrder() {
        // Symbol 1 has weight 0 and is left out, so the five nodes come back in weight order 1, 2,
        // 3, 5, 9, giving symbols 2, 7, 4, 0, 3.
        MinHeap heap = new MinHeap(new short[] {5, 0, 1, 9, 3}, 8);
        heap.insert(new HeapNode((short)2, 7));
        List<Integer> symbols = new ArrayList<>();
        while (heap.size > 0) {
            symbols.add(heap.extractMin().symbol);
        }
        assertEquals(List.of(2, 7, 4, 0, 3), symbols);
        // Extracting from an empty heap fails with code 199.
        assertEquals(199, assertThrows(OperationException.class, heap::extractMin).getCode());
        assertEquals(132, assertThrows(OperationException.class, () -> new MinHeap(new short[] {0, 4}, 4)).getCode());
    }

    @Test
    void textStreamWriterWritesToAFile() throws Exception {
        Path file = dir.resolve("out.txt");
        TextStreamWriter writer = new TextStreamWriter(null, null);
        writer.setOutput(file.toString(), ComponentBase.OUTPUT_OVERWRITE);
        // Offset 2, length 7 skips the two dots and writes "Hello, ".
        writer.writeBytes("..Hello, ".getBytes(), 2, 7);
        writer.writeBytes("world".getBytes(), 0, 5);
        assertEquals("Hello, world", Files.readString(file));
    }

    @Test
    void localFileSourceListsReadsAndWrites() throws Exception {
        Files.writeString(dir.resolve("a.txt"), "alpha");
        Files.writeString(dir.resolve("b.csv"), "beta");
        Files.createDirectory(dir.resolve("sub"));
        LocalFileSource folder = new LocalFileSource(dir.toString(), true);
        folder.setDirectory(dir.toString());
        // Opening the directory returns 0, and the listing omits the subdirectory "sub"; names are
        // sorted because listing order is not fixed.
        assertEquals(0, folder.open(0, 1, null, 0));
        String[] name = new String[1];
        List<String> names = new ArrayList<>();
        while (folder.nextEntry(name, null, true)) {
            names.add(name[0]);
        }
        names.sort(null);
        assertEquals(List.of("a.txt", "b.csv"), names);

        String path = dir.resolve("new.txt").toString();
        LocalFileSource file = new LocalFileSource(path, false);
        file.setDirectory(path);
        // The file does not exist yet: flags 1 alone give 2, while 1 | 2 | 8 succeed, and the
        // reopen at the end finds the file.
        assertEquals(2, file.open(0, 1, null, 0));
        assertEquals(0, file.open(0, 1 | 2 | 8, null, 0));
        file.write("hello".getBytes(), 0);
        // The second write goes at position 5, right after "hello", so reading from 0 gives 11
        // bytes and reading at 11 gives 0.
        file.write(" there".getBytes(), 5);
        byte[] buf = new byte[32];
        assertEquals("hello there", new String(buf, 0, file.read(buf, 0)));
        assertEquals(0, file.read(buf, 11));
        file.close();
        LocalFileSource again = new LocalFileSource(path, false);
        again.setDirectory(path);
        // Reopening the written file returns 11, its length.
        assertEquals(11, again.open(0, 0x20 | 8, null, 0));
    }

    @Test
    void escapesRoundTrip() {
        String text = "C:\\dir\tname\nline\r\0end";
        String escaped = EscapeUtils.escapeBackslashes(text);
        assertEquals("C:\\\\dir\\tname\\nline\\r\\0end", escaped);
        assertEquals(text, EscapeUtils.unescapeBackslashes(escaped));
        // An unknown escape such as \q is left as it is.
        assertEquals("a\\qb", EscapeUtils.unescapeBackslashes("a\\qb"));
    }

    @Test
    void entryListBytesReadBack() {
        EntryList list = new EntryList();
        list.getOrCreate(1, true).data = new byte[] {1, 2, 3};
        list.getOrCreate(7, true);
        EntryList back = new EntryList();
        back.readEntries(new ByteStream(list.toBytes()));
        assertEquals(2, back.size());
        assertArrayEquals(new byte[] {1, 2, 3}, back.findById(1).data);
        // An entry created without data reads back as an empty array, not null.
        assertEquals(0, back.findById(7).data.length);
    }

    @Test
    void cursorsAndTimestampDigits() {
        MemoryBlock memory = new MemoryBlock(64);
        Cursor cursor = new Cursor(memory, 0);
        cursor.setValue(42L);
        // After advance(1), the value 7 lands at byte 20 while 42 stays at byte 0.
        assertEquals(12, cursor.advance(1));
        cursor.setValue(7L);
        assertEquals(42L, new Cursor(memory, 0).getValue());
        assertEquals(7L, memory.readLong(20));
        // A cursor built without memory still keeps the value it was given.
        Cursor detached = new Cursor();
        detached.setValue(5L);
        assertEquals(5L, detached.getValue());

        TimestampBuffer buffer = new TimestampBuffer();
        assertEquals("64400000", new String(buffer.digits));
        buffer.load("20240607".getBytes());
        buffer.normalizeDigits();
        assertEquals("20240707", new String(buffer.digits));
    }
}
