package com.aliyun.datalake.common.impl;

import com.aliyun.datalake.common.DlfResource;
import com.aliyun.datalake.core.DlfInnerResource;

public class DlfResourceUtil {
    /**
     * There is no client here to look names up, so the UUIDs stand in the name slots.
     */
    public static DlfResource fromInnerResource(DlfInnerResource resource) {
        return DlfResource.builder()
                .catalogInstanceId(resource.getCatalogUuid())
                .databaseName(resource.getDatabaseUuid())
                .tableName(resource.getTableUuid())
                .build();
    }
}
