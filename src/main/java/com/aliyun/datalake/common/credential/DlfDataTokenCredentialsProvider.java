/*
 * Fetches data tokens scoped to a catalog, database or table through the GetDataToken API. That
 * call is authenticated with a meta token from a second provider built from the
 * "dlf.tokenCache.meta." properties. The base class handles caching. getCredentialsInternal builds
 * the request from the context's inner resource and runs it through call, which retries with short
 * random backoff. It then converts the credentials into a DlfDataToken. A token-related error code
 * raises the context's minimum duration to 12 hours, so the retried meta-token lookup refuses
 * cached tokens that would expire sooner.
 */
package com.aliyun.datalake.common.credential;

import com.aliyun.datalake.common.DlfDataToken;
import com.aliyun.datalake.common.DlfMetaToken;
import com.aliyun.datalake.common.impl.DateUtil;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.DlfInnerConfig;
import com.aliyun.datalake.core.DlfInnerTokenClient;
import com.aliyun.datalake.core.constant.DlfAuthConstant;
import com.aliyun.datalake.core.exception.RetryableException;
import com.aliyun.datalake.core.model.Result;
import com.aliyun.datalake.core.util.PropertiesUtil;
import com.aliyun.datalake.external.org.apache.commons.lang.StringUtils;
import com.aliyun.datalake.external.org.slf4j.Logger;
import com.aliyun.datalake.external.org.slf4j.LoggerFactory;
import com.aliyun.datalake.external.tea.TeaException;
import com.aliyun.dlfnext20240705.models.GetDataTokenResponseBody;

import java.util.Properties;

public class DlfDataTokenCredentialsProvider extends AbstractCredentialsProvider<DlfDataToken> {

  private static final Logger LOG = LoggerFactory.getLogger(DlfDataTokenCredentialsProvider.class);

  private String endpoint;

  private String regionId;

  private DlfCredentialsProvider<DlfMetaToken> metaTokenCredentialsProvider;


  @Override
  public void init(Properties properties, String propertyPrefix, Class<DlfDataToken> dlfTokenClazz) {
    super.init(properties, propertyPrefix, dlfTokenClazz);

    this.properties = properties;
    this.propertyPrefix = propertyPrefix;
    this.endpoint = PropertiesUtil.getDlfEndpoint(properties);
    this.regionId = PropertiesUtil.getDlfRegion(properties);

    // The fixed prefix means the meta provider's class and settings always come from
    // "dlf.tokenCache.meta." keys, whatever prefix this provider was given.
    this.metaTokenCredentialsProvider =
        DlfCredentialsProviderFactory.createDlfCredentialsProvider(properties, "dlf.tokenCache.meta.",
            DlfMetaToken.class);
  }

  @Override
  protected DlfDataToken getCredentialsInternal(DlfAuthContext dlfAuthContext, String identifier) {
    try {
      String catalogInstanceId = dlfAuthContext.getDlfInnerResource().getCatalogUuid();
      // A blank database or table uuid is sent as null rather than as an empty string.
      String databaseUuid = StringUtils.isBlank(dlfAuthContext.getDlfInnerResource().getDatabaseUuid()) ? null
          : dlfAuthContext.getDlfInnerResource().getDatabaseUuid();
      String tableUuid = StringUtils.isBlank(dlfAuthContext.getDlfInnerResource().getTableUuid()) ? null
          : dlfAuthContext.getDlfInnerResource().getTableUuid();
      // This value is captured once. A retry that raises the context's margin changes only the
      // meta-token lookup, not the duration requested here.
      Long minDurationSeconds = dlfAuthContext.getMinDurationSeconds() == null ? this.defaultMinDurationSeconds :
          dlfAuthContext.getMinDurationSeconds();
      // The lambda builds a client inside each attempt, so every retry asks the meta provider for
      // a token again with the current context.
      GetDataTokenResponseBody.GetDataTokenResponseBodyCredentials credentials =
          call(ctx -> getDlfInnerTokenClient(dlfAuthContext).getDataTokenApi().getDataToken(catalogInstanceId,
              databaseUuid, tableUuid, minDurationSeconds),
          DlfAuthConstant.Action.GET_DATA_TOKEN, dlfAuthContext);

      DlfDataToken dlfDataToken = DlfDataToken.builder().accessKeyId(credentials.accessKeyId)
          .accessKeySecret(credentials.accessKeySecret)
          .securityToken(credentials.securityToken)
          .expiration(DateUtil.strToDate(credentials.expiration))
          .userName(dlfAuthContext.getUserName())
          .identifier(identifier).build();

      return dlfDataToken;

    } catch (Exception e) {
      LOG.error("Get data token failed, authContext : " + dlfAuthContext, e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Builds the client config from the current meta token's user and keys plus the fixed endpoint
   * and region.
   */
  public DlfInnerTokenClient getDlfInnerTokenClient(DlfAuthContext context) throws Exception {

    DlfMetaToken token = metaTokenCredentialsProvider.getCredentials(context);
    DlfInnerConfig dlfInnerConfig = new DlfInnerConfig();
    dlfInnerConfig.setUserName(token.getUserName());
    dlfInnerConfig.setAccessKeyId(token.getAccessKeyId());
    dlfInnerConfig.setAccessKeySecret(token.getAccessKeySecret());
    dlfInnerConfig.setSecurityToken(token.getSecurityToken());
    dlfInnerConfig.setEndpoint(endpoint);
    dlfInnerConfig.setRegionId(regionId);

    return DlfInnerTokenClient.get(dlfInnerConfig);

  }


  /**
   * Returns result.data only on success. Exceptions from the retry loop are wrapped in a plain
   * Exception. A null or unsuccessful result becomes an Exception carrying the action, code,
   * message and request id.
   */
  protected <M, V extends Result<M>> M call(DlfCallable<V> c, DlfAuthConstant.Action action, DlfAuthContext context) throws Exception {
    V result;
    try {
      result = retryWhenGetException(c, 1, action, context);

      if (result != null) {
        LOG.debug("Action:" + action + ", RequestId:" + result.requestId + "Code:" + result.code);
      }
    } catch (Exception e) {
      LOG.error("Action failed:" + action + ", msg: " + e.getMessage(), e);
      throw new Exception(e);
    }

    if (result != null && result.success) {
      return result.data;
    } else {
      throw toException(result, action);
    }
  }

  /**
   * numTries starts at 1 and a retry happens while it is at most 3. That allows four attempts in
   * total: the first failure retries with 2, then 3, then 4, and a failure at 4 is rethrown.
   */
  private <V extends Result<?>> V retryWhenGetException(DlfCallable<V> c, int numTries, DlfAuthConstant.Action action, DlfAuthContext context)
      throws
      Exception {

    try {
      V v = c.call(context);
      // A failed result with a retryable code is turned into an exception so it takes the same
      // retry path as transport errors. Other failed results are returned for call to report.
      if (v != null && !v.success && DlfAuthConstant.RETRYABLE_ERROR_CODE.contains(v.code)) {
        throw new RetryableException(v.code, v.message, v.requestId);
      }
      return v;
    } catch (TeaException | RetryableException e) {
      if (numTries <= 3) {
        LOG.info(String.format("Exception got: [%s], now retry.", e.getMessage()));
        // The change persists on the caller's context after this call. The next meta-token lookup,
        // here and later, then needs a cached token valid for 12 more hours.
        if (e instanceof RetryableException && DlfAuthConstant.TOKEN_RELATED_ERROR_CODE.contains(((RetryableException) e).getErrorCode())) {
          LOG.info("Token error occurs, now re-apply the token and re-init the client.");
          context.setMinDurationSeconds(3600 * 12L); // forces the cached token to be refreshed
        }
        try {
          // The backoff is a random number of milliseconds below 2^numTries: under 2, 4 and 8 ms
          // before the second, third and fourth attempts.
          Thread.sleep((long) (Math.random() * Math.pow(2, numTries)));
        } catch (InterruptedException ie) {
          LOG.info("client unavailable of service");
          // The interrupt flag is restored before rethrowing, so the caller can still observe the
          // interruption.
          Thread.currentThread().interrupt();
          throw ie;
        }
        return retryWhenGetException(c, numTries + 1, action, context);
      } else {
        // Once retries run out, the last exception is rethrown as-is, and call wraps it.
        throw e;
      }
    }
  }

  private Exception toException(Result<?> result, DlfAuthConstant.Action action) {
    // A null result means the callable returned nothing at all.
    if (result == null) {
      return new Exception("Empty result returned from catalog.");
    }

    String code = result.code;
    String msg = result.message;
    String requestId = result.requestId;
    String message = String.join(" ", "Action:", action.name(), "ErrorCode:", code, "Message:", msg, "RequestId:", requestId);
    return new Exception(message);
  }

  /**
   * The callable takes the context so each attempt sees any margin change made by the retry logic.
   */
  protected interface DlfCallable<V> {
    V call(DlfAuthContext context) throws Exception;
  }

}
