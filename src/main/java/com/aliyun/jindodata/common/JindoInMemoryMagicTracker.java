package com.aliyun.jindodata.common;

import com.aliyun.jindodata.types.ObjectCommitData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;

/**
 * Keeps the lengths and commit data of magic-commit writes in memory, for a committer in the same
 * process. Enabled by fs.jindo.magic.in-memory-tracker.enabled (default false).
 */
public final class JindoInMemoryMagicTracker {
    private static final Map<Path, Long> MAGIC_FILE_LENGTHS = new ConcurrentHashMap<>();
    private static final Map<String, List<ObjectCommitData>> TASK_ATTEMPT_COMMIT_DATA = new ConcurrentHashMap<>();

    private JindoInMemoryMagicTracker() {
    }

    public static boolean enabled(Configuration conf, Path path) {
        return conf.getBoolean("fs.jindo.magic.in-memory-tracker.enabled", false);
    }

    public static Map<Path, Long> getMagicFileLengthMap() {
        return MAGIC_FILE_LENGTHS;
    }

    public static Map<String, List<ObjectCommitData>> getTaskAttemptIdToCommitDataMap() {
        return TASK_ATTEMPT_COMMIT_DATA;
    }
}
