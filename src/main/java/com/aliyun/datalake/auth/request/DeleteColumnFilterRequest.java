/*
 * Request to delete column filters, scoped only by CatalogRequest's catalog, database and table.
 */
package com.aliyun.datalake.auth.request;

public class DeleteColumnFilterRequest extends CatalogRequest<DeleteColumnFilterRequest> {
}
