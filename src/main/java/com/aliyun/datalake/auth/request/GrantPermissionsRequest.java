/*
 * Grant request, with no fields beyond those of PermissionRequest.
 */
package com.aliyun.datalake.auth.request;

public class GrantPermissionsRequest extends PermissionRequest<GrantPermissionsRequest> {
}
