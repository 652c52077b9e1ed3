package com.aliyun.datalake.core;

import java.io.Serializable;

/**
 * Who a call runs for, the resource it is about, and the minimum lifetime a cached token must
 * still have (null means the provider's default).
 */
public class DlfAuthContext implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName;
    private DlfInnerResource dlfInnerResource;
    private Long minDurationSeconds;

    public static Builder builder() {
        return new Builder();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public DlfInnerResource getDlfInnerResource() {
        return dlfInnerResource;
    }

    public Long getMinDurationSeconds() {
        return minDurationSeconds;
    }

    public void setMinDurationSeconds(Long minDurationSeconds) {
        this.minDurationSeconds = minDurationSeconds;
    }

    @Override
    public String toString() {
        return "DlfAuthContext{userName='" + userName + "', dlfInnerResource=" + dlfInnerResource
                + ", minDurationSeconds=" + minDurationSeconds + '}';
    }

    public static final class Builder {
        private final DlfAuthContext context = new DlfAuthContext();

        public Builder userName(String userName) {
            context.userName = userName;
            return this;
        }

        public Builder dlfInnerResource(DlfInnerResource dlfInnerResource) {
            context.dlfInnerResource = dlfInnerResource;
            return this;
        }

        public DlfAuthContext build() {
            return context;
        }
    }
}
