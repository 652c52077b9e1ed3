/*
 * Base for one filesystem operation used in try-with-resources: the constructor starts a
 * stopwatch, the subclass does the work, and close() calls the subclass's logStats(), so the
 * measured time runs from construction to close.
 */
package com.aliyun.jindodata.call;

import com.aliyun.jindodata.api.StopWatch;
import com.aliyun.jindodata.context.JindoCoreContext;

import org.apache.hadoop.fs.Path;

/**
 * One filesystem call; closing it logs the call's stats.
 */
public abstract class JindoApiCall implements AutoCloseable {
    protected JindoCoreContext coreContext;
    protected StopWatch stopWatch;

    protected JindoApiCall(JindoCoreContext coreContext) {
        this.coreContext = coreContext;
        this.stopWatch = new StopWatch().start();
    }

    protected Path qualifyPath(Path path) {
        return coreContext.fsRef.makeQualified(path);
    }

    protected boolean isFlushEnabled(Path path) {
        return true;
    }

    protected abstract void logStats();

    @Override
    public void close() {
        logStats();
    }
}
