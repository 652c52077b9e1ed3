package com.aliyun.dlfnext20240705.models;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model LockStatus.
 */
public class LockStatus {
    public Long lockId;
    public String lockState;
}
