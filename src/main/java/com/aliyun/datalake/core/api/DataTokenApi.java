/*
 * Requests temporary data tokens from the service, either by catalog ID plus database and table
 * UUIDs, or by catalog ID plus names. Each method fills a request object and sends it through the
 * shared client inside BaseApi.call. It then wraps the body's status fields into a Result.
 * Exceptions thrown while building or sending the request reach the caller unchanged.
 */
package com.aliyun.datalake.core.api;

import com.aliyun.datalake.core.model.Result;
import com.aliyun.dlfnext20240705.Client;
import com.aliyun.dlfnext20240705.models.GetDataTokenByNameRequest;
import com.aliyun.dlfnext20240705.models.GetDataTokenByNameResponseBody;
import com.aliyun.dlfnext20240705.models.GetDataTokenRequest;
import com.aliyun.dlfnext20240705.models.GetDataTokenResponseBody;

/**
 * Data tokens for a catalog, or a database or table in it; a null database or table widens the
 * scope. A null duration leaves the lifetime to the service.
 */
public class DataTokenApi extends BaseApi {
    private final Client dataLakeClient;

    public DataTokenApi(Client dataLakeClient) {
        this.dataLakeClient = dataLakeClient;
    }

    public Result<GetDataTokenResponseBody.GetDataTokenResponseBodyCredentials> getDataToken(String catalogId,
            String databaseUuid, String tableUuid, Long durationSeconds) throws Exception {
        // BaseApi.call only invokes the lambda, so it adds no retry and no wrapping of exceptions.
        return call(() -> {
            GetDataTokenRequest request = new GetDataTokenRequest();
            request.catalogId = catalogId;
            request.databaseUuid = databaseUuid;
            request.tableUuid = tableUuid;
            request.durationSeconds = durationSeconds;
            GetDataTokenResponseBody body = dataLakeClient.getDataToken(request).body;
            // Only the body's credentials become the data, whereas the by-name variant returns the
            // whole body.
            return new Result<>(body.success, body.code, body.message, body.requestId, body.credentials);
        });
    }

    public Result<GetDataTokenByNameResponseBody> getDataTokenByName(String catalogId, String databaseName,
            String tableName, Long durationSeconds) throws Exception {
        return call(() -> {
            GetDataTokenByNameRequest request = new GetDataTokenByNameRequest();
            request.catalogId = catalogId;
            request.databaseName = databaseName;
            request.tableName = tableName;
            request.durationSeconds = durationSeconds;
            GetDataTokenByNameResponseBody body = dataLakeClient.getDataTokenByName(request).body;
            // The whole response body is the data here, so callers read the credentials and the
            // other body fields from it.
            return new Result<>(body.success, body.code, body.message, body.requestId, body);
        });
    }
}
