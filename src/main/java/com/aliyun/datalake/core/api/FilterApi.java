/*
 * Sets, deletes and reads a table's column masks, column filters and row filter through the
 * service client. Every public method hands the private call helper three things: a client method
 * reference, the request map and a function that picks data from the response body. The helper
 * builds a TableFilterRequest from the map and applies the operation. It then wraps the body's
 * status fields and the picked data into a Result.
 */
package com.aliyun.datalake.core.api;

import com.aliyun.datalake.core.model.Result;
import com.aliyun.dlfnext20240705.Client;
import com.aliyun.dlfnext20240705.models.Response;
import com.aliyun.dlfnext20240705.models.TableFilterRequest;
import com.aliyun.dlfnext20240705.models.TableFilterResponseBody;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Column masks, column filters and the row filter of a table, with requests as plain maps.
 */
public class FilterApi extends BaseApi {
    private final Client dataLakeClient;

    public FilterApi(Client dataLakeClient) {
        this.dataLakeClient = dataLakeClient;
    }

    public Result<Void> setColMask(Map<String, Object> request) throws Exception {
        // Setters and deleters return no data, so the extractor maps every body to null.
        return call(dataLakeClient::setColumnMask, request, body -> null);
    }

    public Result<Void> setColFilter(Map<String, Object> request) throws Exception {
        return call(dataLakeClient::setColumnFilter, request, body -> null);
    }

    public Result<Void> setRowFilter(Map<String, Object> request) throws Exception {
        return call(dataLakeClient::setRowFilter, request, body -> null);
    }

    public Result<Void> deleteColMask(Map<String, Object> request) throws Exception {
        return call(dataLakeClient::deleteColumnMask, request, body -> null);
    }

    public Result<Void> deleteColFilter(Map<String, Object> request) throws Exception {
        return call(dataLakeClient::deleteColumnFilter, request, body -> null);
    }

    public Result<Void> deleteRowFilter(Map<String, Object> request) throws Exception {
        return call(dataLakeClient::deleteRowFilter, request, body -> null);
    }

    public Result<List<String>> getColMask(Map<String, Object> request) throws Exception {
        // Each read returns the body field matching its operation: columnMasks here, then
        // columnFilters and rowFilter below.
        return call(dataLakeClient::getColumnMask, request, body -> body.columnMasks);
    }

    public Result<List<String>> getColFilter(Map<String, Object> request) throws Exception {
        return call(dataLakeClient::getColumnFilter, request, body -> body.columnFilters);
    }

    public Result<String> getRowFilter(Map<String, Object> request) throws Exception {
        return call(dataLakeClient::getRowFilter, request, body -> body.rowFilter);
    }

    /**
     * Fits only client operations that take a TableFilterRequest and return
     * Response<TableFilterResponseBody>. That shared shape is what lets all nine public methods
     * reuse it.
     */
    private <T> Result<T> call(Function<TableFilterRequest, Response<TableFilterResponseBody>> operation,
                               Map<String, Object> request, Function<TableFilterResponseBody, T> data) throws Exception {
        return call(() -> {
            TableFilterResponseBody body = operation.apply(TableFilterRequest.build(request)).body;
            // The extractor runs whether or not body.success is true, so a failed read still
            // carries whatever the picked field holds.
            return new Result<>(body.success, body.code, body.message, body.requestId, data.apply(body));
        });
    }
}
