/*
 * Bare credential fields; the SDK model also has getters and setters.
 */
package com.aliyun.dlfnext20240705.models;

import com.aliyun.datalake.external.tea.NameInMap;
import com.aliyun.datalake.external.tea.TeaModel;

/**
 * Stand-in for the v2 (dlfnext20240705) service model GetDataTokenResponseBody.
 */
public class GetDataTokenResponseBody extends StatusBody {
    @NameInMap("Credentials")
    public GetDataTokenResponseBodyCredentials credentials;

    public static class GetDataTokenResponseBodyCredentials extends TeaModel {
        @NameInMap("AccessKeyId")
        public String accessKeyId;

        @NameInMap("AccessKeySecret")
        public String accessKeySecret;

        @NameInMap("SecurityToken")
        public String securityToken;

        @NameInMap("Expiration")
        public String expiration;
    }
}
