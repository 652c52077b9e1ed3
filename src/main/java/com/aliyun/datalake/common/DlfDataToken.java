package com.aliyun.datalake.common;

import com.aliyun.datalake.external.com.fasterxml.jackson.databind.JsonNode;
import com.aliyun.datalake.external.com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Credentials for the data of one catalog, database or table.
 */
public class DlfDataToken extends DlfToken {
    private DlfResource dlfResource;

    public DlfResource getDlfResource() {
        return dlfResource;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Also reads the resource when the JSON names a catalog (CatalogInstanceId).
     */
    public static DlfDataToken fromJson(String json, String identifier) throws Exception {
        JsonNode root = new ObjectMapper().readTree(json);
        Builder builder = fromJson(root, identifier, builder());
        if (root.has("CatalogInstanceId")) {
            builder.dlfResource(DlfResource.fromJson(json));
        }
        return builder.build();
    }

    public static final class Builder extends DlfToken.Builder<DlfDataToken, Builder> {
        private Builder() {
            super(new DlfDataToken());
        }

        public Builder dlfResource(DlfResource dlfResource) {
            token.dlfResource = dlfResource;
            return this;
        }
    }
}
