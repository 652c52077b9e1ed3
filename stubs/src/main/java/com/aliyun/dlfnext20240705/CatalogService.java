package com.aliyun.dlfnext20240705;

import com.aliyun.datalake.external.aliyuncs.DefaultAcsClient;
import com.aliyun.datalake.external.tea.TeaException;
import com.aliyun.dlfnext20240705.models.Catalog;
import com.aliyun.dlfnext20240705.models.Database;
import com.aliyun.dlfnext20240705.models.Table;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Stand-in for the catalog, permission and token service behind both API versions' clients. It
 * keeps its state in memory, one instance per endpoint, so every client built for an endpoint sees
 * the same catalogs, grants and roles. Catalogs, databases and tables are created through it as an
 * administrator would; it assigns their UUIDs and issues data tokens for them. A caller's security
 * token, when there is one, must be one the STS stand-in issued and still valid. Requests and answers are the models' key/value maps; a failure is an
 * answer with Success=false, a Code and a Message.
 */
public class CatalogService {
    private static final Map<String, CatalogService> SERVICES = new ConcurrentHashMap<>();

    /** catalog id, then "principal/database/table", then the permission row. */
    private final Map<String, Map<String, Map<String, Object>>> permissions = new HashMap<>();
    private final Map<String, Map<String, Object>> roles = new LinkedHashMap<>();
    /** role name, then its members: user names, or principal ARNs. */
    private final Map<String, Set<String>> members = new HashMap<>();
    /** "catalog/database/table", then ColumnMasks, ColumnFilters and RowFilter. */
    private final Map<String, Map<String, Object>> filters = new HashMap<>();
    private final Map<String, Catalog> catalogs = new HashMap<>();
    /** "catalog/database" or "catalog/database/table", names lower-cased. */
    private final Map<String, Database> databases = new HashMap<>();
    private final Map<String, Table> tables = new HashMap<>();

    /**
     * No network connection is made: any non-blank endpoint gets its own in-memory service, so an
     * endpoint that no real service answers still works here.
     */
    public static CatalogService forEndpoint(String endpoint) {
        if (endpoint == null || endpoint.trim().isEmpty()) {
            throw new TeaException("Endpoint is not set, the service cannot be reached.");
        }
        return SERVICES.computeIfAbsent(endpoint.toLowerCase(), e -> new CatalogService());
    }

    /**
     * Runs one action for a caller and returns the answer as a map.
     */
    public synchronized Map<String, Object> call(String action, String accessKeyId, String securityToken,
                                                 Map<String, Object> request) {
        // Any non-empty access key id is accepted and no request signature is checked, unlike the
        // cloud service, which rejects access keys it does not know.
        if (accessKeyId == null || accessKeyId.isEmpty()) {
            return fail("InvalidAccessKeyId.NotFound", "Specified access key is not found.");
        }
        Long tokenExpiration = securityToken == null ? null : DefaultAcsClient.expirationOf(securityToken);
        if (securityToken != null && tokenExpiration == null) {
            return fail("InvalidSecurityToken.Malformed", "The security token you provided is invalid.");
        }
        if (tokenExpiration != null && tokenExpiration < System.currentTimeMillis()) {
            return fail("InvalidSecurityToken.Expired", "The security token you provided has expired.");
        }
        try {
            switch (action) {
                case "GrantPermissions":
                case "RevokePermissions":
                case "UpdatePermissions":
                    Map<String, Object> error = changePermission(action, str(request, "CatalogId"), request, str(request, "Type"));
                    return error == null ? ok() : error;
                case "BatchGrantPermissions":
                case "BatchRevokePermissions":
                    return batch(action.replace("Batch", ""), request);
                case "ListPermissions":
                    return page(request, "PrincipalResourcePermissionsList", permissionsOf(str(request, "CatalogId")).values()
                            .stream().filter(row -> matches(row, request)).collect(Collectors.toList()));
                case "CheckPermissions":
                    return checkPermissions(request);
                case "CreateCatalog":
                case "CreateDatabase":
                case "CreateTable":
                    return create(action, request);
                case "GetCatalog":
                    return with(ok(), "Catalog", catalog(str(request, "CatalogId")));
                case "GetDatabase":
                    return with(ok(), "Database", database(request));
                case "GetTable":
                    return with(ok(), "Table", table(request));
                case "GetDataToken":
                    // A database by its UUID in the catalog, a table by its UUID in that database.
                    String prefix = catalog(str(request, "CatalogId")).catalogId + "/";
                    Object databaseUuid = request.get("DatabaseUuid");
                    Object tableUuid = request.get("TableUuid");
                    if (databaseUuid != null && databases.entrySet().stream().noneMatch(e -> e.getKey().startsWith(prefix)
                            && databaseUuid.equals(e.getValue().parameters.get("databaseUuid")))) {
                        return fail("NoSuchObject", "Database not found: " + prefix + databaseUuid);
                    }
                    if (tableUuid != null && tables.entrySet().stream().noneMatch(e -> e.getKey().startsWith(prefix)
                            && tableUuid.equals(e.getValue().parameters.get("tableUuid"))
                            && e.getValue().parameters.get("databaseUuid").equals(databaseUuid))) {
                        return fail("NoSuchObject", "Table not found: " + prefix + databaseUuid + "/" + tableUuid);
                    }
                    return with(ok(), "Credentials", credentials(request));
                case "GetDataTokenByName":
                    catalog(str(request, "CatalogId"));
                    Map<String, Object> answer = with(ok(), "Credentials", credentials(request));
                    if (request.get("DatabaseName") != null) {
                        answer.put("DatabaseUuid", database(request).parameters.get("databaseUuid"));
                    }
                    if (request.get("TableName") != null) {
                        answer.put("TableUuid", table(request).parameters.get("tableUuid"));
                    }
                    return answer;
                case "CreateRole":
                    if (roles.containsKey(roleName(request))) {
                        return fail("AlreadyExists", "Role already exists: " + roleName(request));
                    }
                    roles.put(roleName(request), role(request));
                    return ok();
                case "UpdateRole":
                    role(roleName(request));
                    roles.put(roleName(request), role(request));
                    return ok();
                case "DeleteRole":
                    role(roleName(request));
                    roles.remove(roleName(request));
                    members.remove(roleName(request));
                    return ok();
                case "GetRole":
                    return with(ok(), "Role", role(roleName(request)));
                case "ListRoles":
                    return page(request, "Roles", new ArrayList<>(roles.values()));
                case "ListRoleUsers":
                    role(roleName(request));
                    return page(request, "UserRoles", userRoles(r -> r.equals(roleName(request)), u -> true));
                case "ListUserRoles":
                    return page(request, "UserRoles", userRoles(r -> true, u -> u.equals(str(request, "UserName"))));
                default:
                    return action.matches("(Set|Delete|Get)(ColumnMask|ColumnFilter|RowFilter)")
                            ? filter(action, request) : changeMembers(action, request);
            }
        } catch (IllegalStateException e) {
            return fail(e.getMessage().split(":", 2)[0], e.getMessage().split(": ", 2)[1]);
        }
    }

    private Map<String, Object> create(String action, Map<String, Object> request) {
        String catalogId = str(request, "CatalogId");
        String key = key(request);
        if (action.equals("CreateCatalog")) {
            if (catalogs.containsKey(catalogId)) {
                return fail("AlreadyExists", "Catalog already exists: " + catalogId);
            }
            Catalog catalog = new Catalog();
            catalog.catalogId = catalogId;
            catalog.storageName = str(request, "StorageName");
            catalog.storageEndpoint = str(request, "StorageEndpoint");
            catalogs.put(catalogId, catalog);
            return with(ok(), "Catalog", catalog);
        }
        catalog(catalogId);
        if (databases.containsKey(key) || tables.containsKey(key)) {
            return fail("AlreadyExists", "Already exists: " + key);
        }
        Map<String, String> parameters = new HashMap<>();
        if (action.equals("CreateDatabase")) {
            Database database = new Database();
            database.name = str(request, "DatabaseName").toLowerCase();
            database.parameters = parameters;
            parameters.put("databaseUuid", UUID.randomUUID().toString());
            databases.put(key, database);
            return with(ok(), "Database", database);
        }
        Database database = database(request);
        Table table = new Table();
        table.databaseName = database.name;
        table.tableName = str(request, "TableName").toLowerCase();
        table.parameters = parameters;
        parameters.put("databaseUuid", database.parameters.get("databaseUuid"));
        parameters.put("tableUuid", UUID.randomUUID().toString());
        tables.put(key, table);
        return with(ok(), "Table", table);
    }

    private Catalog catalog(String catalogId) {
        if (!catalogs.containsKey(catalogId)) {
            throw new IllegalStateException("NoSuchObject: Catalog not found: " + catalogId);
        }
        return catalogs.get(catalogId);
    }

    private Database database(Map<String, Object> request) {
        String key = str(request, "CatalogId") + "/" + String.valueOf(str(request, "DatabaseName")).toLowerCase();
        if (!databases.containsKey(key)) {
            throw new IllegalStateException("NoSuchObject: Database not found: " + key);
        }
        return databases.get(key);
    }

    private Table table(Map<String, Object> request) {
        if (!tables.containsKey(key(request))) {
            throw new IllegalStateException("NoSuchObject: Table not found: " + key(request));
        }
        return tables.get(key(request));
    }

    private static String key(Map<String, Object> request) {
        String key = str(request, "CatalogId") + "/" + String.valueOf(str(request, "DatabaseName")).toLowerCase();
        return request.get("TableName") == null ? key : key + "/" + str(request, "TableName").toLowerCase();
    }

    /**
     * Fresh credentials that live for the asked duration, an hour by default.
     */
    private static Map<String, Object> credentials(Map<String, Object> request) {
        long duration = request.get("DurationSeconds") == null ? 3600 : ((Number) request.get("DurationSeconds")).longValue();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> credentials = new LinkedHashMap<>();
        credentials.put("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
        credentials.put("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        credentials.put("SecurityToken", "CAIS" + UUID.randomUUID().toString().replace("-", ""));
        credentials.put("Expiration", format.format(new Date(System.currentTimeMillis() + duration * 1000)));
        return credentials;
    }

    private Map<String, Object> changePermission(String action, String catalogId, Map<String, Object> entry, String type) {
        String principal = str(map(entry.get("Principal")), "PrincipalArn");
        List<String> privileges = strings(entry.get("Privileges"));
        if (principal == null || privileges.isEmpty()) {
            return fail("InvalidParameter", "A principal and at least one privilege are required.");
        }
        String key = principal + "/" + str(entry, "DatabaseName") + "/" + str(entry, "TableName");
        Map<String, Map<String, Object>> rows = permissionsOf(catalogId);
        Map<String, Object> row = rows.get(key);
        if (action.equals("GrantPermissions")) {
            if (row == null) {
                row = new LinkedHashMap<>(entry);
                row.keySet().retainAll(Arrays.asList("Principal", "DatabaseName", "TableName"));
                row.put("Privileges", new ArrayList<String>());
                rows.put(key, row);
            }
            row.put("Type", type);
            Set<String> held = new LinkedHashSet<>(strings(row.get("Privileges")));
            held.addAll(privileges);
            row.put("Privileges", new ArrayList<>(held));
            return null;
        }
        if (row == null || (action.equals("RevokePermissions") && !strings(row.get("Privileges")).containsAll(privileges))) {
            return fail("NoSuchObject", "Permission not found: " + privileges + " of " + key + " in catalog " + catalogId);
        }
        List<String> held = new ArrayList<>(strings(row.get("Privileges")));
        if (action.equals("UpdatePermissions")) {
            held = new ArrayList<>(privileges);
        } else {
            held.removeAll(privileges);
        }
        row.put("Privileges", held);
        if (held.isEmpty()) {
            rows.remove(key);
        }
        return null;
    }

    private Map<String, Object> batch(String action, Map<String, Object> request) {
        List<Map<String, Object>> failures = new ArrayList<>();
        for (Object item : list(request.get("PrincipalResourcePermissionsList"))) {
            Map<String, Object> entry = map(item);
            String type = str(entry, "Type") != null ? str(entry, "Type") : str(request, "Type");
            Map<String, Object> error = changePermission(action, str(request, "CatalogId"), entry, type);
            if (error != null) {
                Map<String, Object> failure = new LinkedHashMap<>();
                failure.put("PrincipalResourcePermissions", entry);
                failure.put("ErrorCode", error.get("Code"));
                failure.put("ErrorMessage", error.get("Message"));
                failures.add(failure);
            }
        }
        return with(ok(), "BatchGrantRevokeFailureResult", failures);
    }

    /**
     * Allowed when the principal holds every asked privilege (or ALL) on the table, its database or
     * the catalog.
     */
    private Map<String, Object> checkPermissions(Map<String, Object> request) {
        String principal = str(map(request.get("Principal")), "PrincipalArn");
        String database = str(request, "DatabaseName");
        String table = str(request, "TableName");
        Set<String> held = new LinkedHashSet<>();
        for (String key : Arrays.asList(principal + "/null/null", principal + "/" + database + "/null",
                principal + "/" + database + "/" + table)) {
            Map<String, Object> row = permissionsOf(str(request, "CatalogId")).get(key);
            held.addAll(row == null ? Collections.emptyList() : strings(row.get("Privileges")));
        }
        for (String privilege : strings(request.get("Privileges"))) {
            if (!held.contains(privilege) && !held.contains("ALL")) {
                return fail("NoPermission", principal + " has no " + privilege + " permission on "
                        + str(request, "CatalogId") + "/" + database + "/" + table);
            }
        }
        return ok();
    }

    /**
     * Column masks, column filters and the row filter, kept per table.
     */
    private Map<String, Object> filter(String action, Map<String, Object> request) {
        String field = action.endsWith("RowFilter") ? "RowFilter" : action.replaceFirst("^(Set|Delete|Get)", "") + "s";
        String table = str(request, "CatalogId") + "/" + str(request, "DatabaseName") + "/" + str(request, "TableName");
        Map<String, Object> tableFilters = filters.computeIfAbsent(table, t -> new HashMap<>());
        if (action.startsWith("Set")) {
            tableFilters.put(field, request.get(field));
        } else if (action.startsWith("Delete") && tableFilters.remove(field) == null) {
            return fail("NoSuchObject", field + " not found on " + table);
        }
        return action.startsWith("Get") ? with(ok(), field, tableFilters.get(field)) : ok();
    }

    private Map<String, Object> changeMembers(String action, Map<String, Object> request) {
        List<String> roleNames = request.containsKey("RoleNames") ? strings(request.get("RoleNames"))
                : Collections.singletonList(roleName(request));
        List<String> names = new ArrayList<>();
        if (request.containsKey("UserName")) {
            names.add(str(request, "UserName"));
        } else if (request.containsKey("Principal")) {
            names.add(str(map(request.get("Principal")), "PrincipalArn"));
        } else if (request.containsKey("UserNames")) {
            names.addAll(strings(request.get("UserNames")));
        } else {
            for (Object principal : list(request.get("Principals"))) {
                names.add(str(map(principal), "PrincipalArn"));
            }
        }
        for (String roleName : roleNames) {
            role(roleName);
        }
        for (String roleName : roleNames) {
            Set<String> roleMembers = members.computeIfAbsent(roleName, r -> new LinkedHashSet<>());
            if (action.startsWith("Update")) {
                roleMembers.clear();
            }
            if (action.startsWith("Revoke")) {
                roleMembers.removeAll(names);
            } else if (action.startsWith("Grant") || action.startsWith("Update")) {
                roleMembers.addAll(names);
            } else {
                return fail("InvalidAction", "Unknown action: " + action);
            }
        }
        return ok();
    }

    private List<Map<String, Object>> userRoles(java.util.function.Predicate<String> role,
                                                java.util.function.Predicate<String> user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        members.forEach((roleName, names) -> names.stream().filter(n -> role.test(roleName) && user.test(n)).forEach(n -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("RoleName", roleName);
            row.put("UserName", n);
            rows.add(row);
        }));
        return rows;
    }

    private Map<String, Object> page(Map<String, Object> request, String key, List<?> rows) {
        int from = request.get("NextPageToken") == null ? 0 : Integer.parseInt(str(request, "NextPageToken"));
        int size = request.get("PageSize") == null ? 100 : ((Number) request.get("PageSize")).intValue();
        int to = Math.min(rows.size(), from + size);
        Map<String, Object> answer = with(ok(), key, new ArrayList<>(rows.subList(Math.min(from, to), to)));
        return to < rows.size() ? with(answer, "NextPageToken", String.valueOf(to)) : answer;
    }

    private Map<String, Map<String, Object>> permissionsOf(String catalogId) {
        return permissions.computeIfAbsent(String.valueOf(catalogId), c -> new LinkedHashMap<>());
    }

    private static boolean matches(Map<String, Object> row, Map<String, Object> filter) {
        return (filter.get("Principal") == null || Objects.equals(map(filter.get("Principal")), map(row.get("Principal"))))
                && (filter.get("DatabaseName") == null || Objects.equals(filter.get("DatabaseName"), row.get("DatabaseName")))
                && (filter.get("TableName") == null || Objects.equals(filter.get("TableName"), row.get("TableName")));
    }

    private static String roleName(Map<String, Object> request) {
        String name = str(request, "RoleName");
        if (name == null || name.isEmpty()) {
            throw new IllegalStateException("InvalidParameter: RoleName is required.");
        }
        return name;
    }

    private static Map<String, Object> role(Map<String, Object> request) {
        Map<String, Object> role = new LinkedHashMap<>();
        role.put("RoleName", roleName(request));
        role.put("Description", request.get("Description"));
        return role;
    }

    private Map<String, Object> role(String roleName) {
        if (!roles.containsKey(roleName)) {
            throw new IllegalStateException("NoSuchObject: Role not found: " + roleName);
        }
        return roles.get(roleName);
    }

    protected static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Success", true);
        answer.put("RequestId", UUID.randomUUID().toString());
        return answer;
    }

    protected static Map<String, Object> fail(String code, String message) {
        Map<String, Object> answer = ok();
        answer.put("Success", false);
        answer.put("Code", code);
        answer.put("Message", message);
        return answer;
    }

    protected static Map<String, Object> with(Map<String, Object> answer, String key, Object value) {
        answer.put(key, value);
        return answer;
    }

    protected static String str(Map<String, Object> map, String key) {
        return map == null || map.get(key) == null ? null : String.valueOf(map.get(key));
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    private static List<?> list(Object value) {
        return value == null ? Collections.emptyList() : (List<?>) value;
    }

    private static List<String> strings(Object value) {
        return list(value).stream().map(String::valueOf).collect(Collectors.toList());
    }
}
