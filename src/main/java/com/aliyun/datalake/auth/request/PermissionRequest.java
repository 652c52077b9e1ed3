/*
 * Extends CatalogRequest with a permission type, a principal and a privilege list, which the
 * check, grant, revoke, update and list requests share. Setters return R through self(), so a
 * chain keeps the subclass type.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.auth.Principal;
import com.aliyun.datalake.external.tea.NameInMap;

import java.util.List;

/**
 * Privileges of a principal on a catalog, database or table. Type is the permission model; V1 defaults it.
 */
public abstract class PermissionRequest<R extends PermissionRequest<R>> extends CatalogRequest<R> {
    @NameInMap("Type")
    public String type;

    @NameInMap("Principal")
    public Principal principal;

    /**
     * Privilege names are plain strings, such as "SELECT" in the example. The list is stored as
     * passed, so calling setPrivileges again on a reused request replaces the whole list.
     */
    @NameInMap("Privileges")
    public List<String> privileges;

    public R setType(String type) {
        this.type = type;
        return self();
    }

    public String getType() {
        return this.type;
    }

    public R setPrincipal(Principal principal) {
        this.principal = principal;
        return self();
    }

    public Principal getPrincipal() {
        return this.principal;
    }

    public R setPrivileges(List<String> privileges) {
        this.privileges = privileges;
        return self();
    }

    public List<String> getPrivileges() {
        return this.privileges;
    }
}
