/*
 * Write stream whose close flushes the remaining buffered bytes, finalizes the file through the
 * native writer with false, and records the result in JindoInMemoryMagicTracker. The written
 * length is stored under the file path. A commit record built from the finalize reply is appended
 * to a list keyed by the unique magic id taken from the path.
 */
package com.aliyun.jindodata.common;

import com.aliyun.jindodata.api.StopWatch;
import com.aliyun.jindodata.api.spec.protos.JdoFinalizeFileReply;
import com.aliyun.jindodata.context.WriteContext;
import com.aliyun.jindodata.shade.google_guava.annotations.VisibleForTesting;
import com.aliyun.jindodata.thirdparty.util.MagicCommitPaths;
import com.aliyun.jindodata.types.ObjectCommitData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JindoMagicObjectOutputStream output stream for Magic Committer.
 */
public class JindoMagicObjectOutputStream extends JindoOutputStream {
  static final Logger LOG = LoggerFactory.getLogger(JindoMagicObjectOutputStream.class);

  /**
   * Finalize reply; null until close succeeds, and read back through getFinalizeReply.
   */
  private JdoFinalizeFileReply reply = null;

  @VisibleForTesting
  public JdoFinalizeFileReply getFinalizeReply() {
    return reply;
  }

  public JindoMagicObjectOutputStream(WriteContext context) throws IOException {
    super(context);
  }

  @Override
  public synchronized void close() throws IOException {
    // Repeated close is a no-op.
    if (closed) {
      return;
    }

    try {
      // With no write buffer, finalization is skipped, but the finally block still marks the
      // stream closed and cleans up.
      if (writeBuffer == null) {
        LOG.warn("Write buffer has been released because of former write failure, "
            + "just do some clean up");
        return;
      }
      writeOutBuffer();
      StopWatch sw = new StopWatch().start();
      reply = context.nativeWriter.finalizeFile(false);
      saveToInMemTracker();
      writeElapsedNanos += sw.stop().now();
    } catch (IOException e) {
      LOG.error("Close " + context.path + " error " + e.getMessage(), e);
      // FileNotFoundException keeps its type so callers can still tell a missing file apart.
      if (e instanceof FileNotFoundException) {
        throw new FileNotFoundException("Close stream " + context.path + " error: " +
            e.getMessage());
      } else {
        throw new IOException("Close stream " + context.path + " error: " +
            e.getMessage(), e);
      }
    } finally {
      // The stream is marked closed even on failure, so a second close does not retry
      // finalization.
      closed = true;

      context.coreContextRef.fsRef.removeFileBeingWritten(this);

      FsStats.logStats(
          "upload", context.path, null,
          byteWriten,
          "uuid:" + context.uuid,
          writeElapsedNanos,
          "6.7.4-nextarch");
      cleanUp();
    }
  }

  /**
   * The tracker records must come after finalizeFile, since the commit data is built from its
   * reply.
   */
  private void saveToInMemTracker() throws IOException {
    // A later close of the same path replaces the length recorded for it.
    JindoInMemoryMagicTracker.getMagicFileLengthMap()
        .put(context.path, byteWriten);

    ObjectCommitData commitData = ObjectCommitData.loadFromFinalizeReply(reply);
    // The length comes from this stream's byte count rather than from the reply.
    commitData.setLength(byteWriten);
    if (LOG.isDebugEnabled()) {
      LOG.debug(commitData.toString());
    }
    String uniqueKey = MagicCommitPaths.extractUniqueMagicId(context.path);
    // Each close appends one record, so one id gathers a record for every file closed under it.
    JindoInMemoryMagicTracker.getTaskAttemptIdToCommitDataMap().computeIfAbsent(
        uniqueKey,
        k -> Collections.synchronizedList(new ArrayList<>())
    ).add(commitData);
  }
}
