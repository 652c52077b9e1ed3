/*
 * Translates catalog model objects between the com.aliyun.datalake20200710 classes and the
 * com.aliyun.dlfnext20240705 classes. Nearly every method passes the source to the shared
 * JsonMapper's convertValue, which reads the object's properties and binds them onto the target
 * class by property name. Before that, getJsonMapper turns off failure on unknown properties, so a
 * property the target class lacks is dropped rather than raising an error. Methods ending in V1
 * produce datalake20200710 objects; the others produce dlfnext20240705 objects, except tableCopy
 * and toCatalogTableInput, which stay within dlfnext20240705. Two methods work by hand instead of
 * through the mapper: toCatalogTableInput copies Table fields into a TableInput, and
 * toCatalogSkewedColValueLocationMaps re-keys a map with Gson.
 */
package com.aliyun.datalake.core.converters;

import com.aliyun.datalake.external.com.fasterxml.jackson.databind.DeserializationFeature;
import com.aliyun.datalake.external.com.fasterxml.jackson.databind.json.JsonMapper;
import com.aliyun.datalake.external.com.google.gson.Gson;
import com.aliyun.datalake20200710.models.CatalogInput;
import com.aliyun.datalake20200710.models.CatalogSettings;
import com.aliyun.datalake20200710.models.ColumnStatisticsObj;
import com.aliyun.datalake20200710.models.LockObj;
import com.aliyun.dlfnext20240705.models.Catalog;
import com.aliyun.dlfnext20240705.models.Database;
import com.aliyun.dlfnext20240705.models.Function;
import com.aliyun.dlfnext20240705.models.FunctionInput;
import com.aliyun.dlfnext20240705.models.LockStatus;
import com.aliyun.dlfnext20240705.models.Partition;
import com.aliyun.dlfnext20240705.models.PartitionError;
import com.aliyun.dlfnext20240705.models.PartitionInput;
import com.aliyun.dlfnext20240705.models.PartitionSpec;
import com.aliyun.dlfnext20240705.models.PrincipalPrivilegeSet;
import com.aliyun.dlfnext20240705.models.PrivilegeGrantInfo;
import com.aliyun.dlfnext20240705.models.ResourceUri;
import com.aliyun.dlfnext20240705.models.StorageDescriptor;
import com.aliyun.dlfnext20240705.models.Table;
import com.aliyun.dlfnext20240705.models.TableError;
import com.aliyun.dlfnext20240705.models.TableInput;
import com.aliyun.dlfnext20240705.models.TaskStatus;
import com.aliyun.dlfnext20240705.models.UpdateTablePartitionColumnStatisticsRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class CatalogConverter {

    /**
     * One mapper is shared by every conversion in this class. The lenient setting is applied only
     * inside getJsonMapper. Until the first getJsonMapper call, the field still has Jackson's
     * default of failing on unknown properties, so conversions go through that accessor.
     */
    private static JsonMapper jsonMapper = new JsonMapper();

    public static JsonMapper getJsonMapper() {
        // This is set on every call rather than once, and setting the same value again changes
        // nothing. With it off, convertValue skips source properties that have no matching
        // property on the target class instead of throwing.
        jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return jsonMapper;
    }


    /**
     * Builds a TableInput from a Table in the same dlfnext20240705 package by assigning one field
     * at a time, with no mapper involved. Object-valued fields such as sd, partitionKeys,
     * parameters and privileges get whatever the getters return, and this method makes no copy of
     * them itself. Table properties that are not named below are not carried over.
     */
    public static TableInput toCatalogTableInput(Table table) {
        TableInput tableInput = new TableInput();
        tableInput.tableName = table.getTableName();
        tableInput.databaseName = table.getDatabaseName();
        tableInput.owner = table.getOwner();
        tableInput.sd = table.getSd();
        tableInput.partitionKeys = table.getPartitionKeys();
        tableInput.parameters = table.getParameters();
        tableInput.viewOriginalText = table.getViewOriginalText();
        tableInput.viewExpandedText = table.getViewExpandedText();
        tableInput.tableType = table.getTableType();
        tableInput.privileges = table.getPrivileges();
        // These four fields are assigned only when the table's value is non-null. A null therefore
        // leaves the field at the value the new TableInput started with.
        if (Objects.nonNull(table.getLastAccessTime())) {
            tableInput.lastAccessTime = table.getLastAccessTime();
        }
        if (Objects.nonNull(table.getRetention())) {
            tableInput.retention = table.getRetention();
        }
        if (Objects.nonNull(table.getTemporary())) {
            tableInput.temporary = table.getTemporary();
        }
        if (Objects.nonNull(table.getRewriteEnabled())) {
            tableInput.rewriteEnabled = table.getRewriteEnabled();
        }
        return tableInput;
    }

    /**
     * Re-keys a map whose keys are lists of strings into a map keyed by each list's JSON text,
     * leaving the values unchanged. For example, a key holding a and 1 becomes the string
     * ["a","1"], and an empty list key becomes []. A null map yields null.
     */
    public static Map<String, String> toCatalogSkewedColValueLocationMaps(Map<List<String>, String> skewedColValueLocationMaps) {
        if (skewedColValueLocationMaps == null) {
            return null;
        }
        // The map is presized to the input's entry count. Distinct string lists give distinct JSON
        // text, so the result has as many entries as the input.
        Map<String, String> transformedMap = new HashMap<>(skewedColValueLocationMaps.size());
        skewedColValueLocationMaps.forEach((k, v) -> transformedMap.put(new Gson().toJson(k), v));
        return transformedMap;
    }

    public static Catalog toCatalog(com.aliyun.datalake20200710.models.Catalog catalogV1) {
        // convertValue returns null for a null source, so a null catalogV1 yields null here and in
        // the other one-line converters.
        return getJsonMapper().convertValue(catalogV1, Catalog.class);
    }

    public static Database toDatabase(com.aliyun.datalake20200710.models.Database databaseV1) {
        return getJsonMapper().convertValue(databaseV1, Database.class);
    }

    public static PrincipalPrivilegeSet toPrincipalPrivilegeSet(com.aliyun.datalake20200710.models.PrincipalPrivilegeSet principalPrivilegeSetV1) {
        return getJsonMapper().convertValue(principalPrivilegeSetV1, PrincipalPrivilegeSet.class);
    }

    /**
     * This is the reverse of toPrincipalPrivilegeSet. Converting there and back may not reproduce
     * the original, because properties missing on either side are dropped.
     */
    public static com.aliyun.datalake20200710.models.PrincipalPrivilegeSet toPrincipalPrivilegeSetV1(PrincipalPrivilegeSet principalPrivilegeSetV2) {
        return getJsonMapper().convertValue(principalPrivilegeSetV2, com.aliyun.datalake20200710.models.PrincipalPrivilegeSet.class);
    }

    public static PrivilegeGrantInfo toPrivilegeGrantInfo(com.aliyun.datalake20200710.models.PrivilegeGrantInfo privilegeGrantInfoV1) {
        return getJsonMapper().convertValue(privilegeGrantInfoV1, PrivilegeGrantInfo.class);
    }

    public static com.aliyun.datalake20200710.models.PrivilegeGrantInfo toPrivilegeGrantInfoV1(PrivilegeGrantInfo privilegeGrantInfoV2) {
        return getJsonMapper().convertValue(privilegeGrantInfoV2, com.aliyun.datalake20200710.models.PrivilegeGrantInfo.class);
    }

    /**
     * Converts to the v2 object.
     */
    public static Function toFunction(com.aliyun.datalake20200710.models.Function functionV1) {
        return getJsonMapper().convertValue(functionV1, Function.class);
    }

    public static ResourceUri toResourceUri(com.aliyun.datalake20200710.models.ResourceUri resourceUriV1) {
        return getJsonMapper().convertValue(resourceUriV1, ResourceUri.class);
    }

    public static com.aliyun.datalake20200710.models.ResourceUri toResourceUriV1(ResourceUri resourceUriV2) {
        return getJsonMapper().convertValue(resourceUriV2, com.aliyun.datalake20200710.models.ResourceUri.class);
    }


    public static FunctionInput toFunctionInput(com.aliyun.datalake20200710.models.FunctionInput functionInputV1) {
        return getJsonMapper().convertValue(functionInputV1, FunctionInput.class);
    }

    public static com.aliyun.datalake20200710.models.FunctionInput toFunctionInputV1(FunctionInput functionInputV2) {
        return getJsonMapper().convertValue(functionInputV2, com.aliyun.datalake20200710.models.FunctionInput.class);
    }

    public static Partition toPartition(com.aliyun.datalake20200710.models.Partition partitionV1) {
        return getJsonMapper().convertValue(partitionV1, Partition.class);
    }

    public static PartitionError toPartitionError(com.aliyun.datalake20200710.models.PartitionError partitionErrorV1) {
        return getJsonMapper().convertValue(partitionErrorV1, PartitionError.class);
    }

    public static PartitionSpec toPartitionSpec(com.aliyun.datalake20200710.models.PartitionSpec partitionSpecV1) {
        return getJsonMapper().convertValue(partitionSpecV1, PartitionSpec.class);
    }

    public static PartitionInput toPartitionInput(com.aliyun.datalake20200710.models.PartitionInput partitionInputV1) {
        return getJsonMapper().convertValue(partitionInputV1, PartitionInput.class);
    }

    public static com.aliyun.datalake20200710.models.PartitionInput toPartitionInputV1(PartitionInput partitionInputV2) {
        return getJsonMapper().convertValue(partitionInputV2, com.aliyun.datalake20200710.models.PartitionInput.class);
    }


    public static StorageDescriptor toStorageDescriptor(com.aliyun.datalake20200710.models.StorageDescriptor storageDescriptorV1) {
        return getJsonMapper().convertValue(storageDescriptorV1, StorageDescriptor.class);
    }

    /**
     * Converts each partition's list of column statistics one element at a time through
     * toColumnStatisticsObj, and keeps the same partition keys. There is no null check, so a null
     * map or a null list under any key throws NullPointerException. An empty map gives an empty
     * map.
     */
    public static Map<String, List<com.aliyun.dlfnext20240705.models.ColumnStatisticsObj>> toPartitionStatisticsMap(Map<String,
            List<ColumnStatisticsObj>> partitionStatisticsMapV1) {
        Map<String, List<com.aliyun.dlfnext20240705.models.ColumnStatisticsObj>> map = new HashMap<>();
        partitionStatisticsMapV1.keySet().forEach((key -> {
            map.put(key, partitionStatisticsMapV1.get(key).stream().map(CatalogConverter::toColumnStatisticsObj)
                    .collect(Collectors.toList()));
        }));
        return map;
    }

    /**
     * toPartitionStatisticsMap also calls this for each element of every list.
     */
    public static com.aliyun.dlfnext20240705.models.ColumnStatisticsObj toColumnStatisticsObj(ColumnStatisticsObj columnStatisticsObjV1) {
        return getJsonMapper().convertValue(columnStatisticsObjV1, com.aliyun.dlfnext20240705.models.ColumnStatisticsObj.class);
    }

    public static UpdateTablePartitionColumnStatisticsRequest toUpdateTablePartitionColumnStatisticsRequest(
            com.aliyun.datalake20200710.models.UpdateTablePartitionColumnStatisticsRequest updateTablePartitionColumnStatisticsRequestV1) {
        return getJsonMapper().convertValue(updateTablePartitionColumnStatisticsRequestV1, UpdateTablePartitionColumnStatisticsRequest.class);
    }

    public static com.aliyun.datalake20200710.models.UpdateTablePartitionColumnStatisticsRequest toUpdateTablePartitionColumnStatisticsRequestV1(
            UpdateTablePartitionColumnStatisticsRequest updateTablePartitionColumnStatisticsRequestV2) {
        return getJsonMapper().convertValue(updateTablePartitionColumnStatisticsRequestV2, com.aliyun.datalake20200710.models.UpdateTablePartitionColumnStatisticsRequest.class);
    }

    /**
     * This can take the TableInput produced by toCatalogTableInput and turn it into the
     * datalake20200710 form.
     */
    public static com.aliyun.datalake20200710.models.TableInput toTableInputV1(TableInput tableInputV2) {
        return getJsonMapper().convertValue(tableInputV2, com.aliyun.datalake20200710.models.TableInput.class);
    }

    public static Table toTable(com.aliyun.datalake20200710.models.Table tableV1) {
        return getJsonMapper().convertValue(tableV1, Table.class);
    }

    public static TableError toTableError(com.aliyun.datalake20200710.models.TableError tableErrorV1) {
        return getJsonMapper().convertValue(tableErrorV1, TableError.class);
    }

    public static LockStatus toLockStatus(com.aliyun.datalake20200710.models.LockStatus lockStatusV1) {
        return getJsonMapper().convertValue(lockStatusV1, LockStatus.class);
    }

    public static LockObj toLockObjV1(com.aliyun.dlfnext20240705.models.LockObj lockObjV2) {
        return getJsonMapper().convertValue(lockObjV2, LockObj.class);
    }

    public static TaskStatus toTaskStatus(com.aliyun.datalake20200710.models.TaskStatus taskStatusV1) {
        return getJsonMapper().convertValue(taskStatusV1, TaskStatus.class);
    }

    /**
     * Passes a Table through the same mapper, with Table as both the source and the target class.
     * Unlike toCatalogTableInput, it is not limited to a hand-picked set of fields; every property
     * the mapper handles is carried.
     */
    public static Table tableCopy(Table oldTable) {
        return CatalogConverter.getJsonMapper().convertValue(oldTable, Table.class);
    }

    public static CatalogInput toCatalogInputV1(com.aliyun.dlfnext20240705.models.CatalogInput catalogInputV2) {
        return CatalogConverter.getJsonMapper().convertValue(catalogInputV2, CatalogInput.class);
    }

    public static CatalogSettings toCatalogSettingsV1(com.aliyun.dlfnext20240705.models.CatalogSettings catalogSettingsV2) {
        return CatalogConverter.getJsonMapper().convertValue(catalogSettingsV2, CatalogSettings.class);
    }
}
