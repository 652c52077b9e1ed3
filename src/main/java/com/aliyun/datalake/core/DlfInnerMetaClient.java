package com.aliyun.datalake.core;

import com.aliyun.datalake.core.api.MetaApi;
import com.aliyun.dlfnext20240705.Client;

/**
 * Reads catalog metadata with one caller's credentials.
 */
public class DlfInnerMetaClient {
    private final MetaApi metaApi;

    private DlfInnerMetaClient(DlfInnerConfig config) {
        this.metaApi = new MetaApi(new Client(config.getAccessKeyId(), config.getAccessKeySecret(),
                config.getSecurityToken(), config.getEndpoint(), config.getRegionId()));
    }

    public static DlfInnerMetaClient get(DlfInnerConfig config) {
        return new DlfInnerMetaClient(config);
    }

    public MetaApi getTableApi() {
        return metaApi;
    }

    public MetaApi getDatabaseApi() {
        return metaApi;
    }
}
