/*
 * Holds one pending magic-commit write: loadFromFinalizeReply copies the destination and pending
 * paths from a finalize reply, and length stays 0 until setLength is called. The fields have no
 * getters; toString renders all three.
 */
package com.aliyun.jindodata.types;

import com.aliyun.jindodata.api.spec.protos.JdoFinalizeFileReply;

/**
 * What a committer needs to publish one pending magic write.
 */
public class ObjectCommitData {
    private String destination;
    private String pendingPath;
    private long length;

    public static ObjectCommitData loadFromFinalizeReply(JdoFinalizeFileReply reply) {
        ObjectCommitData data = new ObjectCommitData();
        data.destination = reply.getDestinationPath();
        data.pendingPath = reply.getPendingPath();
        return data;
    }

    public void setLength(long length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return "ObjectCommitData{destination='" + destination + "', pendingPath='" + pendingPath + "', length=" + length + '}';
    }
}
