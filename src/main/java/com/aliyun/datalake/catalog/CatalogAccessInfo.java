package com.aliyun.datalake.catalog;

/**
 * Where a catalog keeps its data: the object-store bucket and the endpoint that serves it.
 */
public class CatalogAccessInfo {
    private final String storageName;
    private final String storageEndpoint;

    public CatalogAccessInfo(String storageName, String storageEndpoint) {
        this.storageName = storageName;
        this.storageEndpoint = storageEndpoint;
    }

    public String getStorageName() {
        return storageName;
    }

    public String getStorageEndpoint() {
        return storageEndpoint;
    }
}
