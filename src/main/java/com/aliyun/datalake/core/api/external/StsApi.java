/*
 * Wraps the STS AssumeRole and AssumeRoleWithServiceIdentity calls of one DefaultAcsClient so that
 * each returns a Result. Both methods fill the shared request fields through one helper and send
 * the request. On success the request ID and the issued credentials go into a successful Result. A
 * ClientException becomes an unsuccessful Result with its error code, message and request ID.
 */
package com.aliyun.datalake.core.api.external;

import com.aliyun.datalake.core.model.Result;
import com.aliyun.datalake.external.aliyuncs.DefaultAcsClient;
import com.aliyun.datalake.external.aliyuncs.exceptions.ClientException;
import com.aliyun.datalake.external.aliyuncs.sts.model.v20150401.AssumeRoleRequest;
import com.aliyun.datalake.external.aliyuncs.sts.model.v20150401.AssumeRoleResponse;
import com.aliyun.datalake.external.aliyuncs.sts.model.v20150401.AssumeRoleWithServiceIdentityRequest;
import com.aliyun.datalake.external.aliyuncs.sts.model.v20150401.AssumeRoleWithServiceIdentityResponse;

import java.io.Serializable;

/**
 * STS calls as Results: the issued credentials on success, the refusal's code and message
 * otherwise.
 */
public class StsApi implements Serializable {
    private static final long serialVersionUID = 1L;

    private final DefaultAcsClient client;

    public StsApi(DefaultAcsClient client) {
        this.client = client;
    }

    public Result<AssumeRoleResponse.Credentials> assumeRole(String roleArn, String roleSessionName,
            Long durationSeconds, String policy) throws Exception {
        AssumeRoleRequest request = new AssumeRoleRequest();
        fill(request, roleArn, roleSessionName, durationSeconds, policy);
        try {
            AssumeRoleResponse response = client.getAcsResponse(request);
            // Code and message stay null on success; only the request ID and the credentials are
            // kept.
            return new Result<>(true, null, null, response.getRequestId(), response.getCredentials());
        } catch (ClientException e) {
            return new Result<>(false, e.getErrCode(), e.getErrMsg(), e.getRequestId());
        }
    }

    public Result<AssumeRoleWithServiceIdentityResponse.Credentials> assumeRoleWithServiceIdentity(String roleArn,
            String roleSessionName, Long durationSeconds, String assumeRoleFor, String policy) throws Exception {
        AssumeRoleWithServiceIdentityRequest request = new AssumeRoleWithServiceIdentityRequest();
        // fill accepts this request because its type extends AssumeRoleRequest. The
        // assume-role-for value set next is the one field added on top.
        fill(request, roleArn, roleSessionName, durationSeconds, policy);
        request.setAssumeRoleFor(assumeRoleFor);
        try {
            AssumeRoleWithServiceIdentityResponse response = client.getAcsResponse(request);
            return new Result<>(true, null, null, response.getRequestId(), response.getCredentials());
        } catch (ClientException e) {
            return new Result<>(false, e.getErrCode(), e.getErrMsg(), e.getRequestId());
        }
    }

    /**
     * Copies the four fields both request kinds share. Null arguments are passed to the setters as
     * given.
     */
    private static void fill(AssumeRoleRequest request, String roleArn, String roleSessionName, Long durationSeconds,
                             String policy) {
        request.setRoleArn(roleArn);
        request.setRoleSessionName(roleSessionName);
        request.setDurationSeconds(durationSeconds);
        request.setPolicy(policy);
    }
}
