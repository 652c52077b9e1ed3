package com.aliyun.datalake.common;

import com.aliyun.datalake.common.credential.DlfCredentialsProvider;
import com.aliyun.datalake.common.credential.DlfCredentialsProviderFactory;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.DlfInnerConfig;
import com.aliyun.datalake.core.DlfInnerMetaClient;
import com.aliyun.datalake.core.DlfInnerTokenClient;
import com.aliyun.datalake.core.util.PropertiesUtil;

import java.util.Properties;

/**
 * What token clients share: the service address and the provider of the initiator's meta token,
 * configured under a property prefix. getTokenClient is the way in to DlfTokenClient.
 */
public class DlfContext {
    private final DlfCredentialsProvider<DlfMetaToken> initiatorMetaTokenProvider;
    private final String endpoint;
    private final String regionId;

    public DlfContext(Properties properties, String propertyPrefix) {
        DlfTokenLocalCache.initIfNot(properties);
        this.initiatorMetaTokenProvider = DlfCredentialsProviderFactory.createDlfCredentialsProvider(properties,
                propertyPrefix, DlfMetaToken.class);
        this.endpoint = PropertiesUtil.getDlfEndpoint(properties);
        this.regionId = PropertiesUtil.getDlfRegion(properties);
    }

    public DlfTokenClient getTokenClient(String userName) {
        return new DlfTokenClient(userName, this);
    }

    public DlfCredentialsProvider<DlfMetaToken> getInitiatorMetaTokenProvider() {
        return initiatorMetaTokenProvider;
    }

    /**
     * The meta token is fetched with the context on every call, so a raised minimum duration makes
     * the provider renew it.
     */
    public DlfInnerTokenClient getDlfInnerTokenClient(DlfAuthContext ctx) {
        return DlfInnerTokenClient.get(innerConfig(ctx));
    }

    public DlfInnerMetaClient getDlfInnerMetaClient(DlfAuthContext ctx) {
        return DlfInnerMetaClient.get(innerConfig(ctx));
    }

    private DlfInnerConfig innerConfig(DlfAuthContext ctx) {
        return DlfInnerConfig.of(initiatorMetaTokenProvider.getCredentials(ctx), endpoint, regionId);
    }
}
