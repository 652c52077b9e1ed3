package com.aliyun.datalake.core.constant;

/**
 * Metadata calls made while resolving resource names.
 */
public enum Action {
    GET_TABLE,
    GET_DATABASE
}
