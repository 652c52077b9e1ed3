package com.aliyun.datalake.core;

import java.io.Serializable;

/**
 * A resource by UUIDs: a catalog, optionally narrowed to a database and a table.
 */
public class DlfInnerResource implements Serializable {
    private static final long serialVersionUID = 1L;

    private String catalogUuid;
    private String databaseUuid;
    private String tableUuid;

    public static Builder builder() {
        return new Builder();
    }

    public String getCatalogUuid() {
        return catalogUuid;
    }

    public String getDatabaseUuid() {
        return databaseUuid;
    }

    public String getTableUuid() {
        return tableUuid;
    }

    @Override
    public String toString() {
        return "DlfInnerResource{catalogUuid='" + catalogUuid + "', databaseUuid='" + databaseUuid
                + "', tableUuid='" + tableUuid + "'}";
    }

    public static final class Builder {
        private final DlfInnerResource resource = new DlfInnerResource();

        public Builder catalogUuid(String catalogUuid) {
            resource.catalogUuid = catalogUuid;
            return this;
        }

        public Builder databaseUuid(String databaseUuid) {
            resource.databaseUuid = databaseUuid;
            return this;
        }

        public Builder tableUuid(String tableUuid) {
            resource.tableUuid = tableUuid;
            return this;
        }

        public DlfInnerResource build() {
            return resource;
        }
    }
}
