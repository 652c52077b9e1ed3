/*
 * Request to delete column masks, scoped only by CatalogRequest's catalog, database and table.
 */
package com.aliyun.datalake.auth.request;

public class DeleteColumnMaskRequest extends CatalogRequest<DeleteColumnMaskRequest> {
}
