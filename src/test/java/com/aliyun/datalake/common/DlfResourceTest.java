/*
 * Checks how DlfResource normalizes names and infers its resource type, both when built and when
 * parsed from JSON. Building lower-cases database and table names, treats blank names as absent
 * and rejects a blank catalog id. Parsing ignores unknown keys, maps explicit JSON nulls to absent
 * names, and wraps malformed input in InvalidCredentialsException.
 */
package com.aliyun.datalake.common;

import com.aliyun.datalake.common.exception.InvalidCredentialsException;
import com.aliyun.datalake.core.DlfResourceType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DlfResourceTest {

    @Test
    void builderLowerCasesAndTypesResources() {
        DlfResource table = DlfResource.builder().catalogInstanceId("clg-1").databaseName("Sales").tableName("Orders").build();
        assertEquals("sales", table.getDatabaseName());
        assertEquals("orders", table.getTableName());
        assertEquals(DlfResourceType.TABLE, table.getResourceType());

        // A whitespace-only database name counts as missing, so the resource drops to CATALOG
        // level rather than DATABASE.
        DlfResource catalog = DlfResource.builder().catalogInstanceId("clg-1").databaseName("  ").build();
        assertNull(catalog.getDatabaseName());
        assertEquals(DlfResourceType.CATALOG, catalog.getResourceType());
        assertEquals(DlfResourceType.DATABASE,
                DlfResource.builder().catalogInstanceId("clg-1").databaseName("db").build().getResourceType());
        // The catalog id is required, and whitespace alone is refused when build is called.
        assertThrows(IllegalArgumentException.class, () -> DlfResource.builder().catalogInstanceId(" ").build());
    }

    @Test
    void fromJsonReadsKnownKeysAndRejectsBadJson() {
        DlfResource resource = DlfResource.fromJson("{\"CatalogInstanceId\":\"clg-1\",\"DatabaseName\":\"DB\",\"Other\":1}");
        // The unknown Other key is dropped and DB is lower-cased, so the parsed resource equals
        // one built with db.
        assertEquals(DlfResource.builder().catalogInstanceId("clg-1").databaseName("db").build(), resource);
        assertThrows(InvalidCredentialsException.class, () -> DlfResource.fromJson("{not json"));
        // Explicit nulls, as a catalog-level resource serializes, are absent names, not "null".
        DlfResource catalog = DlfResource.fromJson("{\"CatalogInstanceId\":\"clg-1\",\"DatabaseName\":null,\"TableName\":null}");
        assertEquals(DlfResourceType.CATALOG, catalog.getResourceType());
        assertNull(catalog.getDatabaseName());
    }
}
