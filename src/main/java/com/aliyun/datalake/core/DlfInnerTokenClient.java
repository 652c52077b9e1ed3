/*
 * Builds a service client from one config's access key ID, secret, security token, endpoint and
 * region, and exposes the DataTokenApi wrapped around that client.
 */
package com.aliyun.datalake.core;

import com.aliyun.datalake.core.api.DataTokenApi;
import com.aliyun.dlfnext20240705.Client;

/**
 * Issues data tokens with one caller's credentials.
 */
public class DlfInnerTokenClient {
    private final DataTokenApi dataTokenApi;

    private DlfInnerTokenClient(DlfInnerConfig config) {
        this.dataTokenApi = new DataTokenApi(new Client(config.getAccessKeyId(), config.getAccessKeySecret(),
                config.getSecurityToken(), config.getEndpoint(), config.getRegionId()));
    }

    /**
     * Each call builds a new client from the config values as they are at that moment. Nothing is
     * cached or shared between instances.
     */
    public static DlfInnerTokenClient get(DlfInnerConfig config) {
        return new DlfInnerTokenClient(config);
    }

    public DataTokenApi getDataTokenApi() {
        return dataTokenApi;
    }
}
