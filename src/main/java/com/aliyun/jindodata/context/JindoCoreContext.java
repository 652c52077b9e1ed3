package com.aliyun.jindodata.context;

import com.aliyun.jindodata.common.JindoHadoopSystem;
import com.aliyun.jindodata.impl.util.JdoExtraOptionsBuilder;
import com.aliyun.jindodata.jnative.JindoNativeSystem;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * What every call of one filesystem instance shares.
 */
public class JindoCoreContext {
    public Configuration conf;
    public JindoHadoopSystem fsRef;
    public FileSystem.Statistics statistics;
    public int writeBufferSize;
    public JindoNativeSystem nativeSystem;

    /**
     * Per-path native options; none are configured yet.
     */
    public JdoExtraOptionsBuilder getExtraOptionsBuilder(Path path) {
        return new JdoExtraOptionsBuilder();
    }
}
