package com.aliyun.datalake.catalog;

import com.aliyun.datalake.common.DlfMetaToken;
import com.aliyun.datalake.common.credential.DlfCredentialsProvider;
import com.aliyun.datalake.common.credential.DlfCredentialsProviderFactory;
import com.aliyun.datalake.core.util.PropertiesUtil;

import java.util.Properties;

public class CatalogClientFactory {

    /**
     * A null provider means the meta-token provider configured under "dlf.tokenCache.meta.".
     */
    public CatalogClient getCatalogClient(Properties properties, DlfCredentialsProvider<DlfMetaToken> metaTokenProvider) {
        if (metaTokenProvider == null) {
            metaTokenProvider = DlfCredentialsProviderFactory.createDlfCredentialsProvider(properties,
                    "dlf.tokenCache.meta.", DlfMetaToken.class);
        }
        return new CatalogClient(metaTokenProvider, PropertiesUtil.getDlfEndpoint(properties),
                PropertiesUtil.getDlfRegion(properties));
    }
}
