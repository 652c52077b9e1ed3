package com.aliyun.dlfnext20240705.models;

/**
 * Stand-in for the v2 (dlfnext20240705) catalog service model TaskStatus.
 */
public class TaskStatus {
    public String status;
    public String message;
}
