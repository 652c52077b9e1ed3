package com.aliyun.dlfnext20240705.models;

/**
 * Stand-in for the v2 (dlfnext20240705) service model GetRoleResponseBody.
 */
public class GetRoleResponseBody extends StatusBody {
}
