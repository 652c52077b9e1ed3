/*
 * Writes a permission-check request as two properties, path and access, with no extra options.
 */
package com.aliyun.jindodata.api.spec.protos.coder;

import com.aliyun.jindodata.api.spec.protos.JdoCheckPermissionRequest;

import java.util.Properties;

public class JdoCheckPermissionRequestEncoder extends JdoRequestEncoder<JdoCheckPermissionRequestEncoder> {
    private final JdoCheckPermissionRequest request;

    public JdoCheckPermissionRequestEncoder(JdoCheckPermissionRequest request) {
        this.request = request;
    }

    @Override
    protected void write(Properties message) {
        message.setProperty("path", request.getPath());
        // The short becomes a signed decimal string; for example, access 7 becomes "7". The value
        // is not range-checked here.
        message.setProperty("access", String.valueOf(request.getAccess()));
    }
}
