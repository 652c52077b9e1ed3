/*
 * Request to delete a row filter, scoped only by CatalogRequest's catalog, database and table.
 */
package com.aliyun.datalake.auth.request;

public class DeleteRowFilterRequest extends CatalogRequest<DeleteRowFilterRequest> {
}
