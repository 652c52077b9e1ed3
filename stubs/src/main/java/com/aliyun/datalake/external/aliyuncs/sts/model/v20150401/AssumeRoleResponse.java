package com.aliyun.datalake.external.aliyuncs.sts.model.v20150401;

/**
 * Stand-in for the STS AssumeRole response.
 */
public class AssumeRoleResponse {
    private final String requestId;
    private final Credentials credentials;

    /**
     * Unlike the STS SDK's response, which is filled through setters and also carries the assumed
     * role user, this stub is fixed at construction.
     */
    public AssumeRoleResponse(String requestId, Credentials credentials) {
        this.requestId = requestId;
        this.credentials = credentials;
    }

    public String getRequestId() {
        return requestId;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public static class Credentials {
        private final String accessKeyId;
        private final String accessKeySecret;
        private final String securityToken;
        private final String expiration;

        public Credentials(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
            this.accessKeyId = accessKeyId;
            this.accessKeySecret = accessKeySecret;
            this.securityToken = securityToken;
            this.expiration = expiration;
        }

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public String getExpiration() {
            return expiration;
        }
    }
}
