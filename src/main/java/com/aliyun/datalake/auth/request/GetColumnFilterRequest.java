/*
 * Request to read column filters, scoped only by CatalogRequest's catalog, database and table.
 */
package com.aliyun.datalake.auth.request;

public class GetColumnFilterRequest extends CatalogRequest<GetColumnFilterRequest> {
}
