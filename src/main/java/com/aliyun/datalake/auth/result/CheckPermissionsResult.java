package com.aliyun.datalake.auth.result;

/**
 * Whether the check passed, and why not when it did not.
 */
public class CheckPermissionsResult {
    private boolean success;
    private String reason;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
