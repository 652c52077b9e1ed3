package com.aliyun.jindodata.common;

import com.aliyun.jindodata.dls.JindoDlsFileSystem;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileAlreadyExistsException;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.permission.FsAction;
import org.apache.hadoop.ipc.RemoteException;
import org.apache.hadoop.security.AccessControlException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JindoHadoopSystemTest {
    /**
     * Ten bytes, 0 to 9, which fill three 4-byte buffers: 0-3, 4-7 and 8-9.
     */
    private static final byte[] DIGITS = "0123456789".getBytes(StandardCharsets.UTF_8);

    @BeforeAll
    static void localRoot() throws IOException {
        // Every filesystem in this class is created after this property names a fresh temporary
        // directory.
        System.setProperty("jindo.local.root", Files.createTempDirectory("jindo-test").toString());
    }

    static FileSystem fs(String bucket, String... keyValues) throws IOException {
        Configuration conf = new Configuration(false);
        conf.set("fs.dls.impl", "com.aliyun.jindodata.dls.JindoDlsFileSystem");
        conf.setInt("io.file.buffer.size", 4);
        for (int i = 0; i < keyValues.length; i += 2) {
            conf.set(keyValues[i], keyValues[i + 1]);
        }
        return new Path("dls://" + bucket + "/").getFileSystem(conf);
    }

    static void write(FileSystem fs, Path path, byte[] data) throws IOException {
        try (FSDataOutputStream out = fs.create(path, true)) {
            out.write(data);
        }
    }

    static byte[] read(FileSystem fs, Path path) throws IOException {
        try (FSDataInputStream in = fs.open(path)) {
            // The array is sized from getFileStatus and then filled by a positional readFully from
            // offset 0, so the stream position plays no part.
            byte[] data = new byte[(int) fs.getFileStatus(path).getLen()];
            in.readFully(0, data);
            return data;
        }
    }

    @Test
    void createWritesAndRefusesExistingWithoutOverwrite() throws IOException {
        FileSystem fs = fs("bucket-create");
        assertInstanceOf(JindoDlsFileSystem.class, fs);
        Path file = new Path("dls://bucket-create/dir/a.txt");
        write(fs, file, DIGITS);
        assertArrayEquals(DIGITS, read(fs, file));
        // With overwrite false, an existing path is refused with FileAlreadyExistsException
        // instead of being truncated.
        assertThrows(FileAlreadyExistsException.class, () -> fs.create(file, false));

        // A second writer on a path being written is refused with the HDFS exception name (4129).
        FSDataOutputStream first = fs.create(new Path("dls://bucket-create/busy"), true);
        RemoteException busy = assertThrows(RemoteException.class, () -> fs.create(new Path("dls://bucket-create/busy"), true));
        assertEquals("org.apache.hadoop.hdfs.protocol.AlreadyBeingCreatedException", busy.getClassName());
        // The first writer is not in try-with-resources because the second create must run while
        // it is still open; closing it here releases the path.
        first.close();
    }

    @Test
    void appendContinuesAtTheOldLength() throws IOException {
        FileSystem fs = fs("bucket-append");
        Path file = new Path("dls://bucket-append/log");
        write(fs, file, "01234".getBytes(StandardCharsets.UTF_8));
        try (FSDataOutputStream out = fs.append(file)) {
            // The appending stream starts at 5, the existing length, so the new bytes land after
            // the old ones and the file reads back as DIGITS.
            assertEquals(5, out.getPos());
            out.write("56789".getBytes(StandardCharsets.UTF_8));
        }
        assertArrayEquals(DIGITS, read(fs, file));
        // Append needs an existing file; a missing one fails with IOException.
        assertThrows(IOException.class, () -> fs.append(new Path("dls://bucket-append/missing")));
    }

    @Test
    void readsSequentiallySeeksAndReadsAtPositions() throws IOException {
        FileSystem fs = fs("bucket-read");
        Path file = new Path("dls://bucket-read/digits");
        write(fs, file, DIGITS);
        try (FSDataInputStream in = fs.open(file)) {
            // read() returns the byte as an int, which is compared here with the char code of '0'.
            assertEquals('0', in.read());
            byte[] three = new byte[3];
            assertEquals(3, in.read(three, 0, 3));
            assertEquals("123", new String(three, StandardCharsets.UTF_8));
            // Seek to 7, then read gives '7'. skip(1) passes over '8', the next read gives '9',
            // and then -1 marks the end at position 10.
            in.seek(7);
            assertEquals('7', in.read());
            assertEquals(1, in.skip(1));
            assertEquals('9', in.read());
            assertEquals(-1, in.read());

            byte[] middle = new byte[6];
            // Positional reads leave the stream position alone: it is still 10 after reading
            // offsets 2 to 7.
            in.readFully(2, middle);
            assertEquals("234567", new String(middle, StandardCharsets.UTF_8));
            assertEquals(10, in.getPos());
            ByteBuffer tail = ByteBuffer.allocate(3);
            // The ByteBuffer form reads offsets 6 to 8 and reports 3 bytes.
            assertEquals(3, in.read(6, tail));
            assertEquals("678", new String(tail.array(), StandardCharsets.UTF_8));
            ByteBuffer whole = ByteBuffer.allocate(10);
            in.readFully(0, whole);
            assertArrayEquals(DIGITS, whole.array());
            // At offset 10, the file length, a positional read returns -1. readFully from 8 needs
            // offsets 8 to 10, and byte 10 does not exist, so it throws EOFException. Seeking to
            // 11, past the length, also throws.
            assertEquals(-1, in.read(10, new byte[1], 0, 1));
            assertThrows(EOFException.class, () -> in.readFully(8, new byte[3]));
            assertThrows(EOFException.class, () -> in.seek(11));
        }
    }

    @Test
    void seekToTheEndOfAFileOfWholeBuffers() throws IOException {
        // Twelve bytes fill exactly three 4-byte buffers. Seeking to offset 12 is allowed and the
        // read there returns -1, both on a fresh stream and after one byte has been buffered. A
        // later backwards seek to 10 reads 'a'.
        FileSystem fs = fs("bucket-seek-end");
        Path file = new Path("dls://bucket-seek-end/twelve");
        byte[] data = "0123456789ab".getBytes(StandardCharsets.UTF_8);
        write(fs, file, data);
        try (FSDataInputStream in = fs.open(file)) {
            in.seek(12);
            assertEquals(-1, in.read());
        }
        try (FSDataInputStream in = fs.open(file)) {
            assertEquals('0', in.read());
            in.seek(12);
            assertEquals(-1, in.read());
            in.seek(10);
            assertEquals('a', in.read());
        }
    }

    @Test
    void readStatisticsCountEachByteOnce() throws IOException {
        // Lock-free positional reads are turned off for this filesystem.
        FileSystem fs = fs("bucket-stats", "fs.jindo.pread.lock-free", "false");
        Path file = new Path("dls://bucket-stats/digits");
        write(fs, file, DIGITS);
        // These statistics are shared by every dls filesystem of this class in the JVM, so the
        // test measures the change from a starting value.
        FileSystem.Statistics stats = FileSystem.getStatistics("dls", JindoDlsFileSystem.class);
        try (FSDataInputStream in = fs.open(file)) {
            long before = stats.getBytesRead();
            in.read();
            in.read();
            // Each read() counts one byte even though the 4-byte buffer holds more: two reads add
            // 2, and a readFully of 4 bytes brings the total to 6.
            assertEquals(2, stats.getBytesRead() - before);
            in.readFully(3, new byte[4]);
            assertEquals(6, stats.getBytesRead() - before);
        }
    }

    @Test
    void statusListingDirectoriesRenameAndDelete() throws IOException {
        FileSystem fs = fs("bucket-meta");
        Path dir = new Path("dls://bucket-meta/warehouse");
        // mkdirs on a missing path creates it and reports true.
        assertTrue(fs.mkdirs(new Path(dir, "empty")));
        write(fs, new Path(dir, "a"), DIGITS);
        FileStatus status = fs.getFileStatus(new Path(dir, "a"));
        assertEquals(10, status.getLen());
        assertFalse(status.isDirectory());
        // The status path is fully qualified with scheme and bucket.
        assertEquals("dls://bucket-meta/warehouse/a", status.getPath().toString());
        assertTrue(fs.getFileStatus(dir).isDirectory());
        // The listing puts a before empty.
        assertEquals(Arrays.asList("a", "empty"), Arrays.stream(fs.listStatus(dir)).map(s -> s.getPath().getName())
                .collect(java.util.stream.Collectors.toList()));

        assertTrue(fs.rename(new Path(dir, "a"), new Path(dir, "b")));
        assertFalse(fs.exists(new Path(dir, "a")));
        // Renaming a source that no longer exists returns false instead of throwing.
        assertFalse(fs.rename(new Path(dir, "a"), new Path(dir, "c")));
        assertArrayEquals(DIGITS, read(fs, new Path(dir, "b")));
        // A non-recursive delete of a non-empty directory throws. A recursive delete removes it,
        // and a second recursive delete of the vanished path returns false.
        assertThrows(IOException.class, () -> fs.delete(dir, false));
        assertTrue(fs.delete(dir, true));
        assertFalse(fs.exists(dir));
        assertFalse(fs.delete(dir, true));
        // After deletion, status, listing and open all fail with FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> fs.getFileStatus(dir));
        assertThrows(FileNotFoundException.class, () -> fs.listStatus(dir));
        assertThrows(FileNotFoundException.class, () -> fs.open(dir));
    }

    @Test
    void concatSymlinkAndAccess() throws IOException {
        FileSystem fs = fs("bucket-ops");
        Path target = new Path("dls://bucket-ops/all");
        write(fs, target, "012".getBytes(StandardCharsets.UTF_8));
        write(fs, new Path("dls://bucket-ops/p1"), "345".getBytes(StandardCharsets.UTF_8));
        write(fs, new Path("dls://bucket-ops/p2"), "6789".getBytes(StandardCharsets.UTF_8));
        // concat appends the sources to the target in array order, 012 + 345 + 6789 giving DIGITS,
        // and removes the sources.
        fs.concat(target, new Path[] {new Path("dls://bucket-ops/p1"), new Path("dls://bucket-ops/p2")});
        assertArrayEquals(DIGITS, read(fs, target));
        assertFalse(fs.exists(new Path("dls://bucket-ops/p1")));

        Path link = new Path("dls://bucket-ops/links/latest");
        // With createParent true, the missing links directory is made. Reading the link gives the
        // target's bytes, and a second link on the same path is refused.
        fs.createSymlink(target, link, true);
        assertArrayEquals(DIGITS, read(fs, link));
        assertThrows(IOException.class, () -> fs.createSymlink(target, link, true));

        // READ_WRITE passes on the written file, while EXECUTE raises AccessControlException.
        fs.access(target, FsAction.READ_WRITE);
        assertThrows(AccessControlException.class, () -> fs.access(target, FsAction.EXECUTE));
    }

    @Test
    void magicWriteStaysPendingInTheTracker() throws Exception {
        FileSystem fs = fs("bucket-magic", "fs.jindo.magic.in-memory-tracker.enabled", "true");
        // For this path the recorded destination is out/part-0: the name after __base, placed in
        // the directory that holds __magic.
        Path magic = new Path("dls://bucket-magic/out/__magic/job-1/0/tasks/attempt_01/__base/part-0");
        try (FSDataOutputStream out = fs.create(magic, true)) {
            out.write(DIGITS);
        }
        // Closing the magic stream does not make the file appear at its destination. The tracker
        // keeps its length, 10, and a commit entry under the task attempt id attempt_01.
        assertFalse(fs.exists(new Path("dls://bucket-magic/out/part-0")));
        assertEquals(10L, JindoInMemoryMagicTracker.getMagicFileLengthMap().get(magic));
        String commit = JindoInMemoryMagicTracker.getTaskAttemptIdToCommitDataMap().get("attempt_01").get(0).toString();
        assertTrue(commit.contains("destination='dls://bucket-magic/out/part-0'") && commit.contains("length=10"), commit);

        // Streams of one task attempt closed at once keep every commit entry.
        List<FSDataOutputStream> streams = new ArrayList<>();
        // All 3000 streams of attempt_02 are open before any is closed, so the closes overlap.
        for (int i = 0; i < 3000; i++) {
            streams.add(fs.create(new Path("dls://bucket-magic/out/__magic/job-1/0/tasks/attempt_02/__base/p" + i), true));
        }
        Thread[] closers = new Thread[8];
        for (int t = 0; t < closers.length; t++) {
            int first = t;
            closers[t] = new Thread(() -> {
                // Thread t closes indices t, t+8, t+16 and so on, so each of the 3000 streams is
                // closed by exactly one thread, 375 per thread.
                for (int i = first; i < streams.size(); i += closers.length) {
                    try {
                        streams.get(i).close();
                    } catch (IOException e) {
                        // A failed close ends only that thread, and join still returns. The
                        // streams that thread had left stay open, so the count check below fails.
                        throw new UncheckedIOException(e);
                    }
                }
            });
            closers[t].start();
        }
        for (Thread closer : closers) {
            closer.join();
        }
        // Concurrent closes for one attempt must not lose entries: the list holds all 3000.
        assertEquals(3000, JindoInMemoryMagicTracker.getTaskAttemptIdToCommitDataMap().get("attempt_02").size());
    }
}
