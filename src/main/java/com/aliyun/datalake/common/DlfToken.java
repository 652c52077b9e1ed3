package com.aliyun.datalake.common;

import com.aliyun.datalake.common.impl.DateUtil;
import com.aliyun.datalake.external.com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

/**
 * Credentials shared by meta and data tokens. The identifier names the token in caches, secrets
 * files and token URLs.
 */
public abstract class DlfToken {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private Date expiration;
    private String userName;
    private String identifier;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public Date getExpiration() {
        return expiration;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Reads the token JSON keys AccessKeyId, AccessKeySecret, SecurityToken and Expiration into
     * the builder; the identifier comes from the caller.
     */
    protected static <B extends Builder<?, B>> B fromJson(JsonNode root, String identifier, B builder) throws Exception {
        return builder.accessKeyId(text(root, "AccessKeyId"))
                .accessKeySecret(text(root, "AccessKeySecret"))
                .securityToken(text(root, "SecurityToken"))
                .expiration(DateUtil.strToDate(text(root, "Expiration")))
                .identifier(identifier);
    }

    private static String text(JsonNode root, String key) {
        return root.hasNonNull(key) ? root.get(key).asText() : null;
    }

    /**
     * Builder shared by both token kinds; every method returns the concrete builder.
     */
    public abstract static class Builder<T extends DlfToken, B extends Builder<T, B>> {
        protected final T token;

        protected Builder(T token) {
            this.token = token;
        }

        public B accessKeyId(String accessKeyId) {
            ((DlfToken) token).accessKeyId = accessKeyId;
            return self();
        }

        public B accessKeySecret(String accessKeySecret) {
            ((DlfToken) token).accessKeySecret = accessKeySecret;
            return self();
        }

        public B securityToken(String securityToken) {
            ((DlfToken) token).securityToken = securityToken;
            return self();
        }

        public B expiration(Date expiration) {
            ((DlfToken) token).expiration = expiration;
            return self();
        }

        public B userName(String userName) {
            ((DlfToken) token).userName = userName;
            return self();
        }

        public B identifier(String identifier) {
            ((DlfToken) token).identifier = identifier;
            return self();
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public T build() {
            return token;
        }
    }
}
