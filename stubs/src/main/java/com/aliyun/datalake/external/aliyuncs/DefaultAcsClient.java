/*
 * Unlike the SDK client, which sends its requests to the STS service, this stub builds every
 * response in process. The static expirationOf and expire have no counterpart in the SDK client.
 */
package com.aliyun.datalake.external.aliyuncs;

import com.aliyun.datalake.external.aliyuncs.exceptions.ClientException;
import com.aliyun.datalake.external.aliyuncs.profile.DefaultProfile;
import com.aliyun.datalake.external.aliyuncs.profile.IClientProfile;
import com.aliyun.datalake.external.aliyuncs.sts.model.v20150401.AssumeRoleRequest;
import com.aliyun.datalake.external.aliyuncs.sts.model.v20150401.AssumeRoleResponse;
import com.aliyun.datalake.external.aliyuncs.sts.model.v20150401.AssumeRoleWithServiceIdentityRequest;
import com.aliyun.datalake.external.aliyuncs.sts.model.v20150401.AssumeRoleWithServiceIdentityResponse;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the STS client. It checks the request as STS would and issues fresh temporary
 * credentials, remembering each security token's expiry so the other stand-in services can verify
 * the tokens they are shown.
 */
public class DefaultAcsClient implements Serializable {
    private static final Map<String, Long> ISSUED_TOKENS = new ConcurrentHashMap<>();

    private final IClientProfile profile;

    public DefaultAcsClient(IClientProfile profile) {
        this.profile = profile;
    }

    /**
     * When a token STS issued expires, in epoch milliseconds; null for a token it never issued.
     */
    public static Long expirationOf(String securityToken) {
        return ISSUED_TOKENS.get(securityToken);
    }

    /**
     * Ends a token's life now, as the passing of its duration would.
     */
    public static void expire(String securityToken) {
        ISSUED_TOKENS.computeIfPresent(securityToken, (token, expiration) -> System.currentTimeMillis() - 1);
    }

    public AssumeRoleResponse getAcsResponse(AssumeRoleRequest request) throws ClientException {
        String requestId = UUID.randomUUID().toString();
        return new AssumeRoleResponse(requestId, issue(request, requestId));
    }

    public AssumeRoleWithServiceIdentityResponse getAcsResponse(AssumeRoleWithServiceIdentityRequest request)
            throws ClientException {
        String requestId = UUID.randomUUID().toString();
        if (request.getAssumeRoleFor() == null || request.getAssumeRoleFor().trim().isEmpty()) {
            throw new ClientException("MissingAssumeRoleFor", "AssumeRoleFor is mandatory for this action.", requestId);
        }
        return new AssumeRoleWithServiceIdentityResponse(requestId, issue(request, requestId));
    }

    private AssumeRoleResponse.Credentials issue(AssumeRoleRequest request, String requestId) throws ClientException {
        if (DefaultProfile.getEndpoint(profile.getRegionId(), "Sts") == null) {
            throw new ClientException("SDK.InvalidRegionId", "No STS endpoint for region " + profile.getRegionId(), requestId);
        }
        // Only blankness of the key pair is checked, so any non-blank pair passes here; the real
        // STS service rejects an access key it does not know.
        if (isBlank(profile.getAccessKeyId()) || isBlank(profile.getSecret())) {
            throw new ClientException("InvalidAccessKeyId.NotFound", "Specified access key is not found.", requestId);
        }
        if (request.getRoleArn() == null || !request.getRoleArn().matches("acs:ram::\\d+:role/[\\w.@-]+")) {
            throw new ClientException("InvalidParameter.RoleArn", "The parameter RoleArn is wrongly formed.", requestId);
        }
        if (request.getRoleSessionName() == null || !request.getRoleSessionName().matches("[\\w.@-]{2,64}")) {
            throw new ClientException("InvalidParameter.RoleSessionName", "The parameter RoleSessionName is wrongly formed.", requestId);
        }
        long duration = request.getDurationSeconds() == null ? 3600 : request.getDurationSeconds();
        if (duration < 900 || duration > 43200) {
            throw new ClientException("InvalidParameter.DurationSeconds", "DurationSeconds must be within [900, 43200].", requestId);
        }
        long expiration = System.currentTimeMillis() + duration * 1000;
        String securityToken = "CAIS" + UUID.randomUUID().toString().replace("-", "");
        ISSUED_TOKENS.put(securityToken, expiration);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new AssumeRoleResponse.Credentials("STS." + UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", ""), securityToken, format.format(new Date(expiration)));
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
