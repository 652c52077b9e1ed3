package com.aliyun.datalake20200710.models;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model PrivilegeGrantInfo.
 */
public class PrivilegeGrantInfo {
    public String privilege;
    public String grantor;
    public Boolean grantOption;
}
