package com.aliyun.datalake.external.aliyuncs.sts.model.v20150401;

/**
 * Stand-in for the STS AssumeRole request.
 */
public class AssumeRoleRequest {
    private String roleArn;
    private String roleSessionName;
    private Long durationSeconds;
    private String policy;

    public String getRoleArn() {
        return roleArn;
    }

    /**
     * Setters only store values; the SDK's setters also add them as query parameters.
     */
    public void setRoleArn(String roleArn) {
        this.roleArn = roleArn;
    }

    public String getRoleSessionName() {
        return roleSessionName;
    }

    public void setRoleSessionName(String roleSessionName) {
        this.roleSessionName = roleSessionName;
    }

    public Long getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(Long durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }
}
