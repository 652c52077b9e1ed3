/*
 * Serves tokens cache-first for the concrete credential providers. getCredentials looks in the
 * process-wide DlfTokenLocalCache. Only on a miss does it build an identifier, ask the subclass
 * for a fresh token through getCredentialsInternal, and store the result back. The token class
 * given to init picks the cache key: meta tokens are keyed by user name, and data tokens by user
 * name plus inner resource. Any other class throws a RuntimeException on every path. init must run
 * before any lookup, because it prepares the shared cache and sets the class, prefix and default
 * freshness margin.
 */
package com.aliyun.datalake.common.credential;

import com.aliyun.datalake.common.DlfDataToken;
import com.aliyun.datalake.common.DlfMetaToken;
import com.aliyun.datalake.common.DlfToken;
import com.aliyun.datalake.common.DlfTokenLocalCache;
import com.aliyun.datalake.common.impl.IdentifierUtil;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.util.PropertiesUtil;
import com.aliyun.datalake.external.org.slf4j.Logger;
import com.aliyun.datalake.external.org.slf4j.LoggerFactory;

import java.util.Date;
import java.util.Optional;
import java.util.Properties;

public abstract class AbstractCredentialsProvider<T extends DlfToken> implements DlfCredentialsProvider<T> {
  private static final Logger LOG = LoggerFactory.getLogger(AbstractCredentialsProvider.class);

  protected Class<T> dlfTokenClazz;
  protected Properties properties;

  protected String propertyPrefix;

  protected long defaultMinDurationSeconds;

  @Override
  public void init(Properties properties, String propertyPrefix, Class<T> dlfTokenClazz) {
    DlfTokenLocalCache.initIfNot(properties);

    this.dlfTokenClazz = dlfTokenClazz;
    this.properties = properties;
    this.propertyPrefix = propertyPrefix;

    // The default margin comes from "<prefix>min.duration.seconds" and is 3600 when unset. A
    // non-numeric value makes parseLong throw during init.
    this.defaultMinDurationSeconds =
        Long.parseLong(PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "min.duration.seconds", "3600"));
  }

  @Override
  public T getCredentials(DlfAuthContext dlfAuthContext) {

    T token = getCredentialsFromMemoryCache(dlfAuthContext);

    if (token == null) {
      String identifier = buildIdentifier(dlfAuthContext);
      token = getCredentialsInternal(dlfAuthContext, identifier);
      // A fresh token is written back under the same keys the lookup used, so the next call for
      // that user (and resource) can be served from the cache.
      updateCredentialsToMemoryCache(dlfAuthContext, token);
    }

    return token;
  }

  @Override
  public Properties getProperties() {
    return properties;
  }

  @Override
  public String getPropertyPrefix() {
    return propertyPrefix;
  }


  private T getCredentialsFromMemoryCache(DlfAuthContext dlfAuthContext) {
    // A margin set on the context overrides the configured default for this lookup only.
    Long minDurationSeconds = dlfAuthContext.getMinDurationSeconds() == null ? this.defaultMinDurationSeconds :
        dlfAuthContext.getMinDurationSeconds();

    if (dlfTokenClazz == DlfMetaToken.class) {
      Optional<DlfMetaToken> cachedTokenOpt = DlfTokenLocalCache.getMetaToken(dlfAuthContext.getUserName());

      // A cached token is reused only if it expires after now plus the margin. With a margin of
      // 3600, a token with 50 minutes left counts as a miss and is refetched, while one with 2
      // hours left is returned. The unchecked cast holds because this branch was chosen by
      // dlfTokenClazz.
      if (cachedTokenOpt.isPresent() && cachedTokenOpt.get().getExpiration().after(new Date(System.currentTimeMillis() + minDurationSeconds * 1000L))) {
        return (T) cachedTokenOpt.get();
      }

    } else if (dlfTokenClazz == DlfDataToken.class) {
      Optional<DlfDataToken> cachedTokenOpt = DlfTokenLocalCache.getDataToken(dlfAuthContext.getUserName(),
          dlfAuthContext.getDlfInnerResource());

      if (cachedTokenOpt.isPresent() && cachedTokenOpt.get().getExpiration().after(new Date(System.currentTimeMillis() + minDurationSeconds * 1000L))) {
        return (T) cachedTokenOpt.get();
      }
    } else {
      throw new RuntimeException("not support token type");
    }

    return null;
  }

  private void updateCredentialsToMemoryCache(DlfAuthContext dlfAuthContext, T token) {
    if (dlfTokenClazz == DlfMetaToken.class) {
      DlfTokenLocalCache.updateMetaToken(dlfAuthContext.getUserName(), (DlfMetaToken) token);

    } else if (dlfTokenClazz == DlfDataToken.class) {
      DlfTokenLocalCache.updateDataToken(dlfAuthContext.getUserName(),
          dlfAuthContext.getDlfInnerResource(), (DlfDataToken) token);
    } else {
      throw new RuntimeException("not support token type");
    }
  }

  /**
   * Called only on a cache miss. The identifier is derived from the same user name and resource
   * that key the cache.
   */
  protected abstract T getCredentialsInternal(DlfAuthContext dlfAuthContext, String identifier);

  /**
   * Uses the same class dispatch as the cache methods, so the identifier always matches the token
   * kind being fetched.
   */
  private String buildIdentifier(DlfAuthContext dlfAuthContext) {

    if (dlfTokenClazz == DlfMetaToken.class) {
      return IdentifierUtil.getMetaTokenIdentifier(dlfAuthContext.getUserName());
    } else if (dlfTokenClazz == DlfDataToken.class) {
      return IdentifierUtil.getDataTokenIdentifier(dlfAuthContext.getUserName(),
          dlfAuthContext.getDlfInnerResource());
    } else {
      throw new RuntimeException("not support token type");
    }
  }
}
