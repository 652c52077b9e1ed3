package com.aliyun.datalake.common;

import com.aliyun.datalake.external.com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Credentials for the catalog service itself.
 */
public class DlfMetaToken extends DlfToken {

    public static Builder builder() {
        return new Builder();
    }

    public static DlfMetaToken fromJson(String json, String identifier) throws Exception {
        return fromJson(new ObjectMapper().readTree(json), identifier, builder()).build();
    }

    public static final class Builder extends DlfToken.Builder<DlfMetaToken, Builder> {
        private Builder() {
            super(new DlfMetaToken());
        }
    }
}
