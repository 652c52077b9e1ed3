/*
 * Creates a credential provider by reflection from the class name stored in
 * "<prefix>credential.provider". When that value is missing or empty, it falls back to
 * DlfTokenCredentialsProvider. It then calls init with the same properties, prefix and token
 * class, so callers receive a provider that is already initialized.
 */
package com.aliyun.datalake.common.credential;

import com.aliyun.datalake.common.DlfToken;
import com.aliyun.datalake.core.util.PropertiesUtil;
import com.aliyun.datalake.external.org.apache.commons.lang.StringUtils;
import com.aliyun.datalake.external.org.slf4j.Logger;
import com.aliyun.datalake.external.org.slf4j.LoggerFactory;

import java.util.Properties;

public class DlfCredentialsProviderFactory {
  private static final Logger LOG = LoggerFactory.getLogger(DlfCredentialsProviderFactory.class);

  public static <T extends DlfToken> DlfCredentialsProvider<T> createDlfCredentialsProvider(Properties properties,
      String propertyPrefix, Class<T> dlfTokenClazz) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("==> DlfCredentialsProviderFactory.createDlfCredentialsProvider(" + propertyPrefix + ")");
    }

    // Null properties are rejected up front, because every later step reads keys from them.
    if (properties == null) {
      throw new IllegalArgumentException("properties cannot be null");
    }

    String credentialsProviderImpl = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "credential.provider");

    // An empty string counts as missing, just like null, and triggers the fallback class.
    if (StringUtils.isEmpty(credentialsProviderImpl)) {
      LOG.error("Value for property[{}] was null or empty. Unexpected! Will use credentials provider of type[{}]",
          propertyPrefix + "credential.provider", "com.aliyun.datalake.common.credential.DlfTokenCredentialsProvider");
      credentialsProviderImpl = "com.aliyun.datalake.common.credential.DlfTokenCredentialsProvider";
    }

    DlfCredentialsProvider<T> provider;

    try {
      // Loading needs the class on the classpath and a public no-argument constructor. A class
      // that does not implement the interface fails on the assignment below, still inside this
      // try, and is wrapped in the same RuntimeException.
      Class<DlfCredentialsProvider<T>> providerClass = (Class<DlfCredentialsProvider<T>>) Class.forName(credentialsProviderImpl);

      provider = providerClass.newInstance();
    } catch (Exception excp) {
      LOG.error("Failed to instantiate credentials provider of type '" + credentialsProviderImpl + "'", excp);

      throw new RuntimeException("Failed to instantiate credentials provider of type '" + credentialsProviderImpl + "'", excp);
    }

    // init runs outside the try, so its own exceptions, such as a missing role ARN, propagate
    // unwrapped.
    provider.init(properties, propertyPrefix, dlfTokenClazz);

    if (LOG.isDebugEnabled()) {
      LOG.debug("<== DlfCredentialsProviderFactory.createDlfCredentialsProvider(" + propertyPrefix + "): " + provider);
    }

    return provider;
  }
}
