/*
 * Request to read column masks, scoped only by CatalogRequest's catalog, database and table.
 */
package com.aliyun.datalake.auth.request;

public class GetColumnMaskRequest extends CatalogRequest<GetColumnMaskRequest> {
}
