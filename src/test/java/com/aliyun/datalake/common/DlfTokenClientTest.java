/*
 * Exercises DlfTokenClient and the data-token credentials provider end to end, against a catalog,
 * database and table created once before all tests. A client obtained from DlfContext for a user
 * turns an assume-role meta token into data tokens for table, database and catalog resources. Each
 * token is stored in DlfTokenLocalCache under the resource's UUIDs, not its names. The provider
 * test then expires the user's cached meta token and checks that the next data-token request still
 * succeeds. It also checks that unknown catalogs or tables surface the service's error text.
 */
package com.aliyun.datalake.common;

import com.aliyun.datalake.common.credential.DlfCredentialsProvider;
import com.aliyun.datalake.common.credential.DlfCredentialsProviderFactory;
import com.aliyun.datalake.common.impl.IdentifierUtil;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.DlfInnerResource;
import com.aliyun.datalake.external.aliyuncs.DefaultAcsClient;
import com.aliyun.dlfnext20240705.Client;
import com.aliyun.dlfnext20240705.models.Table;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Properties;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DlfTokenClientTest {
    static final String ENDPOINT = "dlf-token-test.local";
    /**
     * Set by createCatalog; its parameters carry the databaseUuid and tableUuid the service
     * assigned, which the tests need to build cache keys and inner resources.
     */
    static Table table;

    @BeforeAll
    static void createCatalog() {
        Client admin = new Client("admin", "secret", null, ENDPOINT, "cn-test");
        admin.createCatalog("clg-tok", "bucket-tok", "oss-cn-test-internal.aliyuncs.com");
        admin.createDatabase("clg-tok", "Sales");
        table = admin.createTable("clg-tok", "sales", "Orders").body.table;
    }

    /**
     * Meta tokens from the STS stand-in, issued per user for two hours.
     */
    static Properties assumeRole(String prefix) {
        Properties properties = new Properties();
        properties.setProperty("dlf.catalog.endpoint", ENDPOINT);
        // The prefix lets one helper configure both a DlfContext read under ctx. and the
        // meta-token provider read under dlf.tokenCache.meta.; only the endpoint key stays
        // unprefixed.
        properties.setProperty(prefix + "credential.provider", "com.aliyun.datalake.common.credential.AssumeRoleStsCredentialsProvider");
        properties.setProperty(prefix + "assume.role.accessKeyId", "ramKey");
        properties.setProperty(prefix + "assume.role.accessKeySecret", "ramSecret");
        properties.setProperty(prefix + "assume.role.roleArn", "acs:ram::1234:role/dlf-token");
        properties.setProperty(prefix + "assume.role.assumeRoleFor", "1234");
        properties.setProperty(prefix + "assume.role.durationSeconds", "7200");
        return properties;
    }

    /**
     * Builds the UUID-keyed form of a resource; a null table UUID gives the database-level
     * variant, and null for both gives the catalog-level one.
     */
    static DlfInnerResource inner(String database, String table) {
        return DlfInnerResource.builder().catalogUuid("clg-tok").databaseUuid(database).tableUuid(table).build();
    }

    @Test
    void tokenClientReturnsTheUsersMetaToken() {
        DlfMetaToken token = new DlfContext(assumeRole("ctx."), "ctx.").getTokenClient("alice").getMetaToken();
        assertEquals("alice", token.getUserName());
        assertTrue(token.getAccessKeyId().startsWith("STS."));
        // 7200 seconds were requested, so requiring more than 7000 left leaves room for the time
        // taken to issue and check the token.
        assertTrue(token.getExpiration().getTime() > System.currentTimeMillis() + 7000 * 1000L);
    }

    @Test
    void dataTokensAreIssuedByNameAndCachedUnderUuids() throws Exception {
        DlfTokenClient client = new DlfContext(assumeRole("ctx."), "ctx.").getTokenClient("alice");
        String databaseUuid = table.getParameters().get("databaseUuid");
        String tableUuid = table.getParameters().get("tableUuid");
        // Table, database and catalog resources addressed by name, with the first using mixed
        // case; inners holds the UUID form of each, in the same order.
        DlfResource[] resources = {
                DlfResource.builder().catalogInstanceId("clg-tok").databaseName("SALES").tableName("orders").build(),
                DlfResource.builder().catalogInstanceId("clg-tok").databaseName("sales").build(),
                DlfResource.builder().catalogInstanceId("clg-tok").build()};
        DlfInnerResource[] inners = {inner(databaseUuid, tableUuid), inner(databaseUuid, null), inner(null, null)};
        for (int i = 0; i < resources.length; i++) {
            DlfDataToken token = client.getDataToken(resources[i]);
            assertNotNull(token.getSecurityToken());
            long lifetime = token.getExpiration().getTime() - System.currentTimeMillis();
            // Data tokens last about one hour even though the meta token was issued for two, so
            // the remaining lifetime must fall between 3500 and 3600 seconds.
            assertTrue(lifetime > 3500 * 1000L && lifetime <= 3600 * 1000L, "lifetime " + lifetime);
            // The very same object must sit in the local cache under the UUID key, showing
            // getDataToken maps names to UUIDs before caching.
            assertSame(token, DlfTokenLocalCache.getDataToken("alice", inners[i]).get());
            assertEquals(IdentifierUtil.getDataTokenIdentifier("alice", inners[i]), client.getDataTokenIdentifier(resources[i]));
        }
        DlfResource unknown = DlfResource.builder().catalogInstanceId("clg-tok").databaseName("sales").tableName("nope").build();
        // A table missing from the catalog fails with the service's NoSuchObject code and the
        // catalog/database/table path in the message, and computing its identifier fails as well.
        Exception e = assertThrows(Exception.class, () -> client.getDataToken(unknown));
        assertTrue(e.getMessage().contains("ErrorCode: NoSuchObject Message: Table not found: clg-tok/sales/nope"), e.getMessage());
        assertThrows(Exception.class, () -> client.getDataTokenIdentifier(unknown));
    }

    @Test
    void dataTokenProviderRetriesWithRenewedMetaTokenAfterExpiry() {
        // Meta-token settings go under dlf.tokenCache.meta., the same prefix used below to fetch
        // the user's cached meta token so it can be expired.
        Properties properties = assumeRole("dlf.tokenCache.meta.");
        properties.setProperty("data.credential.provider", "com.aliyun.datalake.common.credential.DlfDataTokenCredentialsProvider");
        DlfCredentialsProvider<DlfDataToken> provider =
                DlfCredentialsProviderFactory.createDlfCredentialsProvider(properties, "data.", DlfDataToken.class);
        String databaseUuid = table.getParameters().get("databaseUuid");
        DlfAuthContext first = DlfAuthContext.builder().userName("bob").dlfInnerResource(inner(databaseUuid, null)).build();
        assertTrue(provider.getCredentials(first).getAccessKeyId().startsWith("STS."));

        // The cached meta token is revoked: the service answers with a token-related error code.
        DlfMetaToken meta = DlfCredentialsProviderFactory.createDlfCredentialsProvider(properties, "dlf.tokenCache.meta.",
                DlfMetaToken.class).getCredentials(DlfAuthContext.builder().userName("bob").build());
        DefaultAcsClient.expire(meta.getSecurityToken());
        // The request after the revocation, for a different resource, must still succeed, so the
        // provider renews the meta token and retries instead of failing.
        DlfAuthContext second = DlfAuthContext.builder().userName("bob")
                .dlfInnerResource(inner(databaseUuid, table.getParameters().get("tableUuid"))).build();
        assertNotNull(provider.getCredentials(second).getAccessKeyId());
        // The context passed in reports a minimum duration of 43200 seconds after the call, so the
        // provider writes this value into the caller's context.
        assertEquals(43200L, second.getMinDurationSeconds());

        // An unknown catalog UUID is reported with the catalog id in the message, and a random
        // table UUID with the GET_DATA_TOKEN action and NoSuchObject code; both calls end in an
        // exception.
        RuntimeException unknown = assertThrows(RuntimeException.class, () -> provider.getCredentials(
                DlfAuthContext.builder().userName("bob").dlfInnerResource(DlfInnerResource.builder().catalogUuid("clg-none").build()).build()));
        assertTrue(unknown.getMessage().contains("Catalog not found: clg-none"), unknown.getMessage());
        RuntimeException unknownTable = assertThrows(RuntimeException.class, () -> provider.getCredentials(DlfAuthContext.builder()
                .userName("bob").dlfInnerResource(inner(databaseUuid, UUID.randomUUID().toString())).build()));
        assertTrue(unknownTable.getMessage().contains("Action: GET_DATA_TOKEN ErrorCode: NoSuchObject"), unknownTable.getMessage());
    }
}
