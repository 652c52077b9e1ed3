package com.aliyun.datalake20200710.models;

/**
 * Stand-in for the v1 (datalake20200710) catalog service model TaskStatus.
 */
public class TaskStatus {
    public String status;
    public String message;
}
