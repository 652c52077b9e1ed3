/*
 * Fetches one table or one database by catalog ID and names, and wraps the response body's status
 * fields and the returned model into a ResultModel. Both methods run inside BaseApi.call, so
 * client exceptions reach the caller unchanged. A service-side failure arrives as an unsuccessful
 * ResultModel instead.
 */
package com.aliyun.datalake.core.api;

import com.aliyun.datalake.core.model.ResultModel;
import com.aliyun.dlfnext20240705.Client;
import com.aliyun.dlfnext20240705.models.Database;
import com.aliyun.dlfnext20240705.models.GetDatabaseRequest;
import com.aliyun.dlfnext20240705.models.GetDatabaseResponseBody;
import com.aliyun.dlfnext20240705.models.GetTableRequest;
import com.aliyun.dlfnext20240705.models.GetTableResponseBody;
import com.aliyun.dlfnext20240705.models.Table;

/**
 * Reads tables and databases by name; their parameters carry the UUIDs (databaseUuid, tableUuid).
 */
public class MetaApi extends BaseApi {
    private final Client dataLakeClient;

    public MetaApi(Client dataLakeClient) {
        this.dataLakeClient = dataLakeClient;
    }

    /**
     * The body's table model becomes the data. Nothing here checks body.success, so callers must
     * test success before using the data.
     */
    public ResultModel<Table> getTable(String catalogId, String databaseName, String tableName) throws Exception {
        return call(() -> {
            GetTableRequest request = new GetTableRequest();
            request.catalogId = catalogId;
            request.databaseName = databaseName;
            request.tableName = tableName;
            GetTableResponseBody body = dataLakeClient.getTable(request).body;
            return new ResultModel<>(body.success, body.code, body.message, body.requestId, body.table);
        });
    }

    /**
     * Same pattern as getTable, one level up: only the catalog ID and database name are sent.
     */
    public ResultModel<Database> getDatabase(String catalogId, String databaseName) throws Exception {
        return call(() -> {
            GetDatabaseRequest request = new GetDatabaseRequest();
            request.catalogId = catalogId;
            request.databaseName = databaseName;
            GetDatabaseResponseBody body = dataLakeClient.getDatabase(request).body;
            return new ResultModel<>(body.success, body.code, body.message, body.requestId, body.database);
        });
    }
}
