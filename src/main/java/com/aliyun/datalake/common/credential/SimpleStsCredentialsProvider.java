/*
 * Builds meta or data tokens from a static temporary credential: an access key id, secret and
 * security token. All three are read under the given prefix at init, with no fallback keys and no
 * validation, so a missing key leaves its field null. getCredentials derives an identifier from
 * the caller's context as passed, without changing its user name. It then builds a token of
 * whichever of the two supported classes init received, and data tokens also carry a resource
 * converted from the context's inner resource.
 */
package com.aliyun.datalake.common.credential;

import com.aliyun.datalake.common.DlfDataToken;
import com.aliyun.datalake.common.DlfMetaToken;
import com.aliyun.datalake.common.DlfResource;
import com.aliyun.datalake.common.DlfToken;
import com.aliyun.datalake.common.impl.DlfResourceUtil;
import com.aliyun.datalake.common.impl.IdentifierUtil;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.util.PropertiesUtil;
import com.aliyun.datalake.external.org.slf4j.Logger;
import com.aliyun.datalake.external.org.slf4j.LoggerFactory;

import java.util.Properties;

public class SimpleStsCredentialsProvider<T extends DlfToken> implements DlfCredentialsProvider<T> {
    public static final Logger LOG = LoggerFactory.getLogger(SimpleStsCredentialsProvider.class);

    private Properties properties;
    private String propertyPrefix;

    private String accessKeyId;
    private String accessKeySecret;
    /**
     * Carried into every token built here, alongside the key pair.
     */
    private String securityToken;

    protected Class<T> dlfTokenClazz;

    @Override
    public void init(Properties properties, String propertyPrefix, Class<T> dlfTokenClazz) {
        this.dlfTokenClazz = dlfTokenClazz;
        this.accessKeyId = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "accessKeyId");
        this.accessKeySecret = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "accessKeySecret");
        this.securityToken = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "securityToken");
        this.properties = properties;
        this.propertyPrefix = propertyPrefix;
        LOG.info("dlf simple sts credential provider init success");
    }

    @Override
    public T getCredentials(DlfAuthContext dlfAuthContext) {
        // The identifier uses whatever user name is already in the context. This method never sets
        // it, so a null user name is passed as is to both the identifier and the token.
        String identifier = buildIdentifier(dlfAuthContext);
        // The class is compared exactly, so any other token class, including a subclass, reaches
        // the throw below.
        if (this.dlfTokenClazz == DlfMetaToken.class) {
            return (T) DlfMetaToken.builder()
                    .accessKeyId(this.accessKeyId)
                    .accessKeySecret(this.accessKeySecret)
                    .securityToken(this.securityToken)
                    .userName(dlfAuthContext.getUserName())
                    .identifier(identifier)
                    .build();
        } else if (this.dlfTokenClazz == DlfDataToken.class) {
            // The resource is computed only on the data-token branch.
            DlfResource dlfResource = DlfResourceUtil.fromInnerResource(dlfAuthContext.getDlfInnerResource());
            return (T) DlfDataToken.builder()
                    .accessKeyId(this.accessKeyId)
                    .accessKeySecret(this.accessKeySecret)
                    .securityToken(this.securityToken)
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
     * This must accept the same two classes as the check in getCredentials. Meta identifiers
     * depend only on the user name, while data identifiers also depend on the inner resource.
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
