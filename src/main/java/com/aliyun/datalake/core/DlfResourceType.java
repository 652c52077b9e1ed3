/*
 * Names the three kinds of resource: catalog, database and table.
 */
package com.aliyun.datalake.core;

public enum DlfResourceType {
    CATALOG,
    DATABASE,
    TABLE
}
