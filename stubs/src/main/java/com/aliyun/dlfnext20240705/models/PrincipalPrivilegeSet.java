package com.aliyun.dlfnext20240705.models;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model PrincipalPrivilegeSet.
 */
public class PrincipalPrivilegeSet {
    public Map<String, List<PrivilegeGrantInfo>> userPrivileges;
}
