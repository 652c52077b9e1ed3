package com.aliyun.datalake.catalog;

import com.aliyun.datalake.common.DlfMetaToken;
import com.aliyun.datalake.common.credential.DlfCredentialsProvider;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.DlfInnerConfig;
import com.aliyun.dlfnext20240705.Client;
import com.aliyun.dlfnext20240705.models.GetCatalogRequest;
import com.aliyun.dlfnext20240705.models.GetCatalogResponseBody;

/**
 * Reads catalogs from the catalog service under this process's own identity.
 */
public class CatalogClient {
    private final DlfCredentialsProvider<DlfMetaToken> metaTokenProvider;
    private final String endpoint;
    private final String regionId;

    public CatalogClient(DlfCredentialsProvider<DlfMetaToken> metaTokenProvider, String endpoint, String regionId) {
        this.metaTokenProvider = metaTokenProvider;
        this.endpoint = endpoint;
        this.regionId = regionId;
    }

    public CatalogAccessInfo getCatalogAccessInfo(String catalogUuid) throws Exception {
        DlfMetaToken token = metaTokenProvider.getCredentials(DlfAuthContext.builder()
                .userName(System.getProperty("user.name")).build());
        DlfInnerConfig config = DlfInnerConfig.of(token, endpoint, regionId);
        GetCatalogRequest request = new GetCatalogRequest();
        request.catalogId = catalogUuid;
        GetCatalogResponseBody body = new Client(config.getAccessKeyId(), config.getAccessKeySecret(),
                config.getSecurityToken(), config.getEndpoint(), config.getRegionId()).getCatalog(request).body;
        if (!Boolean.TRUE.equals(body.success)) {
            throw new Exception(String.join(" ", "Action: GET_CATALOG ErrorCode:", body.code, "Message:", body.message,
                    "RequestId:", body.requestId));
        }
        return new CatalogAccessInfo(body.catalog.storageName, body.catalog.storageEndpoint);
    }
}
