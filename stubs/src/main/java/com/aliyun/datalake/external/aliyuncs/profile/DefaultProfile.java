package com.aliyun.datalake.external.aliyuncs.profile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the STS SDK's profile. Endpoints are registered JVM-wide per region and product.
 */
public class DefaultProfile implements IClientProfile {
    private static final Map<String, String> ENDPOINTS = new ConcurrentHashMap<>();

    private final String regionId;
    private final String accessKeyId;
    private final String secret;

    private DefaultProfile(String regionId, String accessKeyId, String secret) {
        this.regionId = regionId;
        this.accessKeyId = accessKeyId;
        this.secret = secret;
    }

    public static void addEndpoint(String regionId, String product, String endpoint) {
        ENDPOINTS.put(regionId + "/" + product, endpoint);
    }

    public static String getEndpoint(String regionId, String product) {
        return ENDPOINTS.get(regionId + "/" + product);
    }

    public static DefaultProfile getProfile(String regionId, String accessKeyId, String secret) {
        return new DefaultProfile(regionId, accessKeyId, secret);
    }

    @Override
    public String getRegionId() {
        return regionId;
    }

    @Override
    public String getAccessKeyId() {
        return accessKeyId;
    }

    @Override
    public String getSecret() {
        return secret;
    }
}
