/*
 * Builds a JdoCheckPermissionReply from the native result's ret property.
 */
package com.aliyun.jindodata.api.spec.protos.coder;

import com.aliyun.jindodata.api.spec.JdoNativeResult;
import com.aliyun.jindodata.api.spec.protos.JdoCheckPermissionReply;

public class JdoCheckPermissionReplyDecoder extends JdoReplyDecoder {
    public JdoCheckPermissionReplyDecoder(JdoNativeResult result) {
        super(result);
    }

    public JdoCheckPermissionReply decode() {
        JdoCheckPermissionReply reply = new JdoCheckPermissionReply();
        // Boolean.parseBoolean gives true only for "true", ignoring case. A missing or different
        // value reads as false and never throws.
        reply.setRet(Boolean.parseBoolean(message().getProperty("ret")));
        return reply;
    }
}
