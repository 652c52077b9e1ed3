/*
 * Checks CatalogConverter's mappings between the datalake20200710 models and the dlfnext20240705
 * ones. The main test carries one V1 table forward with toTable, then back to a V1 table input by
 * way of toCatalogTableInput and toTableInputV1, and also through tableCopy. After each hop it
 * checks scalar, map and nested values. The other tests cover null input, the fields
 * toCatalogTableInput leaves unset, the JSON form of skewed-location keys and the element order of
 * per-partition statistics.
 */
package com.aliyun.datalake.core.converters;

import com.aliyun.datalake20200710.models.ColumnStatisticsObj;
import com.aliyun.datalake20200710.models.PrivilegeGrantInfo;
import com.aliyun.dlfnext20240705.models.StorageDescriptor;
import com.aliyun.dlfnext20240705.models.Table;
import com.aliyun.dlfnext20240705.models.TableInput;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class CatalogConverterTest {

    /**
     * Fills one field of each shape the converters handle: plain scalars, a parameter map, a
     * nested storage descriptor, and a privilege map whose values are lists of grant objects.
     */
    private static com.aliyun.datalake20200710.models.Table tableV1() {
        com.aliyun.datalake20200710.models.Table table = new com.aliyun.datalake20200710.models.Table();
        table.tableName = "orders";
        table.databaseName = "sales";
        table.retention = 7;
        table.parameters = Collections.singletonMap("tableUuid", "t-1");
        table.sd = new com.aliyun.datalake20200710.models.StorageDescriptor();
        table.sd.location = "oss://bucket/orders";
        PrivilegeGrantInfo grant = new PrivilegeGrantInfo();
        grant.privilege = "SELECT";
        grant.grantOption = true;
        table.privileges = new com.aliyun.datalake20200710.models.PrincipalPrivilegeSet();
        table.privileges.userPrivileges = Collections.singletonMap("alice", Collections.singletonList(grant));
        return table;
    }

    @Test
    void convertsBetweenVersionsWithNestedValues() {
        Table table = CatalogConverter.toTable(tableV1());
        assertEquals("orders", table.getTableName());
        assertEquals(7, table.getRetention());
        assertEquals("oss://bucket/orders", table.getSd().location);
        assertEquals("t-1", table.getParameters().get("tableUuid"));
        // Reaching the grant option through map, list and object shows that the nested privilege
        // structure was converted and not dropped.
        assertEquals(true, table.getPrivileges().userPrivileges.get("alice").get(0).grantOption);

        // Two conversions in a row: databaseName and the grant's privilege must survive both.
        com.aliyun.datalake20200710.models.TableInput inputV1 = CatalogConverter.toTableInputV1(CatalogConverter.toCatalogTableInput(table));
        assertEquals("sales", inputV1.databaseName);
        assertEquals("SELECT", inputV1.privileges.userPrivileges.get("alice").get(0).privilege);

        com.aliyun.dlfnext20240705.models.FunctionInput function = new com.aliyun.dlfnext20240705.models.FunctionInput();
        function.functionName = "f";
        function.className = "com.example.F";
        assertEquals("com.example.F", CatalogConverter.toFunctionInputV1(function).className);

        Table copy = CatalogConverter.tableCopy(table);
        assertEquals("oss://bucket/orders", copy.getSd().location);
        // tableCopy builds a new storage descriptor instead of sharing the original's, unlike
        // toCatalogTableInput in the test below.
        assertNotSame(table.getSd(), copy.getSd());
    }

    @Test
    void nullSourceGivesNull() {
        // Each of these three converters returns null for a null source instead of throwing.
        assertNull(CatalogConverter.toTable(null));
        assertNull(CatalogConverter.toCatalogSettingsV1(null));
        assertNull(CatalogConverter.toCatalogSkewedColValueLocationMaps(null));
    }

    @Test
    void tableInputKeepsNullsForGuardedFields() {
        Table table = new Table();
        table.tableName = "t";
        table.sd = new StorageDescriptor();
        table.temporary = false;
        TableInput input = CatalogConverter.toCatalogTableInput(table);
        assertEquals("t", input.tableName);
        // The input holds the very same storage descriptor object as the table, so a later change
        // to one shows in the other.
        assertSame(table.sd, input.sd);
        assertEquals(false, input.temporary);
        // Fields never set on the table stay null in the input, while the explicit false of
        // temporary is kept as false.
        assertNull(input.retention);
        assertNull(input.lastAccessTime);
        assertNull(input.rewriteEnabled);
    }

    @Test
    void skewedLocationKeysBecomeJson() {
        Map<List<String>, String> locations = new HashMap<>();
        // The list key a, b becomes the JSON array string ["a","b"] as the map key, and the
        // location value is unchanged.
        locations.put(Arrays.asList("a", "b"), "oss://bucket/a_b");
        assertEquals(Collections.singletonMap("[\"a\",\"b\"]", "oss://bucket/a_b"),
                CatalogConverter.toCatalogSkewedColValueLocationMaps(locations));
    }

    @Test
    void partitionStatisticsConvertEveryElementInOrder() {
        ColumnStatisticsObj first = new ColumnStatisticsObj();
        first.columnName = "id";
        ColumnStatisticsObj second = new ColumnStatisticsObj();
        second.columnName = "name";
        second.columnType = "string";
        // The partition key p=1 is kept, and its list keeps length and order: index 0 is id, and
        // index 1 still carries columnType string.
        List<com.aliyun.dlfnext20240705.models.ColumnStatisticsObj> converted = CatalogConverter
                .toPartitionStatisticsMap(Collections.singletonMap("p=1", Arrays.asList(first, second))).get("p=1");
        assertEquals(2, converted.size());
        assertEquals("id", converted.get(0).columnName);
        assertEquals("string", converted.get(1).columnType);
    }
}
