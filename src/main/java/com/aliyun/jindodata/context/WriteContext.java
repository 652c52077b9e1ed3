/*
 * Carries one output stream's settings from the call that creates it to JindoOutputStream: path,
 * buffer size, flush flags, the native writer, and coreContextRef back to the filesystem.
 */
package com.aliyun.jindodata.context;

import com.aliyun.jindodata.jnative.JindoNativeWriter;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;

/**
 * One output stream's settings and native writer.
 */
public class WriteContext {
    public String uuid;
    public JindoCoreContext coreContextRef;
    public Path path;
    public Configuration conf;
    public int bufferSize;
    public boolean flushEnabled;
    public boolean hflushEnabled;
    public int hflushIntervalCount;
    public int hflushIntervalSize;
    public int hflushBufferSize;
    public JindoNativeWriter nativeWriter;
}
