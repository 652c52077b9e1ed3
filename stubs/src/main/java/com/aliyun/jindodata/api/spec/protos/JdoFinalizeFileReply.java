package com.aliyun.jindodata.api.spec.protos;

/**
 * Stand-in for the native storage library's finalize reply: where a file was meant to go, and
 * where its bytes wait when it was not published (a magic-commit write).
 */
public class JdoFinalizeFileReply {
    private final String destinationPath;
    private final String pendingPath;

    public JdoFinalizeFileReply(String destinationPath, String pendingPath) {
        this.destinationPath = destinationPath;
        this.pendingPath = pendingPath;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public String getPendingPath() {
        return pendingPath;
    }
}
