/*
 * Revoke request, with no fields beyond those of PermissionRequest.
 */
package com.aliyun.datalake.auth.request;

public class RevokePermissionsRequest extends PermissionRequest<RevokePermissionsRequest> {
}
