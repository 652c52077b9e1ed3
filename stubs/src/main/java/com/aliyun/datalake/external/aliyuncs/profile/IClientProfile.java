package com.aliyun.datalake.external.aliyuncs.profile;

import java.io.Serializable;

/**
 * Stand-in for the STS SDK's client profile: the region and the caller's access key.
 */
public interface IClientProfile extends Serializable {
    String getRegionId();

    String getAccessKeyId();

    String getSecret();
}
