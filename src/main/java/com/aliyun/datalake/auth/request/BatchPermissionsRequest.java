/*
 * Request model for changing several principals' privileges in one catalog at once, shared by the
 * batch grant and revoke requests. Setters return the concrete subclass through self(), so a chain
 * keeps that type.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.auth.result.PrincipalResourcePermissions;
import com.aliyun.datalake.external.tea.NameInMap;

import java.util.List;

/**
 * Several principals' privileges in one catalog; an entry without a type takes the request's.
 */
public abstract class BatchPermissionsRequest<R extends BatchPermissionsRequest<R>> extends AuthRequest<R> {
    @NameInMap("CatalogId")
    public String catalogId;

    @NameInMap("Type")
    public String type;

    /**
     * Each element names a principal and its resource permissions. The setter stores the caller's
     * list object as given, null or empty included.
     */
    @NameInMap("PrincipalResourcePermissionsList")
    public List<PrincipalResourcePermissions> principalResourcePermissionsList;

    public R setCatalogId(String catalogId) {
        this.catalogId = catalogId;
        return self();
    }

    public String getCatalogId() {
        return this.catalogId;
    }

    public R setType(String type) {
        this.type = type;
        return self();
    }

    public String getType() {
        return this.type;
    }

    public R setPrincipalResourcePermissionsList(List<PrincipalResourcePermissions> principalResourcePermissionsList) {
        this.principalResourcePermissionsList = principalResourcePermissionsList;
        return self();
    }

    public List<PrincipalResourcePermissions> getPrincipalResourcePermissionsList() {
        return this.principalResourcePermissionsList;
    }
}
