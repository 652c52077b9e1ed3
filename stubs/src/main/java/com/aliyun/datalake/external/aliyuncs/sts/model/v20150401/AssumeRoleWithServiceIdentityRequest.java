package com.aliyun.datalake.external.aliyuncs.sts.model.v20150401;

/**
 * Stand-in for the STS AssumeRoleWithServiceIdentity request: AssumeRole on behalf of a user.
 */
public class AssumeRoleWithServiceIdentityRequest extends AssumeRoleRequest {
    private String assumeRoleFor;

    public String getAssumeRoleFor() {
        return assumeRoleFor;
    }

    public void setAssumeRoleFor(String assumeRoleFor) {
        this.assumeRoleFor = assumeRoleFor;
    }
}
