package com.aliyun.datalake20200710.models;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model PrincipalPrivilegeSet.
 */
public class PrincipalPrivilegeSet {
    public Map<String, List<PrivilegeGrantInfo>> userPrivileges;
}
