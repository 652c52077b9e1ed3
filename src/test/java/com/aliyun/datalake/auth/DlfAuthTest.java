/*
 * Exercises the auth client's permission, role, mask and filter operations on API versions v2 and
 * v1, with helpers that run the same scenario on either version. Grants made by one client are
 * listed by another, as the v1 test shows, so each test uses its own catalog ids and role prefixes
 * to keep its assertions independent. Paging loops follow nextPageToken until it is null, and
 * failures are checked through exception messages, batch failure entries or check results.
 */
package com.aliyun.datalake.auth;

import com.aliyun.datalake.auth.request.BatchGrantPermissionsRequest;
import com.aliyun.datalake.auth.request.BatchRevokePermissionsRequest;
import com.aliyun.datalake.auth.request.CheckPermissionsRequest;
import com.aliyun.datalake.auth.request.CreateRoleRequest;
import com.aliyun.datalake.auth.request.DeleteColumnMaskRequest;
import com.aliyun.datalake.auth.request.DeleteRoleRequest;
import com.aliyun.datalake.auth.request.DeleteRowFilterRequest;
import com.aliyun.datalake.auth.request.GetColumnFilterRequest;
import com.aliyun.datalake.auth.request.GetColumnMaskRequest;
import com.aliyun.datalake.auth.request.GetRoleRequest;
import com.aliyun.datalake.auth.request.GetRowFilterRequest;
import com.aliyun.datalake.auth.request.GrantPermissionsRequest;
import com.aliyun.datalake.auth.request.GrantRoleToPrincipalsRequest;
import com.aliyun.datalake.auth.request.GrantRoleToUsersRequest;
import com.aliyun.datalake.auth.request.GrantRolesToPrincipalRequest;
import com.aliyun.datalake.auth.request.GrantRolesToUserRequest;
import com.aliyun.datalake.auth.request.ListPermissionsRequest;
import com.aliyun.datalake.auth.request.ListRoleUsersRequest;
import com.aliyun.datalake.auth.request.ListRolesRequest;
import com.aliyun.datalake.auth.request.ListUserRolesRequest;
import com.aliyun.datalake.auth.request.RevokePermissionsRequest;
import com.aliyun.datalake.auth.request.RevokeRolesFromPrincipalRequest;
import com.aliyun.datalake.auth.request.RevokeRolesFromUserRequest;
import com.aliyun.datalake.auth.request.SetColumnFilterRequest;
import com.aliyun.datalake.auth.request.SetColumnMaskRequest;
import com.aliyun.datalake.auth.request.SetRowFilterRequest;
import com.aliyun.datalake.auth.request.UpdatePermissionsRequest;
import com.aliyun.datalake.auth.request.UpdateRolePrincipalsRequest;
import com.aliyun.datalake.auth.request.UpdateRoleRequest;
import com.aliyun.datalake.auth.request.UpdateRoleUsersRequest;
import com.aliyun.datalake.auth.result.CheckPermissionsResult;
import com.aliyun.datalake.auth.result.GrantRevokeFailureEntry;
import com.aliyun.datalake.auth.result.PrincipalResourcePermissions;
import com.aliyun.datalake.auth.result.TokenListPermissionsResult;
import com.aliyun.datalake.auth.result.TokenListRolesResult;
import com.aliyun.datalake.auth.result.UserRole;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DlfAuthTest {

    /**
     * Builds a client from flat properties: endpoint, API version, access key pair and a
     * credential provider class under the auth. prefix, which is also passed as the second
     * constructor argument.
     */
    static DlfAuth dlfAuth(String apiVersion) {
        Properties properties = new Properties();
        properties.setProperty("dlf.catalog.endpoint", "dlf-auth-test.local");
        properties.setProperty("dlf.catalog.api.version", apiVersion);
        properties.setProperty("dlf.catalog.accessKeyId", "adminKey");
        properties.setProperty("dlf.catalog.accessKeySecret", "adminSecret");
        properties.setProperty("auth.credential.provider", "com.aliyun.datalake.common.credential.SimpleCredentialsProvider");
        return new DlfAuth(properties, "auth.");
    }

    static Principal principal(String arn) {
        return new Principal().setPrincipalArn(arn);
    }

    /**
     * A table-level permission row in database db; passing no privileges gives an empty list,
     * which the batch grant rejects.
     */
    static PrincipalResourcePermissions entry(String arn, String table, String... privileges) {
        return new PrincipalResourcePermissions().setPrincipal(principal(arn)).setDatabaseName("db").setTableName(table)
                .setPrivileges(Arrays.asList(privileges));
    }

    /**
     * Returns the privileges of the first row listed for the principal, or an empty list when none
     * is listed.
     */
    static List<String> privilegesOf(DlfAuth auth, String catalog, String arn) throws Exception {
        List<PrincipalResourcePermissions> rows = auth.listPermissions(new ListPermissionsRequest().setCatalogId(catalog)
                .setPrincipal(principal(arn))).getPrincipalResourcePermissionsList();
        return rows.isEmpty() ? Collections.emptyList() : rows.get(0).getPrivileges();
    }

    /**
     * Role names sorted and joined by commas, such as a,b; a user with no roles gives the empty
     * string.
     */
    static String userRoles(DlfAuth auth, String user) throws Exception {
        return auth.listUserRoles(new ListUserRolesRequest().setUserName(user)).getUserRoles().stream()
                .map(UserRole::getRoleName).sorted().collect(Collectors.joining(","));
    }

    static void administerPermissions(DlfAuth auth, String catalog) throws Exception {
        // Grant SELECT, replace it with SELECT and INSERT, then revoke SELECT: update overwrites
        // the list rather than adding to it, so only INSERT remains.
        auth.grantPermissions(new GrantPermissionsRequest().setCatalogId(catalog).setExecUser("admin")
                .setPrincipal(principal("user/alice")).setDatabaseName("db").setTableName("t1")
                .setPrivileges(Collections.singletonList("SELECT")));
        auth.updatePermissions(new UpdatePermissionsRequest().setCatalogId(catalog).setPrincipal(principal("user/alice"))
                .setDatabaseName("db").setTableName("t1").setPrivileges(Arrays.asList("SELECT", "INSERT")));
        auth.revokePermissions(new RevokePermissionsRequest().setCatalogId(catalog).setPrincipal(principal("user/alice"))
                .setDatabaseName("db").setTableName("t1").setPrivileges(Collections.singletonList("SELECT")));
        assertEquals(Collections.singletonList("INSERT"), privilegesOf(auth, catalog, "user/alice"));

        // Batch grant reports only failed rows: of two entries, the one with no privileges fails
        // with InvalidParameter.
        List<GrantRevokeFailureEntry> grantFailures = auth.batchGrantPermissions(new BatchGrantPermissionsRequest()
                .setCatalogId(catalog).setPrincipalResourcePermissionsList(Arrays.asList(
                        entry("user/bob", "t1", "SELECT"), entry("user/carol", "t1"))));
        assertEquals(1, grantFailures.size());
        assertEquals("InvalidParameter", grantFailures.get(0).getErrorCode());
        // Batch revoke of a granted row and a never-granted one on t9: only the second fails, with
        // NoSuchObject, and its failure entry carries the principal.
        List<GrantRevokeFailureEntry> revokeFailures = auth.batchRevokePermissions(new BatchRevokePermissionsRequest()
                .setCatalogId(catalog).setPrincipalResourcePermissionsList(Arrays.asList(
                        entry("user/bob", "t1", "SELECT"), entry("user/dave", "t9", "DROP"))));
        assertEquals(1, revokeFailures.size());
        assertEquals("NoSuchObject", revokeFailures.get(0).getErrorCode());
        assertEquals("user/dave", revokeFailures.get(0).getPrincipalResourcePermissions().getPrincipal().getPrincipalArn());
        // The successful batch revoke removed the SELECT that the batch grant gave, leaving
        // nothing listed.
        assertTrue(privilegesOf(auth, catalog, "user/bob").isEmpty());
    }

    static List<String> listAllPermissions(DlfAuth auth, String catalog) throws Exception {
        // Five database-level grants in a catalog used by nothing else, so the listing holds
        // exactly five rows.
        for (int i = 0; i < 5; i++) {
            auth.grantPermissions(new GrantPermissionsRequest().setCatalogId(catalog).setPrincipal(principal("user/u" + i))
                    .setDatabaseName("db").setPrivileges(Collections.singletonList("SELECT")));
        }
        List<String> seen = new ArrayList<>();
        String token = null;
        int pages = 0;
        // A page size of 2 over five rows gives pages of 2, 2 and 1; the loop ends when the last
        // page returns no token, so three pages are expected.
        do {
            TokenListPermissionsResult page = auth.listPermissions(new ListPermissionsRequest().setCatalogId(catalog)
                    .setPageSize(2).setNextPageToken(token));
            page.getPrincipalResourcePermissionsList().forEach(row -> seen.add(row.getPrincipal().getPrincipalArn()));
            token = page.getNextPageToken();
            pages++;
        } while (token != null);
        assertEquals(3, pages);
        // Principal ARNs come back in grant order across pages, which callers compare against u0
        // to u4.
        return seen;
    }

    static void administerRoles(DlfAuth auth, String prefix) throws Exception {
        for (int i = 0; i < 3; i++) {
            auth.createRole(new CreateRoleRequest().setRoleName(prefix + i).setDescription("role " + i));
        }
        auth.updateRole(new UpdateRoleRequest().setRoleName(prefix + 0).setDescription("readers"));
        assertEquals("readers", auth.getRole(new GetRoleRequest().setRoleName(prefix + 0)).getDescription());
        // Creating an existing role name fails, and the message carries the AlreadyExists code.
        Exception exists = assertThrows(Exception.class, () -> auth.createRole(new CreateRoleRequest().setRoleName(prefix + 0)));
        assertTrue(exists.getMessage().contains("ErrorCode: AlreadyExists"));

        List<String> names = new ArrayList<>();
        String token = null;
        // Pages of two are read until the token runs out, collecting every role name.
        do {
            TokenListRolesResult page = auth.listRoles(new ListRolesRequest().setPageSize(2).setNextPageToken(token));
            page.getRoles().forEach(role -> names.add(role.getRoleName()));
            token = page.getNextPageToken();
        } while (token != null);
        // Role listing takes no catalog id, so roles from other tests may appear; the check is
        // containsAll, not equality.
        assertTrue(names.containsAll(Arrays.asList(prefix + 0, prefix + 1, prefix + 2)));

        auth.deleteRole(new DeleteRoleRequest().setRoleName(prefix + 2));
        // After deletion getRole fails with NoSuchObject; only the part before " RequestId:" is
        // compared, and a message without that marker makes indexOf return -1 and substring throw.
        Exception unknown = assertThrows(Exception.class, () -> auth.getRole(new GetRoleRequest().setRoleName(prefix + 2)));
        assertEquals("Action: GET_ROLE ErrorCode: NoSuchObject Message: Role not found: " + prefix + 2,
                unknown.getMessage().substring(0, unknown.getMessage().indexOf(" RequestId:")));
        // Deleting the same role a second time also fails.
        assertThrows(Exception.class, () -> auth.deleteRole(new DeleteRoleRequest().setRoleName(prefix + 2)));
    }

    static void administerRoleUsers(DlfAuth auth, String prefix) throws Exception {
        auth.createRole(new CreateRoleRequest().setRoleName(prefix + "a"));
        auth.createRole(new CreateRoleRequest().setRoleName(prefix + "b"));
        // The first user gets roles a and b, and role a also gets two more users, so a ends with
        // three members.
        auth.grantRolesToUser(new GrantRolesToUserRequest().setUserName(prefix + "ann")
                .setRoleNames(Arrays.asList(prefix + "a", prefix + "b")));
        auth.grantRoleToUsers(new GrantRoleToUsersRequest().setRoleName(prefix + "a")
                .setUserNames(Arrays.asList(prefix + "ben", prefix + "cid")));
        assertEquals(3, auth.listRoleUsers(new ListRoleUsersRequest().setRoleName(prefix + "a")).getUserRoles().size());
        assertEquals(prefix + "a," + prefix + "b", userRoles(auth, prefix + "ann"));

        auth.revokeRolesFromUser(new RevokeRolesFromUserRequest().setUserName(prefix + "ann")
                .setRoleNames(Collections.singletonList(prefix + "b")));
        assertEquals(prefix + "a", userRoles(auth, prefix + "ann"));
        // updateRoleUsers replaces role a's members: the first user loses a and the new user
        // becomes its only member.
        auth.updateRoleUsers(new UpdateRoleUsersRequest().setRoleName(prefix + "a").setUserNames(Collections.singletonList(prefix + "dan")));
        assertEquals("", userRoles(auth, prefix + "ann"));
        assertEquals(prefix + "a", userRoles(auth, prefix + "dan"));
        // Granting a role that was never created fails.
        assertThrows(Exception.class, () -> auth.grantRolesToUser(new GrantRolesToUserRequest().setUserName(prefix + "x")
                .setRoleNames(Collections.singletonList(prefix + "missing"))));
    }

    @Test
    void permissionsAreGrantedUpdatedRevokedAndBatched() throws Exception {
        administerPermissions(dlfAuth("v2"), "clg-perm");
    }

    @Test
    void permissionsArePagedUntilNoToken() throws Exception {
        // Expects the five principals in grant order across all three pages.
        assertEquals(Arrays.asList("user/u0", "user/u1", "user/u2", "user/u3", "user/u4"), listAllPermissions(dlfAuth("v2"), "clg-page"));
    }

    @Test
    void checkPermissionFollowsGrantsAndRevokes() throws Exception {
        DlfAuth auth = dlfAuth("v2");
        CheckPermissionsRequest check = new CheckPermissionsRequest().setCatalogId("clg-check").setExecUser("admin")
                .setPrincipal(principal("user/erin")).setDatabaseName("db").setTableName("t1")
                .setPrivileges(Collections.singletonList("SELECT"));
        // With no grant yet, the check returns a failed result with a reason instead of throwing.
        CheckPermissionsResult denied = auth.checkPermission(check);
        assertFalse(denied.isSuccess());
        assertTrue(denied.getReason().startsWith("Permission denied: DLF checkPermission failed. message=[Action: "
                + "CHECK_PERMISSIONS ErrorCode: NoPermission Message: user/erin has no SELECT permission"), denied.getReason());

        // A database-level grant covers its tables.
        auth.grantPermissions(new GrantPermissionsRequest().setCatalogId("clg-check").setPrincipal(principal("user/erin"))
                .setDatabaseName("db").setPrivileges(Collections.singletonList("SELECT")));
        assertTrue(auth.checkPermission(check).isSuccess());
        // Revoking at database level removes the table access again.
        auth.revokePermissions(new RevokePermissionsRequest().setCatalogId("clg-check").setPrincipal(principal("user/erin"))
                .setDatabaseName("db").setPrivileges(Collections.singletonList("SELECT")));
        assertFalse(auth.checkPermission(check).isSuccess());
    }

    @Test
    void masksAndFiltersAreSetReadAndDeleted() throws Exception {
        DlfAuth auth = dlfAuth("v2");
        // Sets two column masks, one column filter and a row filter expression on one table, then
        // reads each back unchanged.
        auth.setColMask(new SetColumnMaskRequest().setColumnMasks(Arrays.asList("phone", "email"))
                .setCatalogId("clg-f").setDatabaseName("db").setTableName("t"));
        auth.setColFilter(new SetColumnFilterRequest().setColumnFilters(Collections.singletonList("salary"))
                .setCatalogId("clg-f").setDatabaseName("db").setTableName("t"));
        auth.setRowFilter(new SetRowFilterRequest().setRowFilter("region = 'eu'")
                .setCatalogId("clg-f").setDatabaseName("db").setTableName("t"));
        assertEquals(Arrays.asList("phone", "email"), auth.getColMask(new GetColumnMaskRequest()
                .setCatalogId("clg-f").setDatabaseName("db").setTableName("t")));
        assertEquals(Collections.singletonList("salary"), auth.getColFilter(new GetColumnFilterRequest()
                .setCatalogId("clg-f").setDatabaseName("db").setTableName("t")));
        assertEquals("region = 'eu'", auth.getRowFilter(new GetRowFilterRequest()
                .setCatalogId("clg-f").setDatabaseName("db").setTableName("t")));

        // Only the mask and the row filter are deleted; afterwards the mask reads as an empty list
        // and the row filter as null, and deleting the row filter again throws.
        auth.deleteColMask(new DeleteColumnMaskRequest().setCatalogId("clg-f").setDatabaseName("db").setTableName("t"));
        auth.deleteRowFilter(new DeleteRowFilterRequest().setCatalogId("clg-f").setDatabaseName("db").setTableName("t"));
        assertTrue(auth.getColMask(new GetColumnMaskRequest().setCatalogId("clg-f").setDatabaseName("db").setTableName("t")).isEmpty());
        assertNull(auth.getRowFilter(new GetRowFilterRequest().setCatalogId("clg-f").setDatabaseName("db").setTableName("t")));
        assertThrows(Exception.class, () -> auth.deleteRowFilter(new DeleteRowFilterRequest()
                .setCatalogId("clg-f").setDatabaseName("db").setTableName("t")));
    }

    @Test
    void rolesAreAdministeredAndUnknownRolesFail() throws Exception {
        // Role names carry a v2 prefix, so the v1 run of the same helper creates different roles.
        administerRoles(dlfAuth("v2"), "v2role");
    }

    @Test
    void usersJoinAndLeaveRoles() throws Exception {
        administerRoleUsers(dlfAuth("v2"), "v2m-");
    }

    @Test
    void principalsJoinAndLeaveRolesOnV2() throws Exception {
        DlfAuth auth = dlfAuth("v2");
        auth.createRole(new CreateRoleRequest().setRoleName("p-admin"));
        auth.createRole(new CreateRoleRequest().setRoleName("p-reader"));
        // Principal variant of the user-role flow on v2: one principal gets both roles, another
        // only the reader role.
        auth.grantRolesToPrincipal(new GrantRolesToPrincipalRequest().setPrincipal(principal("acs:ram::1:user/pat"))
                .setRoleNames(Arrays.asList("p-admin", "p-reader")));
        auth.grantRoleToPrincipals(new GrantRoleToPrincipalsRequest().setRoleName("p-reader")
                .setPrincipals(Collections.singletonList(principal("acs:ram::1:user/quinn"))));
        // userRoles passes the principal ARN as the user name, and listUserRoles is expected to
        // accept it.
        assertEquals("p-admin,p-reader", userRoles(auth, "acs:ram::1:user/pat"));
        auth.revokeRolesFromPrincipal(new RevokeRolesFromPrincipalRequest().setPrincipal(principal("acs:ram::1:user/pat"))
                .setRoleNames(Collections.singletonList("p-admin")));
        // Replacing the reader role's principals keeps only the second principal, so the first,
        // already without admin, ends with no roles.
        auth.updateRolePrincipals(new UpdateRolePrincipalsRequest().setRoleName("p-reader")
                .setPrincipals(Collections.singletonList(principal("acs:ram::1:user/quinn"))));
        assertEquals("", userRoles(auth, "acs:ram::1:user/pat"));
        assertEquals("p-reader", userRoles(auth, "acs:ram::1:user/quinn"));
    }

    @Test
    void v1RunsTheSameJobsAndRefusesPrincipals() throws Exception {
        DlfAuth auth = dlfAuth("v1");
        // Same helpers on v1, with catalogs and prefixes of its own so no v2 data is seen.
        administerPermissions(auth, "clg-v1");
        assertEquals(Arrays.asList("user/u0", "user/u1", "user/u2", "user/u3", "user/u4"), listAllPermissions(auth, "clg-v1-page"));
        administerRoles(auth, "v1role");
        administerRoleUsers(auth, "v1m-");

        // V1 fills in the default permission type; V2 passes a missing type through.
        auth.grantPermissions(new GrantPermissionsRequest().setCatalogId("clg-type").setPrincipal(principal("user/v1"))
                .setPrivileges(Collections.singletonList("SELECT")));
        dlfAuth("v2").grantPermissions(new GrantPermissionsRequest().setCatalogId("clg-type").setPrincipal(principal("user/v2"))
                .setPrivileges(Collections.singletonList("SELECT")));
        // The v1 client lists both rows, the v2 client's grant included, in grant order, so row 0
        // is the v1 grant.
        List<PrincipalResourcePermissions> rows = auth.listPermissions(new ListPermissionsRequest().setCatalogId("clg-type"))
                .getPrincipalResourcePermissionsList();
        assertEquals("Hive", rows.get(0).getType());
        assertNull(rows.get(1).getType());

        // Principal role grants are refused on v1 with a message ending in the V1 notice.
        Exception refused = assertThrows(Exception.class, () -> auth.grantRolesToPrincipal(new GrantRolesToPrincipalRequest()
                .setPrincipal(principal("user/v1")).setRoleNames(Collections.singletonList("v1role0"))));
        assertTrue(refused.getMessage().endsWith("GrantRolesToPrincipal is not supported in V1"), refused.getMessage());
    }
}
