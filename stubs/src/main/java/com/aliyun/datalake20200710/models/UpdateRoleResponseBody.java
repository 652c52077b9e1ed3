package com.aliyun.datalake20200710.models;

/**
 * Stand-in for the v1 (datalake20200710) service model UpdateRoleResponseBody.
 */
public class UpdateRoleResponseBody extends StatusBody {
}
