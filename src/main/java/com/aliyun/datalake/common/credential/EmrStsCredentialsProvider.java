/*
 * Obtains temporary access-key credentials for the meta-token type from an HTTP metadata endpoint.
 * init stores the endpoint URL, falling back to a built-in default when it is unset, and an
 * optional fallback role name. Each getCredentials call then makes two requests. The first goes to
 * the base URL, and its body is taken as the role name. The second goes to the base URL with that
 * role appended, and its JSON body supplies the key id, secret and security token. The identifier
 * is derived from the key id, and any failure becomes a RuntimeException.
 */
package com.aliyun.datalake.common.credential;

import com.aliyun.datalake.common.DlfMetaToken;
import com.aliyun.datalake.common.impl.HttpClientUtil;
import com.aliyun.datalake.common.impl.IdentifierUtil;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.util.PropertiesUtil;
import com.aliyun.datalake.external.com.fasterxml.jackson.databind.JsonNode;
import com.aliyun.datalake.external.com.fasterxml.jackson.databind.ObjectMapper;
import com.aliyun.datalake.external.org.apache.commons.lang.StringUtils;
import com.aliyun.datalake.external.org.slf4j.Logger;
import com.aliyun.datalake.external.org.slf4j.LoggerFactory;
import com.aliyun.datalake.okhttp3.OkHttpClient;
import com.aliyun.datalake.okhttp3.Response;

import java.util.Properties;

public class EmrStsCredentialsProvider implements DlfCredentialsProvider<DlfMetaToken> {
    private static final Logger LOG = LoggerFactory.getLogger(EmrStsCredentialsProvider.class);

    protected Class<DlfMetaToken> dlfTokenClazz;
    protected Properties properties;
    protected String propertyPrefix;

    private String url;

    private String defaultRoleName;

    @Override
    public void init(Properties properties, String propertyPrefix, Class<DlfMetaToken> dlfTokenClazz) {
        this.dlfTokenClazz = dlfTokenClazz;
        this.properties = properties;
        this.propertyPrefix = propertyPrefix;
        // The role name is appended directly to this URL, so a configured value must end where a
        // role name can follow, as the default does.
        this.url = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "emr.url", "http://100.100.100.200/latest/meta-data/Ram/security-credentials/");
        // Used only when the role lookup fails or returns an empty body; it is null when the key
        // is unset.
        this.defaultRoleName = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "emr.role.name");
        LOG.info("EmrStsCredentialsProvider init success");
    }

    @Override
    public DlfMetaToken getCredentials(DlfAuthContext dlfAuthContext) {
        try {
            OkHttpClient httpClient = HttpClientUtil.getOkHttpClient();
            // getRole catches its own errors and returns null, so a failed lookup falls through to
            // the configured default instead of aborting the call.
            String role = getRole(httpClient);
            if (StringUtils.isEmpty(role)) {
                role = this.defaultRoleName;
            }
            Response response = HttpClientUtil.getResponse(httpClient, this.url + role);
            String tokens = response.body().string();
            // A fresh ObjectMapper is made on each call, and nothing is cached between calls, so
            // every call queries the endpoint twice.
            ObjectMapper mapper = new ObjectMapper();
            JsonNode root = mapper.readTree(tokens);
            // JsonNode.get returns null for an absent field, so a missing AccessKeyId,
            // AccessKeySecret or SecurityToken raises a NullPointerException that the catch wraps.
            String accessKeyId = root.get("AccessKeyId").asText();
            String accessKeySecret = root.get("AccessKeySecret").asText();
            String securityToken = root.get("SecurityToken").asText();
            // The identifier comes from the access key id; the passed context is not read or
            // changed anywhere in this method.
            String identifier = IdentifierUtil.getMetaTokenIdentifier(accessKeyId);
            DlfMetaToken metaToken = DlfMetaToken.builder()
                    .accessKeyId(accessKeyId)
                    .accessKeySecret(accessKeySecret)
                    .securityToken(securityToken)
                    .identifier(identifier)
                    .build();
            if (LOG.isDebugEnabled()) {
                LOG.debug("Get credentials from emr auto");
            }
            return metaToken;
        } catch (Exception e) {
            LOG.error("Get credentials from emr auto error");
            throw new RuntimeException("Get credentials from emr auto error", e);
        }
    }

    @Override
    public Properties getProperties() {
        return this.properties;
    }

    @Override
    public String getPropertyPrefix() {
        return this.propertyPrefix;
    }

    private String getRole(OkHttpClient httpClient) {
        try {
            Response response = HttpClientUtil.getResponse(httpClient, this.url);
            // The whole body, untrimmed, is returned as the role name.
            String role = response.body().string();
            return role;
        } catch (Exception e) {
            LOG.error("Get role from http error", e);
        }
        return null;
    }
}
