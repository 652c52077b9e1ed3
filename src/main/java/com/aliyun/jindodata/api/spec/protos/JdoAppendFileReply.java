/*
 * Holds the position reported by an append reply, as parsed by JdoAppendFileReplyDecoder.
 */
package com.aliyun.jindodata.api.spec.protos;

public class JdoAppendFileReply {
    private long position;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
