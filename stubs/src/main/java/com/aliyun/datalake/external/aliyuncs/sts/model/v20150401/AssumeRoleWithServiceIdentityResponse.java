package com.aliyun.datalake.external.aliyuncs.sts.model.v20150401;

/**
 * Stand-in for the STS AssumeRoleWithServiceIdentity response; its Credentials are AssumeRole's.
 */
public class AssumeRoleWithServiceIdentityResponse extends AssumeRoleResponse {
    public AssumeRoleWithServiceIdentityResponse(String requestId, Credentials credentials) {
        super(requestId, credentials);
    }
}
