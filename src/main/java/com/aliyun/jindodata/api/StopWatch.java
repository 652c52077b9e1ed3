package com.aliyun.jindodata.api;

/**
 * Elapsed time in nanoseconds, to the stop if stopped, else to now.
 */
public class StopWatch {
    private long startNanos;
    private long stopNanos = -1;

    public StopWatch start() {
        startNanos = System.nanoTime();
        stopNanos = -1;
        return this;
    }

    public StopWatch stop() {
        stopNanos = System.nanoTime();
        return this;
    }

    public long now() {
        return (stopNanos < 0 ? System.nanoTime() : stopNanos) - startNanos;
    }
}
