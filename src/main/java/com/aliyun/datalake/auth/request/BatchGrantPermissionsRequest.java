/*
 * Batch grant request; every field and fluent setter comes from BatchPermissionsRequest.
 */
package com.aliyun.datalake.auth.request;

public class BatchGrantPermissionsRequest extends BatchPermissionsRequest<BatchGrantPermissionsRequest> {
}
