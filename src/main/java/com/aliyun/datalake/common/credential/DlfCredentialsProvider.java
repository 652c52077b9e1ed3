/*
 * Defines the contract for credential providers. init receives properties, a key prefix and the
 * token class, after which getCredentials returns a token for an auth context; providers are
 * Serializable.
 */
package com.aliyun.datalake.common.credential;

import com.aliyun.datalake.common.DlfToken;
import com.aliyun.datalake.core.DlfAuthContext;

import java.io.Serializable;
import java.util.Properties;

public interface DlfCredentialsProvider<T extends DlfToken> extends Serializable {

    void init(Properties properties, String propertyPrefix, Class<T> dlfTokenClazz);

    T getCredentials(DlfAuthContext dlfAuthContext);

    Properties getProperties();

    String getPropertyPrefix();
}
