/*
 * Request to read a row filter, scoped only by CatalogRequest's catalog, database and table.
 */
package com.aliyun.datalake.auth.request;

public class GetRowFilterRequest extends CatalogRequest<GetRowFilterRequest> {
}
