/*
 * Runs the library end to end from one main method, with a single Properties object shared by
 * every component. The steps feed each other in order. The service client creates the catalog,
 * database and table, and the new table's parameters give the UUIDs that the FileIO step needs.
 * DlfAuth then creates a role and grants and checks a privilege, and the token client fetches a
 * data token by table name. Last, the Paimon FileIO writes, lists, reads, renames and deletes a
 * file under the catalog's warehouse path. Later steps name objects the first step creates, so the
 * order cannot change.
 */
package com.aliyun.datalake.example;

import com.aliyun.datalake.auth.DlfAuth;
import com.aliyun.datalake.auth.Principal;
import com.aliyun.datalake.auth.request.CheckPermissionsRequest;
import com.aliyun.datalake.auth.request.CreateRoleRequest;
import com.aliyun.datalake.auth.request.GrantPermissionsRequest;
import com.aliyun.datalake.common.DlfContext;
import com.aliyun.datalake.common.DlfDataToken;
import com.aliyun.datalake.common.DlfResource;
import com.aliyun.datalake.common.credential.DlfCredentialsProvider;
import com.aliyun.datalake.common.credential.DlfCredentialsProviderFactory;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.DlfInnerResource;
import com.aliyun.datalake.paimon.fs.DlfPaimonFileIO;
import com.aliyun.dlfnext20240705.Client;
import com.aliyun.dlfnext20240705.models.Table;
import org.apache.paimon.fs.FileStatus;
import org.apache.paimon.fs.Path;

import java.util.Collections;
import java.util.Properties;

/**
 * The library end to end, on the local stand-ins: a catalog and table on the service, a role and a
 * permission through DlfAuth, a data token through the token client, and files through the Paimon
 * FileIO.
 */
public class DlfExample {
    /**
     * Every step may throw, and nothing catches it. Any failure ends the run without undoing what
     * earlier steps created.
     */
    public static void main(String[] args) throws Exception {
        String catalog = "clg-paimon-demo";
        // Components get a prefix that picks their credential-provider keys. Endpoint, region and
        // API version are read from fixed "dlf.catalog." keys.
        Properties properties = new Properties();
        properties.setProperty("dlf.catalog.endpoint", "dlfnext.cn-demo.aliyuncs.com");
        properties.setProperty("dlf.catalog.region", "cn-demo");
        // The administrator's key, for DlfAuth.
        properties.setProperty("dlf.catalog.accessKeyId", "demoAdminKey");
        properties.setProperty("dlf.catalog.accessKeySecret", "demoAdminSecret");
        // DlfAuth is handed the "dlf.auth." prefix below, so this is the provider class it is
        // configured with.
        properties.setProperty("dlf.auth.credential.provider", "com.aliyun.datalake.common.credential.SimpleCredentialsProvider");
        // Users' meta tokens come from STS by AssumeRole.
        properties.setProperty("dlf.tokenCache.meta.credential.provider", "com.aliyun.datalake.common.credential.AssumeRoleStsCredentialsProvider");
        properties.setProperty("dlf.tokenCache.meta.assume.role.accessKeyId", "demoRamKey");
        properties.setProperty("dlf.tokenCache.meta.assume.role.accessKeySecret", "demoRamSecret");
        properties.setProperty("dlf.tokenCache.meta.assume.role.roleArn", "acs:ram::1000:role/dlf-demo");
        properties.setProperty("dlf.tokenCache.meta.assume.role.assumeRoleFor", "1000");
        // Lifetime asked of the assumed role, in seconds: 7200 seconds is two hours.
        properties.setProperty("dlf.tokenCache.meta.assume.role.durationSeconds", "7200");
        // The FileIO step builds its token provider from the "dlf.tokenCache.data." prefix, so it
        // uses this class.
        properties.setProperty("dlf.tokenCache.data.credential.provider", "com.aliyun.datalake.common.credential.DlfDataTokenCredentialsProvider");

        // 1. An administrator creates a catalog, a database and a table on the service.
        Client admin = new Client("demoAdminKey", "demoAdminSecret", null, "dlfnext.cn-demo.aliyuncs.com", "cn-demo");
        admin.createCatalog(catalog, "demo-bucket", "oss-cn-demo-internal.aliyuncs.com");
        admin.createDatabase(catalog, "sales");
        // The created table's parameters carry "tableUuid" and "databaseUuid". Step four reads
        // both, so this result must be kept.
        Table table = admin.createTable(catalog, "sales", "orders").body.table;
        System.out.println("Created table sales.orders, UUID " + table.getParameters().get("tableUuid"));

        // 2. Roles and permissions through DlfAuth.
        DlfAuth dlfAuth = new DlfAuth(properties, "dlf.auth.");
        dlfAuth.createRole(new CreateRoleRequest().setRoleName("analysts").setDescription("read sales"));
        // The principal is named by an ARN, and the same object is used for both the grant and the
        // checks.
        Principal alice = new Principal().setPrincipalArn("acs:ram::1000:user/alice");
        dlfAuth.grantPermissions(new GrantPermissionsRequest().setCatalogId(catalog).setPrincipal(alice)
                .setDatabaseName("sales").setTableName("orders").setPrivileges(Collections.singletonList("SELECT")));
        // One request object serves both checks. setPrivileges returns the same object through
        // self(), so the DROP call replaces the SELECT list rather than adding to it.
        CheckPermissionsRequest check = new CheckPermissionsRequest().setCatalogId(catalog).setPrincipal(alice)
                .setDatabaseName("sales").setTableName("orders");
        System.out.println("Role created: " + dlfAuth.getRole(new com.aliyun.datalake.auth.request.GetRoleRequest()
                .setRoleName("analysts")).getRoleName());
        // isSuccess is read for the granted privilege, and getReason for the one never granted.
        System.out.println("alice may SELECT: " + dlfAuth.checkPermission(check.setPrivileges(Collections.singletonList("SELECT"))).isSuccess());
        System.out.println("alice may DROP: " + dlfAuth.checkPermission(check.setPrivileges(Collections.singletonList("DROP"))).getReason());

        // 3. A data token for the table, by name.
        DlfDataToken dataToken = new DlfContext(properties, "dlf.tokenCache.meta.").getTokenClient("alice")
                .getDataToken(DlfResource.builder().catalogInstanceId(catalog).databaseName("sales").tableName("orders").build());
        System.out.println("Data token " + dataToken.getAccessKeyId() + " expires " + dataToken.getExpiration());

        // 4. Files under the warehouse through the Paimon FileIO.
        DlfCredentialsProvider<DlfDataToken> dataTokens = DlfCredentialsProviderFactory.createDlfCredentialsProvider(
                properties, "dlf.tokenCache.data.", DlfDataToken.class);
        // The context binds the user to the table's UUIDs from step one. Map.get yields null for
        // any parameter the service did not return.
        DlfAuthContext context = DlfAuthContext.builder().userName("alice").dlfInnerResource(DlfInnerResource.builder()
                .catalogUuid(catalog).databaseUuid(table.getParameters().get("databaseUuid"))
                .tableUuid(table.getParameters().get("tableUuid")).build()).build();
        DlfPaimonFileIO fileIO = new DlfPaimonFileIO(null, dataTokens, context, properties, "dlf.tokenCache.data.",
                new Path("dls://" + catalog + "/warehouse"));
        Path file = new Path("dls://" + catalog + "/warehouse/sales.db/orders/snapshot-1");
        // In Paimon's FileIO, the boolean of writeFile is the overwrite flag, so an existing
        // snapshot-1 is replaced.
        fileIO.writeFile(file, "{\"snapshot\": 1}", true);
        // Lists the table directory, which now holds the file written above.
        for (FileStatus status : fileIO.listStatus(new Path("dls://" + catalog + "/warehouse/sales.db/orders"))) {
            System.out.println("Listed " + status.getPath() + " (" + status.getLen() + " bytes)");
        }
        System.out.println("Read back: " + fileIO.readFileUtf8(file));
        Path renamed = new Path("dls://" + catalog + "/warehouse/sales.db/orders/snapshot-2");
        // String concatenation evaluates left to right, so rename runs before exists checks the
        // old path.
        System.out.println("Renamed: " + fileIO.rename(file, renamed) + ", old name exists: " + fileIO.exists(file));
        // delete is non-recursive (false) and runs before the exists check on the same path.
        System.out.println("Deleted: " + fileIO.delete(renamed, false) + ", exists: " + fileIO.exists(renamed));
    }
}
