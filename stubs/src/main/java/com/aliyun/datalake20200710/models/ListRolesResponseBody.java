package com.aliyun.datalake20200710.models;

/**
 * Stand-in for the v1 (datalake20200710) service model ListRolesResponseBody.
 */
public class ListRolesResponseBody extends StatusBody {
}
