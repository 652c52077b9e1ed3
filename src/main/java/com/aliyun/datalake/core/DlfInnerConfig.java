package com.aliyun.datalake.core;

import com.aliyun.datalake.common.DlfToken;

/**
 * What an inner service client is built from: the caller's credentials and the service address.
 */
public class DlfInnerConfig {
    private String userName;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String endpoint;
    private String regionId;

    /**
     * The config for calls made with a meta token's credentials.
     */
    public static DlfInnerConfig of(DlfToken token, String endpoint, String regionId) {
        DlfInnerConfig config = new DlfInnerConfig();
        config.setUserName(token.getUserName());
        config.setAccessKeyId(token.getAccessKeyId());
        config.setAccessKeySecret(token.getAccessKeySecret());
        config.setSecurityToken(token.getSecurityToken());
        config.setEndpoint(endpoint);
        config.setRegionId(regionId);
        return config;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }
}
