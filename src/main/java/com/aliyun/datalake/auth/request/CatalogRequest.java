/*
 * Adds catalog, database and table names to AuthRequest. Each setter returns R, so a chain keeps
 * the subclass type, and any name left unset stays null.
 */
package com.aliyun.datalake.auth.request;

import com.aliyun.datalake.external.tea.NameInMap;

/**
 * A request about a catalog, or a database or table in it.
 */
public abstract class CatalogRequest<R extends CatalogRequest<R>> extends AuthRequest<R> {
    /**
     * The example passes the catalog name it created here.
     */
    @NameInMap("CatalogId")
    public String catalogId;

    @NameInMap("DatabaseName")
    public String databaseName;

    @NameInMap("TableName")
    public String tableName;

    public R setCatalogId(String catalogId) {
        this.catalogId = catalogId;
        return self();
    }

    public String getCatalogId() {
        return this.catalogId;
    }

    public R setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
        return self();
    }

    public String getDatabaseName() {
        return this.databaseName;
    }

    public R setTableName(String tableName) {
        this.tableName = tableName;
        return self();
    }

    public String getTableName() {
        return this.tableName;
    }
}
