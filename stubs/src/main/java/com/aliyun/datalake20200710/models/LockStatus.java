package com.aliyun.datalake20200710.models;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model LockStatus.
 */
public class LockStatus {
    public Long lockId;
    public String lockState;
}
