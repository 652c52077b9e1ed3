package com.aliyun.dlfnext20240705.models;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model PrivilegeGrantInfo.
 */
public class PrivilegeGrantInfo {
    public String privilege;
    public String grantor;
    public Boolean grantOption;
}
