/*
 * Fetches credentials for one user name through the shared DlfContext: meta tokens come straight
 * from the context's provider, while data tokens and their identifiers come from remote calls made
 * through the context's inner clients. Every remote call goes through call, which runs the request
 * via retryWhenGetException and retries on TeaException or a retryable error code with a short
 * random back-off. It then returns the data of a successful result, or throws an Exception that
 * describes the failure. A fetched data token is also written into DlfTokenLocalCache, keyed by
 * the user and the uuids the server reports. The call, retry and error helpers exist twice, once
 * for each result and action type.
 */
package com.aliyun.datalake.common;

import com.aliyun.datalake.common.impl.DateUtil;
import com.aliyun.datalake.common.impl.IdentifierUtil;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.DlfInnerResource;
import com.aliyun.datalake.core.DlfResourceType;
import com.aliyun.datalake.core.constant.Action;
import com.aliyun.datalake.core.constant.DlfAuthConstant;
import com.aliyun.datalake.core.exception.RetryableException;
import com.aliyun.datalake.core.model.Result;
import com.aliyun.datalake.core.model.ResultModel;
import com.aliyun.datalake.external.org.apache.commons.lang.StringUtils;
import com.aliyun.datalake.external.org.slf4j.Logger;
import com.aliyun.datalake.external.org.slf4j.LoggerFactory;
import com.aliyun.datalake.external.tea.TeaException;
import com.aliyun.dlfnext20240705.models.Database;
import com.aliyun.dlfnext20240705.models.GetDataTokenByNameResponseBody;
import com.aliyun.dlfnext20240705.models.Table;

public class DlfTokenClient {
    private static final Logger LOG = LoggerFactory.getLogger(DlfTokenClient.class);

    private String userName;
    private DlfContext dlfContext;

    DlfTokenClient(String userName, DlfContext dlfContext) {
        this.userName = userName;
        this.dlfContext = dlfContext;
    }

    /**
     * The provider's credentials are cast to DlfMetaToken; the auth context carries only the user
     * name.
     */
    public DlfMetaToken getMetaToken() {
        DlfAuthContext dlfAuthContext = DlfAuthContext.builder().userName(userName).build();
        return (DlfMetaToken) dlfContext.getInitiatorMetaTokenProvider().getCredentials(dlfAuthContext);
    }

    public DlfDataToken getDataToken(DlfResource dlfResource) throws Exception {
        // Passes a null duration through to the request unchanged.
        return getDataToken(dlfResource, null);
    }

    public DlfDataToken getDataToken(DlfResource dlfResource, Long durationSeconds) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder().userName(userName).build();

        String catalogInstanceId = dlfResource.getCatalogInstanceId();
        // Blank names are sent as null rather than as empty strings.
        String databaseName = StringUtils.isBlank(dlfResource.getDatabaseName()) ? null : dlfResource.getDatabaseName();
        String tableName = StringUtils.isBlank(dlfResource.getTableName()) ? null : dlfResource.getTableName();

        // The lambda ignores its ctx argument and uses the captured authContext, which is the same
        // object call hands to retryWhenGetException and which that method may update between
        // attempts.
        GetDataTokenByNameResponseBody responseBody = call(ctx -> dlfContext
                        .getDlfInnerTokenClient(authContext)
                        .getDataTokenApi()
                        .getDataTokenByName(catalogInstanceId, databaseName, tableName, durationSeconds),
                        DlfAuthConstant.Action.GET_DATA_TOKEN_BY_NAME, authContext);

        // The catalog instance id is used as the catalog uuid, and the database and table uuids
        // are taken from the response rather than from the names.
        DlfInnerResource dlfInnerResource = DlfInnerResource.builder()
                .catalogUuid(catalogInstanceId)
                .databaseUuid(responseBody.getDatabaseUuid())
                .tableUuid(responseBody.getTableUuid())
                .build();

        GetDataTokenByNameResponseBody.GetDataTokenByNameResponseBodyCredentials credentials = responseBody.getCredentials();

        String identifier = IdentifierUtil.getDataTokenIdentifier(userName, dlfInnerResource);

        // The token keeps the caller's named resource, while its identifier is derived from the
        // uuid-based inner resource.
        DlfDataToken dlfDataToken = DlfDataToken.builder()
                .accessKeyId(credentials.accessKeyId)
                .accessKeySecret(credentials.accessKeySecret)
                .securityToken(credentials.securityToken)
                .expiration(DateUtil.strToDate(credentials.expiration))
                .userName(userName)
                .dlfResource(dlfResource)
                .identifier(identifier)
                .build();

        // Writes to the static cache as a side effect; if DlfTokenLocalCache.initIfNot has not run
        // yet, its zero-size cache keeps nothing.
        DlfTokenLocalCache.updateDataToken(userName, dlfInnerResource, dlfDataToken);

        return dlfDataToken;
    }

    /**
     * Computes the identifier from metadata lookups instead of issuing a token.
     */
    public String getDataTokenIdentifier(DlfResource dlfResource) throws Exception {
        DlfInnerResource dlfInnerResource = getDlfInnerResource(dlfResource);

        String identifier = IdentifierUtil.getDataTokenIdentifier(userName, dlfInnerResource);

        return identifier;
    }

    /**
     * A TABLE resource costs one getTable call, a DATABASE resource one getDatabase call, and a
     * CATALOG resource none, which leaves both uuids null.
     */
    private DlfInnerResource getDlfInnerResource(DlfResource dlfResource) throws Exception {
        DlfAuthContext authContext = DlfAuthContext.builder().userName(userName).build();

        String catalogInstanceId = dlfResource.getCatalogInstanceId();
        String databaseUuid = null;
        String tableUuid = null;

        if (dlfResource.getResourceType() == DlfResourceType.TABLE) {
            Table table = call(ctx -> dlfContext
                            .getDlfInnerMetaClient(authContext)
                            .getTableApi()
                            .getTable(catalogInstanceId, dlfResource.getDatabaseName(), dlfResource.getTableName()),
                            Action.GET_TABLE, authContext);

            // The uuids are read from the returned object's parameters under "databaseUuid" and
            // "tableUuid".
            databaseUuid = table.getParameters().get("databaseUuid");
            tableUuid = table.getParameters().get("tableUuid");
        } else if (dlfResource.getResourceType() == DlfResourceType.DATABASE) {
            Database database = call(ctx -> dlfContext
                            .getDlfInnerMetaClient(authContext)
                            .getDatabaseApi()
                            .getDatabase(dlfResource.getCatalogInstanceId(), dlfResource.getDatabaseName()),
                            Action.GET_DATABASE, authContext);

            databaseUuid = database.getParameters().get("databaseUuid");
        }

        DlfInnerResource dlfInnerResource = DlfInnerResource.builder()
                .catalogUuid(catalogInstanceId)
                .databaseUuid(databaseUuid)
                .tableUuid(tableUuid)
                .build();

        return dlfInnerResource;
    }

    /**
     * Every exception from the retries, InterruptedException included, is wrapped in a plain
     * Exception, and a null result or one with success false becomes an Exception through
     * toException, so callers get either data or an exception.
     */
    protected <M, V extends Result<M>> M call(DlfCallable<V> c, DlfAuthConstant.Action action, DlfAuthContext context) throws Exception {
        V result = null;

        try {
            // numTries starts at 1, and the helper retries while numTries is at most 3, so one
            // request makes at most four attempts.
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

    private <V extends Result<?>> V retryWhenGetException(DlfCallable<V> c, int numTries, DlfAuthConstant.Action action, DlfAuthContext context) throws Exception {
        try {
            V v = c.call(context);
            // A failed result whose code is in RETRYABLE_ERROR_CODE is turned into an exception so
            // it enters the retry path; a failed result with any other code is returned here and
            // rejected later by call.
            if (v != null && !v.success && DlfAuthConstant.RETRYABLE_ERROR_CODE.contains(v.code)) {
                throw new RetryableException(v.code, v.message, v.requestId);
            }

            return v;
        } catch (TeaException | RetryableException e) {
            // Worked case: attempts run with numTries 1, 2, 3 and 4, and after the fourth failure
            // 4 <= 3 is false, so the exception propagates.
            if (numTries <= 3) {
                LOG.info(String.format("Exception got: [%s], now retry.", e.getMessage()));
                if ((e instanceof RetryableException)
                        && DlfAuthConstant.TOKEN_RELATED_ERROR_CODE.contains(((RetryableException) e).getErrorCode())) {
                    LOG.info("Token error occurs, now re-apply the token and re-init the client.");
                    // For token-related codes, the minimum duration is set to 43200 seconds on the
                    // same context that the next attempt receives.
                    context.setMinDurationSeconds(43200L);
                }
                try {
                    // Random back-off in milliseconds below 2^numTries: under 2, 4 and then 8 ms
                    // before attempts two to four.
                    Thread.sleep((long) (Math.random() * Math.pow(2, numTries)));
                } catch (InterruptedException ie) {
                    LOG.info("client unavailable of service");
                    // Restores the interrupt flag before rethrowing, so the caller's thread still
                    // sees the interrupt, and no further attempts are made.
                    Thread.currentThread().interrupt();
                    throw ie;
                }

                return retryWhenGetException(c, numTries + 1, action, context);
            }
            throw e;
        }
    }

    private Exception toException(Result<?> result, DlfAuthConstant.Action action) {
        if (result == null) {
            return new Exception("Empty result returned from catalog.");
        }

        String code = result.code;
        String msg = result.message;
        String requestId = result.requestId;

        // Example: action GET_TABLE, code E, message m and request id r give "Action: GET_TABLE
        // ErrorCode: E Message: m RequestId: r"; a null field appears as "null".
        String message = String.join(" ", "Action:", action.name(), "ErrorCode:", code, "Message:", msg, "RequestId:", requestId);

        return new Exception(message);
    }

    /**
     * Same flow as the Result overload above, applied to ResultModel results and the core Action
     * enum that the metadata calls use.
     */
    protected <M, V extends ResultModel<M>> M call(DlfCallable<V> c, Action action, DlfAuthContext context) throws Exception {
        V result = null;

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
     * Same rules as the other overload: up to four attempts, the same back-off and the same
     * token-code handling.
     */
    private <V extends ResultModel<?>> V retryWhenGetException(DlfCallable<V> c, int numTries, Action action, DlfAuthContext context) throws Exception {
        try {
            V v = c.call(context);
            if (v != null && !v.success && DlfAuthConstant.RETRYABLE_ERROR_CODE.contains(v.code)) {
                throw new RetryableException(v.code, v.message, v.requestId);
            }

            return v;
        } catch (TeaException | RetryableException e) {
            if (numTries <= 3) {
                LOG.info(String.format("Exception got: [%s], now retry.", e.getMessage()));
                if ((e instanceof RetryableException)
                        && DlfAuthConstant.TOKEN_RELATED_ERROR_CODE.contains(((RetryableException) e).getErrorCode())) {
                    LOG.info("Token error occurs, now re-apply the token and re-init the client.");
                    context.setMinDurationSeconds(43200L);
                }
                try {
                    Thread.sleep((long) (Math.random() * Math.pow(2, numTries)));
                } catch (InterruptedException ie) {
                    LOG.info("client unavailable of service");
                    Thread.currentThread().interrupt();
                    throw ie;
                }

                return retryWhenGetException(c, numTries + 1, action, context);
            }
            throw e;
        }
    }

    private Exception toException(ResultModel<?> result, Action action) {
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
     * Receives the auth context being retried; the lambdas in this class ignore it and use the
     * context they captured.
     */
    protected interface DlfCallable<V> {
        V call(DlfAuthContext context) throws Exception;
    }

}
