/*
 * Writes per-operation statistics as one debug log line; nothing is formatted while debug logging
 * is off.
 */
package com.aliyun.jindodata.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One debug line of statistics per filesystem operation.
 */
public final class FsStats {
    private static final Logger LOG = LoggerFactory.getLogger(FsStats.class);

    private FsStats() {
    }

    public static void logStats(String op, Object path, Object otherPath, long bytes, String info, long elapsedNanos,
                                String version) {
        if (LOG.isDebugEnabled()) {
            // Nanoseconds become microseconds by integer division, so 2,500,999 ns logs as 2500.
            LOG.debug("op={} path={} otherPath={} bytes={} info={} elapsedMicros={} version={}", op, path, otherPath,
                    bytes, info, elapsedNanos / 1000, version);
        }
    }
}
