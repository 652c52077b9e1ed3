package com.aliyun.jindodata.context;

import com.aliyun.jindodata.jnative.JindoNativeReader;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * One input stream's file, buffering settings and native reader. When openHasGetFileLength is
 * set, fileSize and totalBuffers are already filled in.
 */
public class ReadContext {
    public String uuid;
    public Path path;
    public boolean openHasGetFileLength;
    public boolean bufferInited;
    public long fileSize;
    public int bufferSize;
    public int totalBuffers;
    /** Values of 1 or less mean no cap on one positioned read. */
    public int maxPositionBufferSize;
    public boolean lockFreePread;
    public JindoNativeReader nativeReader;
    public FileSystem.Statistics stats;
}
