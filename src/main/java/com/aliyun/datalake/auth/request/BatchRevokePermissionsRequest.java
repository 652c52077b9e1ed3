/*
 * Batch revoke request; every field and fluent setter comes from BatchPermissionsRequest.
 */
package com.aliyun.datalake.auth.request;

public class BatchRevokePermissionsRequest extends BatchPermissionsRequest<BatchRevokePermissionsRequest> {
}
