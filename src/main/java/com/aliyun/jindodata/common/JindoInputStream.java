/*
 * Reads a file sequentially through context.nativeReader in fixed chunks of context.bufferSize,
 * keeping one chunk at a time in buffer, identified by currentBufferId. seek only records
 * lazySeekPosition; the next sequential read calls doSeekAndBuffer, which loads the target chunk
 * if needed and sets the offset inside it. The byte-array and ByteBuffer read paths share one
 * flow, with bufferMore loading the next chunk whenever the current one is used up. Positional
 * reads either seek, read and seek back under the stream lock, or, when context.lockFreePread is
 * set, pread into a temporary factory buffer without touching the stream position. initBuffer must
 * run before any position arithmetic, because it fills in fileSize and totalBuffers. close and
 * finalize close the native reader and return the chunk buffer to JindoBufferFactory.
 */
package com.aliyun.jindodata.common;

import com.aliyun.jindodata.api.StopWatch;
import com.aliyun.jindodata.api.spec.protos.fb.JindoBufferFactory;
import com.aliyun.jindodata.api.spec.protos.fb.JindoTimedBuffer;
import com.aliyun.jindodata.context.ReadContext;
import com.aliyun.jindodata.shade.google_guava.base.Preconditions;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.apache.hadoop.fs.ByteBufferPositionedReadable;
import org.apache.hadoop.fs.ByteBufferReadable;
import org.apache.hadoop.fs.FSInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JindoInputStream for Raw Input Stream in jdk.
 */
public class JindoInputStream extends FSInputStream
    implements ByteBufferReadable, ByteBufferPositionedReadable {
  static final Logger LOG = LoggerFactory.getLogger(JindoInputStream.class);

  /**
   * Shared per-file state: nativeReader, fileSize, bufferSize, totalBuffers, stats and the pread
   * options.
   */
  protected final ReadContext context;
  /**
   * One-byte scratch array that read() passes to read(byte[], int, int).
   */
  protected byte[] oneByteBuf = new byte[1];

  /**
   * Index of the chunk held in buffer; -1 before the first chunk is loaded, and bufferMore
   * pre-increments it.
   */
  protected long currentBufferId = -1;
  /**
   * Pending seek target, applied lazily by doSeekAndBuffer; -1 means no seek is pending.
   */
  protected long lazySeekPosition = -1;

  protected boolean closed = false;
  /**
   * Current chunk; while its capacity is 0, bufferMore swaps in a buffer of bufferSize from the
   * factory, and cleanUp sets it to null.
   */
  protected JindoTimedBuffer buffer;

  /**
   * byteReaded counts bytes loaded from the backend into chunks, while byteNeeded and readTimes
   * track what callers asked for; close logs them together.
   */
  protected long byteReaded = 0;
  protected long byteNeeded = 0;
  protected int readTimes = 0;
  protected long readElapsedNanos = 0;

  public JindoInputStream(ReadContext context) {
    this.context = context;
    this.buffer = new JindoTimedBuffer();
  }

  /**
   * Computes fileSize and totalBuffers once per context, using a double check of bufferInited
   * under the lock. For example, fileSize 10 and bufferSize 4 give 2 full chunks plus a partial
   * one, so 3; fileSize 8 gives 2.
   */
  private void initBuffer() throws IOException {
    // When the length was already fetched at open, nothing is computed here.
    if (context.openHasGetFileLength) {
      return;
    }
    synchronized (this) {
      if (context.bufferInited) {
        return;
      }
      context.fileSize = context.nativeReader.getFileLength();
      int bufferNum = (int) (context.fileSize / context.bufferSize);
      context.totalBuffers = context.fileSize % context.bufferSize == 0 ? bufferNum :
          bufferNum + 1;
      context.bufferInited = true;
    }
  }

  /**
   * Read the next byte of data from the file.
   *
   * @return The next byte of data, or -1 if end of stream is reached
   * @throws IOException if some other I/O error occurs
   */
  @Override
  public synchronized int read() throws IOException {
    initBuffer();
    int n;
    // A return of 0 means the chunk load asked for a retry, so the loop repeats until one byte or
    // end of file.
    while ((n = read(oneByteBuf, 0, 1)) == 0) {
      // try again, till byte is read or eof
    }
    // Masking maps the byte to 0..255, so a 0xFF byte is not confused with the -1 end marker.
    return (n == -1) ? -1 : oneByteBuf[0] & 0xff;
  }

  /**
   * Reads into a buffer using the strategy pattern.
   */
  private class ArrayBufferStrategy implements ReaderStrategy {
    private byte[] buf;
    private int off;
    private int len;

    /**
     * Constructs an instance for reading into the specified buffer
     * from the current position.
     *
     * @param buf byte[]
     * @param off the offset in the destination buffer to start  at that
     *                  the data is written
     * @param len the number of bytes to be read
     */
    ArrayBufferStrategy(byte[] buf, int off, int len) {
      this.buf = buf;
      this.off = off;
      this.len = len;
    }

    @Override
    public int readBuffer() throws IOException {
      // Checks the stream is open and validates the arguments before any seek or backend access,
      // so bad arguments leave the position untouched.
      checkStream();
      if (buf == null) {
        throw new NullPointerException("Input buffer is null");
      }

      // Parameter validation
      if (off < 0 || len < 0 || len > buf.length - off) {
        throw new IndexOutOfBoundsException();
      }
      if (0 == len) {
        return 0;
      }

      // A pending seek must be applied first, or the bytes would come from the old position.
      doSeekAndBuffer();

      // An exhausted chunk triggers loading the next one; -1 from bufferMore passes end of file to
      // the caller.
      int remaining = buffer.remaining();
      if (remaining <= 0) {
        int ret = bufferMore();
        if (ret == 0 || ret == -1) {
          return ret;
        }
      }

      int n;
      synchronized (buffer) {
        // The chunk may have been released behind this stream, so it is reloaded with its data
        // from the file before copying.
        ensureBuffer(true /*local buffer has been verified above*/);
        // A single call never crosses a chunk boundary: with bufferSize 4, offset 3 in the chunk
        // and len 10, only 1 byte is returned.
        n = Math.min(len, buffer.remaining());
        buffer.get(buf, off, n);
      }

      return n;
    }
  }

  /**
   * Reads into a ByteBuffer using the strategy pattern.
   */
  private class ByteBufferStrategy implements ReaderStrategy {
    private ByteBuffer buf;

    /**
     * Constructor
     *
     * @param buf ByteBuffer
     */
    ByteBufferStrategy(ByteBuffer buf) {
      this.buf = buf;
    }

    @Override
    public int readBuffer() throws IOException {
      checkStream();
      if (buf == null) {
        throw new NullPointerException("Input buffer is null");
      }

      // The caller's position and limit are saved so a failed read leaves the ByteBuffer as it
      // was.
      int oldpos = buf.position();
      int oldlimit = buf.limit();
      boolean success = false;

      try {
        doSeekAndBuffer();

        int remaining = buffer.remaining();
        if (remaining <= 0) {
          int ret = bufferMore();
          if (ret == 0 || ret == -1) {
            return ret;
          }
        }
        synchronized (buffer) {
          int n;
          ensureBuffer(true /*local buffer has been verified above*/);
          // Copies as many bytes as fit in both the caller's buffer and what is left of the
          // current chunk.
          n = Math.min(buf.remaining(), buffer.remaining());

          // Not an efficient code path for BytebufferStrategy.
          // Resort to the base methods which do not support
          // ByteBuffer.

          for (int i = 0; i < n; i++) {
            buf.put(buffer.get());
          }
          success = true;
          return n;
        }
      } finally {
        if (!success) {
          //Restore to initial position and limit.
          buf.position(oldpos);
          buf.limit(oldlimit);
        }
      }
    }
  }

  interface ReaderStrategy {
    int readBuffer() throws IOException;
  }

  /**
   * End of file (-1) is kept out of the stats byte count.
   */
  @Override
  public synchronized int read(byte[] buff, int off, int len) throws IOException {
    initBuffer();
    ReaderStrategy reader = new ArrayBufferStrategy(buff, off, len);
    int byteRead = reader.readBuffer();
    if (context.stats != null && byteRead >= 0) {
      context.stats.incrementBytesRead(byteRead);
    }
    byteNeeded += byteRead;
    readTimes++;
    return byteRead;
  }

  @Override
  public synchronized int read(ByteBuffer byteBuffer) throws IOException {
    initBuffer();
    ReaderStrategy reader = new ByteBufferStrategy(byteBuffer);
    int byteRead = reader.readBuffer();
    if (context.stats != null && byteRead >= 0) {
      context.stats.incrementBytesRead(byteRead);
    }
    byteNeeded += byteRead;
    readTimes++;
    return byteRead;
  }

  /**
   * Positional read that leaves the stream position where it was on return.
   */
  @Override
  public int read(long position, byte[] buffer, int offset, int length) throws IOException {
    // could be call serveral times in one FSInputStream time life,
    // therefore, there`s poor support of the fs statistic
    initBuffer();
    validatePositionedReadArgs(position, buffer, offset, length);
    // Clamps the request to the file: with fileSize 100, position 90 and length 20 the length
    // becomes 10; 0 or -1 is returned straight away.
    int expectedLen = getActualPositionedReadLength(position, length);
    if (expectedLen <= 0) {
      return expectedLen;
    }
    int read = readFromPostion(position, buffer, offset, expectedLen);
    if (context.stats != null) {
      context.stats.incrementReadOps(1);
    }
    return read;
  }

  @Override
  public void readFully(long position, byte[] buffer, int offset, int length) throws IOException {
    initBuffer();
    validatePositionedReadArgs(position, buffer, offset, length);
    int actualLen = getActualPositionedReadLength(position, length);
    // The whole range must lie inside the file, so a short file fails before any data is read.
    if (actualLen < length) {
      throw new EOFException("End of file reached before reading fully.");
    }
    if (actualLen == 0) {
      return;
    }

    int nread, nbytes;
    // Repeats partial reads, since each read may return fewer bytes than asked, for example only
    // to the end of a chunk.
    for (nread = 0; nread < length; nread += nbytes) {
      nbytes = readFromPostion(position + nread, buffer, offset + nread, length - nread);
      if (nbytes < 0) {
        throw new EOFException("End of file reached before reading fully.");
      }
    }
    if (context.stats != null) {
      context.stats.incrementReadOps(1);
      // Without lock-free pread each chunk went through read(byte[], int, int), which counted it.
      if (context.lockFreePread) {
        context.stats.incrementBytesRead(nread);
      }
    }
  }

  @Override
  public void readFully(long position, byte[] buffer) throws IOException {
    readFully(position, buffer, 0, buffer.length);
  }

  /**
   * File offset of the read cursor: with bufferSize 4, currentBufferId 2 and chunk position 1 this
   * gives 9.
   */
  protected synchronized long getUnderlyingPos() {
    return currentBufferId < 0 ? buffer.position()
        : currentBufferId * context.bufferSize + buffer.position();
  }

  @Override
  public synchronized long getPos() throws IOException {
    checkStream();
    initBuffer();
    // A pending seek is reported as the position, even though no chunk has been loaded for it yet.
    if (lazySeekPosition >= 0) {
      return lazySeekPosition;
    }
    return getUnderlyingPos();
  }

  /**
   * Replaces a buffer that is no longer valid with a new one of the same capacity. When withData
   * is true, the chunk's bytes up to the old limit are read again from the chunk's file offset. A
   * capacity of 0 means no chunk has been allocated, so there is nothing to restore; a null
   * buffer, as left by cleanUp, throws.
   */
  private synchronized void ensureBuffer(boolean withData) throws IOException {
    if (this.buffer == null) {
      throw new NullPointerException("buffer not initialized");
    }
    if (this.buffer.capacity() == 0) {
      return;
    }
    synchronized (this.buffer) {
      if (this.buffer.isValid()) {
        return;
      }
      LOG.info("reloading released buffer {}", this.buffer.getUuid());
      ByteBuffer newBuf = JindoBufferFactory.allocateBuffer(this.buffer.capacity());
      if (withData) {
        newBuf.limit(this.buffer.limit());
        this.context.nativeReader.pread(newBuf, currentBufferId < 0 ? 0 :
            currentBufferId * context.bufferSize);
      }
      this.buffer.rewrap(newBuf);
      JindoBufferFactory.registerBuffer(this.buffer);
    }
  }

  @Override
  public synchronized boolean seekToNewSource(long targetPos) throws IOException {
    // not supported yet
    return false;
  }

  /**
   * Only checks the target against 0..fileSize, with fileSize itself allowed, and records it; the
   * backend is not touched until the next sequential read.
   */
  @Override
  public synchronized void seek(long newPos) throws IOException {
    checkStream();
    initBuffer();

    if (newPos < 0) {
      throw new EOFException("Cannot seek to a negative offset: Pos = " + newPos +
          ", Path = " + context.path);
    }
    if (newPos > context.fileSize) {
      throw new EOFException("Attempted to seek or read past the end of the file: Pos = " + newPos +
          ", File Size = " + context.fileSize + ", Path = " + context.path);
    }

    lazySeekPosition = newPos;
  }

  /**
   * Turns the pending seek into a chunk and an offset. For example, bufferSize 4 and target 9 give
   * chunk 2, offset 1. The native reader is moved to 8, and currentBufferId is set to 1 so that
   * bufferMore steps to chunk 2 and loads it. If the chunk is already loaded, only the position
   * inside it changes.
   */
  protected synchronized void doSeekAndBuffer() throws IOException {
    if (lazySeekPosition < 0) {
      return;
    }
    LOG.debug("InputStream seek newPos/getUnderlyingPos(): " + lazySeekPosition + "/" +
        getUnderlyingPos());
    // Target equals the current cursor, so the pending seek is cleared with no work.
    if (getUnderlyingPos() == lazySeekPosition) {
      lazySeekPosition = -1;
      return;
    }

    long newBufferId = lazySeekPosition / context.bufferSize;
    long newOffset = lazySeekPosition % context.bufferSize;
    if (newBufferId != currentBufferId) {
      seekInternal(newBufferId * context.bufferSize);
      currentBufferId = newBufferId;
      currentBufferId -= 1;
      LOG.debug("InputStream newOffset/currentBufferId: " + newOffset + "/" + currentBufferId);
      // This happens when the target is the end of a file whose size is a multiple of bufferSize:
      // no buffer exists at newBufferId. It is made current with nothing in it, so reads return -1
      // and a later seek into an earlier buffer loads that buffer.
      if (bufferMore() < 0) {
        currentBufferId = newBufferId;
        buffer.limit(0);
      }
    }
    LOG.debug("readBuffer.smartBuffer() pos/limit: " + buffer.position() + "/" + buffer.limit());
    try {
      // Fails if the offset lies past the loaded chunk's limit; the state is logged and the
      // exception is rethrown.
      buffer.position((int) newOffset);
    } catch (IllegalArgumentException e) {
      LOG.warn("Buffer error: buffer position {}, limit {}, new offset {}, " +
              "file offset {}, file size {}, buffer @ {}, path {}",
          buffer.position(), buffer.limit(), newOffset, lazySeekPosition, context.fileSize,
          System.identityHashCode(buffer), context.path);
      throw e;
    }
    lazySeekPosition = -1;
  }

  @Override
  public synchronized int available() throws IOException {
    checkStream();
    initBuffer();
    // Remainders beyond the int range are reported as Integer.MAX_VALUE.
    return (int) Math.min(Integer.MAX_VALUE, context.fileSize - getPos());
  }

  @Override
  public synchronized long skip(long n) throws IOException {
    checkStream();
    initBuffer();
    if (n <= 0) {
      return 0;
    }
    // Skips are clamped at end of file: fileSize 100, position 95 and n 10 seek to 100 and return
    // 5.
    if (getPos() + n < context.fileSize) {
      seek(getPos() + n);
      return n;
    }
    long curPos = getPos();
    seek(context.fileSize);
    return (context.fileSize - curPos);
  }

  @Override
  public synchronized int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  protected void checkStream() throws IOException {
    if (closed) {
      throw new IOException("Stream is closed!");
    }
  }

  @Override
  protected void validatePositionedReadArgs(
      long position, byte[] buffer, int offset, int length) throws EOFException {
    // Negative position is reported as EOFException, to match the seek errors, while other bad
    // arguments raise argument exceptions.
    Preconditions.checkArgument(length >= 0, "length is negative");
    if (position < 0) {
      throw new EOFException("position is negative");
    }
    if (offset < 0) {
      throw new IllegalArgumentException("offset is negative");
    }
    Preconditions.checkArgument(buffer != null, "Null buffer");
    if (buffer.length - offset < length) {
      throw new IndexOutOfBoundsException(
          "Requested more bytes than destination buffer size: "
              + "request length=" + length
              + ", with offset =" + offset
              + "; buffer capacity =" + (buffer.length - offset));
    }
  }

  /**
   * Returns 0 for a zero length, -1 at or past end of file, and otherwise the length clamped to
   * the bytes left.
   */
  private int getActualPositionedReadLength(long position, int length) {
    if (length == 0) {
      return 0;
    }
    final long remaining = context.fileSize - position;
    if (remaining <= 0) {
      return -1;
    }

    if (length <= remaining) {
      return length;
    } else {
      return (int) remaining;
    }
  }

  @Override
  public int read(long position, ByteBuffer byteBuffer) throws IOException {
    initBuffer();
    Preconditions.checkArgument(byteBuffer != null, "Null buffer");
    if (position < 0) {
      throw new EOFException("position is negative");
    }
    if (position >= context.fileSize) {
      return -1;
    }
    // Reads the space between the buffer's position and its limit, clamped to the bytes left in
    // the file.
    int length = byteBuffer.limit() - byteBuffer.position();
    if (length == 0) {
      return 0;
    }

    long reaminingLength = context.fileSize - position;
    int actualLength = reaminingLength < length ? (int) reaminingLength : length;

    int read = readFromPostion(position, byteBuffer, actualLength);
    // Stats are updated only when bytes were actually read.
    if (context.stats != null && read > 0) {
      context.stats.incrementReadOps(1);
      context.stats.incrementBytesRead(read);
    }
    return read;
  }

  /**
   * Returns false when there is nothing to read, and throws when the requested range runs past end
   * of file.
   */
  private boolean validatePositionedReadArgsForByteBuffer(long position,
      ByteBuffer byteBuffer, int length) throws EOFException {
    Preconditions.checkArgument(byteBuffer != null, "Null buffer");
    if (position < 0) {
      throw new EOFException("position is negative");
    }
    int actualLen = getActualPositionedReadLength(position, length);
    if (actualLen < length) {
      throw new EOFException("End of file reached before reading fully.");
    }
    return actualLen != 0;
  }

  @Override
  public void readFully(long position, ByteBuffer byteBuffer) throws IOException {
    initBuffer();
    int length = byteBuffer.limit() - byteBuffer.position();
    if (!validatePositionedReadArgsForByteBuffer(position, byteBuffer, length)) {
      return;
    }

    int nread, nbytes;
    for (nread = 0; nread < length; nread += nbytes) {
      nbytes = readFromPostion(position + nread, byteBuffer, length - nread);
      if (nbytes < 0) {
        throw new EOFException("End of file reached before reading fully.");
      }
    }
    if (context.stats != null) {
      context.stats.incrementReadOps(1);
    }
  }

  /**
   * Read data from the buffer.
   * Returning 0 means re-try
   * Returning -1 means End of file
   *
   * @return 0 on retry, -1 on end of file, otherwise positive number
   * @throws IOException on error
   */
  protected int bufferMore() throws IOException {
    // Past the last chunk, -1 signals end of file.
    if (currentBufferId + 1 >= context.totalBuffers) {
      return -1;
    }
    currentBufferId++;
    if (buffer.capacity() == 0) {
      buffer = JindoBufferFactory.allocateTimedBuffer(context.bufferSize);
      buffer.limit(0);
    }

    long length = context.bufferSize;
    // The last chunk holds only the tail: fileSize 10, bufferSize 4 and chunk 2 give length 2.
    if (currentBufferId == context.totalBuffers - 1) {
      length = context.fileSize - currentBufferId * context.bufferSize;
    }

    StopWatch sw = new StopWatch().start();
    try {
      // Position 0 and limit length make readFully fill exactly this chunk's bytes.
      buffer.position(0);
      buffer.limit((int) length);

      synchronized (buffer) {
        // No data reload is needed because the buffer is about to be overwritten.
        ensureBuffer(false /*not load data*/);
        context.nativeReader.readFully(buffer.getBuffer());
      }
      byteReaded += buffer.remaining();
    } catch (Exception e) {
      // A failed load closes the native reader and releases the chunk before rethrowing.
      cleanUp();
      throw new IOException("Read from " + context.path + " with error message: " + e.getMessage(),
          e);
    }
    readElapsedNanos += sw.stop().now();

    return buffer.remaining();
  }

  /**
   * Moves the native reader's sequential position; on failure the stream's resources are released.
   */
  protected void seekInternal(long position) throws IOException {
    try {
      context.nativeReader.seek(position);
    } catch (Exception e) {
      cleanUp();
      throw new IOException("Seek to " + position + " error", e);
    }
  }

  /**
   * Chooses the lock-free path or the seek-and-restore path, depending on context.lockFreePread.
   */
  public int readFromPostion(long position, byte[] buffer, int offset, int length)
      throws IOException {
    if (context.lockFreePread) {
      return readFromPostionLockFree(position, buffer, offset, length);
    } else {
      return readFromPostionSync(position, buffer, offset, length);
    }
  }

  private synchronized int readFromPostionSync(long position, byte[] buffer, int offset,
      int length) throws IOException {
    // The current position is saved so that the finally block can restore it even when the read
    // fails. Because read stops at a chunk boundary, one call can return fewer bytes than length.
    long oldPos = getPos();
    StopWatch sw = new StopWatch().start();
    int previousBackendCount = context.nativeReader.getBackendRequestCount();
    try {
      seek(position);
      return read(buffer, offset, length);
    } finally {
      seek(oldPos);
      FsStats.logStats("s_pread", context.path, null, length,
          "position:" + position + ",BackendRequestCount:" +
              (context.nativeReader.getBackendRequestCount() - previousBackendCount),
          sw.stop().now(),
          "6.7.4-nextarch");
    }
  }

  /**
   * Needs no lock, because it uses only a temporary buffer and the native pread, never the
   * stream's chunk or position. Length is capped at maxPositionBufferSize when that is above 1,
   * and the temporary buffer goes back to the factory in finally.
   */
  private int readFromPostionLockFree(long position, byte[] buffer, int offset, int length)
      throws IOException {
    if (position < 0) {
      throw new EOFException(
          "Cannot seek to a negative offset: " + "Pos = " + position);
    }
    if (context.maxPositionBufferSize > 1 && length > context.maxPositionBufferSize) {
      length = context.maxPositionBufferSize;
    }

    StopWatch sw = new StopWatch().start();
    ByteBuffer partBuffer = JindoBufferFactory.allocateBuffer(length);
    int previousBackendCount = context.nativeReader.getBackendRequestCount();
    try {
      partBuffer.limit(length);
      length = context.nativeReader.pread(partBuffer, position);

      partBuffer.limit(length);
      partBuffer.get(buffer, offset, length);

      return length;
    } finally {
      FsStats.logStats("pread", context.path, null, length,
          "position:" + position + ",BackendRequestCount:" +
              (context.nativeReader.getBackendRequestCount() - previousBackendCount),
          sw.stop().now(),
          "6.7.4-nextarch");
      JindoBufferFactory.returnBuffer(partBuffer);
    }
  }

  /**
   * Same pread path as the byte-array variant; put advances the caller's ByteBuffer position by
   * the bytes read.
   */
  public int readFromPostion(long position, ByteBuffer byteBuffer, int length)
      throws IOException {
    if (position < 0) {
      throw new EOFException(
          "Cannot seek to a negative offset: " + "Pos = " + position);
    }
    if (context.maxPositionBufferSize > 1 && length > context.maxPositionBufferSize) {
      length = context.maxPositionBufferSize;
    }

    StopWatch sw = new StopWatch().start();
    ByteBuffer partBuffer = JindoBufferFactory.allocateBuffer(length);
    int previousBackendCount = context.nativeReader.getBackendRequestCount();
    try {
      partBuffer.limit(length);
      length = context.nativeReader.pread(partBuffer, position);

      partBuffer.limit(length);
      byteBuffer.put(partBuffer);

      return length;
    } finally {
      FsStats.logStats("pread", context.path, null, length,
          "position:" + position + ",BackendRequestCount:" +
              (context.nativeReader.getBackendRequestCount() - previousBackendCount),
          sw.stop().now(),
          "6.7.4-nextarch");
      JindoBufferFactory.returnBuffer(partBuffer);
    }
  }

  @Override
  public synchronized void close() throws IOException {
    // Statistics are logged on every call, but resources are released only on the first close.
    FsStats.logStats("read", context.path, null, context.fileSize,
        "byteReaded:" + byteReaded + ",byteNeeded:" + byteNeeded + ",readTimes:" + readTimes +
            ",BackendRequestCountTotal:" + context.nativeReader.getBackendRequestCount() +
            ",uuid:" + context.uuid,
        readElapsedNanos,
        "6.7.4-nextarch");

    if (!closed) {
      closed = true;
      cleanUp();
      super.close();
    }
  }

  @Override
  public void finalize() {
    // Releases the native reader and buffer if the stream was never closed.
    cleanUp();
  }

  private synchronized void cleanUp() {
    context.nativeReader.close();
    // Only a real buffer, with capacity above 0, is returned to the factory; the field is then
    // null.
    if (buffer != null) {
      if (buffer.capacity() > 0) {
        JindoBufferFactory.returnBuffer(buffer);
        buffer = null;
      }
    }
  }
}
