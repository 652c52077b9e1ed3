/*
 * Enumerates three resource kinds: CATALOG, DATABASE and TABLE.
 */
package com.aliyun.datalake.auth;

public enum ResourceType {

    CATALOG,

    DATABASE,

    TABLE

}
