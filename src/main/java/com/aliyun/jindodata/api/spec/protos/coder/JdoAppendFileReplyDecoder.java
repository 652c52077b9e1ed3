/*
 * Turns a native result's message into a JdoAppendFileReply by parsing its position property as a
 * long.
 */
package com.aliyun.jindodata.api.spec.protos.coder;

import com.aliyun.jindodata.api.spec.JdoNativeResult;
import com.aliyun.jindodata.api.spec.protos.JdoAppendFileReply;

public class JdoAppendFileReplyDecoder extends JdoReplyDecoder {
    public JdoAppendFileReplyDecoder(JdoNativeResult result) {
        super(result);
    }

    public JdoAppendFileReply decode() {
        JdoAppendFileReply reply = new JdoAppendFileReply();
        // Long.parseLong throws NumberFormatException when position is missing or not numeric.
        reply.setPosition(Long.parseLong(message().getProperty("position")));
        return reply;
    }
}
