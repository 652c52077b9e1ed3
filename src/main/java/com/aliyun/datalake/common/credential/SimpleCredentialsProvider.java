/*
 * Builds meta or data tokens from a fixed access key pair read from configuration at init, with no
 * network call. Each getCredentials call writes the access key id into the caller's context as its
 * user name. It then derives an identifier from that context and builds a token of whichever of
 * the two supported classes init received; any other class throws. Data tokens also carry a
 * resource converted from the context's inner resource.
 */
package com.aliyun.datalake.common.credential;

import com.aliyun.datalake.common.DlfDataToken;
import com.aliyun.datalake.common.DlfMetaToken;
import com.aliyun.datalake.common.DlfResource;
import com.aliyun.datalake.common.DlfToken;
import com.aliyun.datalake.common.impl.DlfResourceUtil;
import com.aliyun.datalake.common.impl.IdentifierUtil;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.metastore.util.StringUtils;
import com.aliyun.datalake.core.util.PropertiesUtil;
import com.aliyun.datalake.external.org.slf4j.Logger;
import com.aliyun.datalake.external.org.slf4j.LoggerFactory;

import java.util.Properties;

public class SimpleCredentialsProvider<T extends DlfToken> implements DlfCredentialsProvider<T> {
    public static final Logger LOG = LoggerFactory.getLogger(SimpleCredentialsProvider.class);

    private Properties properties;
    private String propertyPrefix;

    private String accessKeyId;
    private String accessKeySecret;

    protected Class<T> dlfTokenClazz;
    private boolean isV1 = false;

    @Override
    public void init(Properties properties, String propertyPrefix, Class<T> dlfTokenClazz) {
        this.dlfTokenClazz = dlfTokenClazz;
        // The fixed dlf.catalog keys win, and the prefixed key is read only when the fixed value
        // is null, empty or whitespace. With prefix p., setting both dlf.catalog.accessKeyId=a and
        // p.accessKeyId=b yields a.
        this.accessKeyId = PropertiesUtil.getPropertyIgnoreCase(properties, "dlf.catalog.accessKeyId");
        if (StringUtils.isBlank(this.accessKeyId)) {
            this.accessKeyId = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "accessKeyId");
        }
        this.accessKeySecret = PropertiesUtil.getPropertyIgnoreCase(properties, "dlf.catalog.accessKeySecret");
        if (StringUtils.isBlank(this.accessKeySecret)) {
            this.accessKeySecret = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "accessKeySecret");
        }
        this.properties = properties;
        this.propertyPrefix = propertyPrefix;

        PropertiesUtil.getDlfEndpoint(properties);
        LOG.info("dlf simple credential provider init success");

    }

    @Override
    public T getCredentials(DlfAuthContext dlfAuthContext) {
        // This must run before buildIdentifier, which reads the user name back from the context.
        // It overwrites any user name the caller set, so the token's userName is this key id too.
        dlfAuthContext.setUserName(this.accessKeyId);
        String identifier = buildIdentifier(dlfAuthContext);
        // The class is compared exactly, so a subclass of either token class is not matched and
        // reaches the throw below.
        if (this.dlfTokenClazz == DlfMetaToken.class) {
            return (T) DlfMetaToken.builder()
                    .accessKeyId(this.accessKeyId)
                    .accessKeySecret(this.accessKeySecret)
                    .userName(dlfAuthContext.getUserName())
                    .identifier(identifier)
                    .build();
        } else if (this.dlfTokenClazz == DlfDataToken.class) {
            // Only data tokens need the resource, so this conversion is skipped for meta tokens.
            DlfResource dlfResource = DlfResourceUtil.fromInnerResource(dlfAuthContext.getDlfInnerResource());
            return (T) DlfDataToken.builder()
                    .accessKeyId(this.accessKeyId)
                    .accessKeySecret(this.accessKeySecret)
                    .userName(dlfAuthContext.getUserName())
                    .dlfResource(dlfResource)
                    .identifier(identifier)
                    .build();
        }
        throw new RuntimeException("not support token type");
    }

    @Override
    public Properties getProperties() {
        return this.properties;
    }

    @Override
    public String getPropertyPrefix() {
        return this.propertyPrefix;
    }

    /**
     * This mirrors the class check in getCredentials. Meta identifiers depend on the user name
     * alone, while data identifiers also depend on the inner resource.
     */
    private String buildIdentifier(DlfAuthContext dlfAuthContext) {
        if (this.dlfTokenClazz == DlfMetaToken.class) {
            return IdentifierUtil.getMetaTokenIdentifier(dlfAuthContext.getUserName());
        } else if (this.dlfTokenClazz == DlfDataToken.class) {
            return IdentifierUtil.getDataTokenIdentifier(dlfAuthContext.getUserName(), dlfAuthContext.getDlfInnerResource());
        }
        throw new RuntimeException("not support token type");
    }
}
