/*
 * Covers the credential provider factory and the simple, secrets-file, HTTP, EMR and
 * environment-directory providers it can build. Each test writes provider settings under the test.
 * prefix and calls getCredentials with a user-only or resource-bearing DlfAuthContext. For
 * URL-based providers a local HttpServer answers from the served map, keyed by path plus query, so
 * a test registers the exact responses first and anything unregistered gets a 404. The server is
 * stopped after each test. tokenJson produces token JSON whose expiration lies a chosen number of
 * seconds ahead, which drives the cache freshness checks.
 */
package com.aliyun.datalake.common.credential;

import com.aliyun.datalake.common.DlfDataToken;
import com.aliyun.datalake.common.DlfMetaToken;
import com.aliyun.datalake.common.DlfResource;
import com.aliyun.datalake.common.impl.IdentifierUtil;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.DlfInnerResource;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CredentialsProvidersTest {
    private static final String P = "test.";
    /**
     * Response bodies keyed by request path, plus ?query when a query is present, filled by each
     * test before the request it expects.
     */
    private final Map<String, String> served = new HashMap<>();
    /**
     * Set only by tests that call startServer and null otherwise, which stopServer checks before
     * stopping it.
     */
    private HttpServer server;

    @TempDir
    Path dir;

    /**
     * Formats the expiration in UTC with a literal Z; for example secondsToLive 7200 gives a time
     * two hours after now. The result ends with the closing brace, which the HTTP test strips so
     * it can append resource keys.
     */
    static String tokenJson(String keyId, long secondsToLive) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "{\"AccessKeyId\":\"" + keyId + "\",\"AccessKeySecret\":\"secret\",\"SecurityToken\":\"sts\","
                + "\"Expiration\":\"" + format.format(new Date(System.currentTimeMillis() + secondsToLive * 1000)) + "\"}";
    }

    private String startServer() throws Exception {
        // Port 0 lets the operating system choose a free port, which the returned base URL reads
        // back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String body = served.get(exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A missing entry becomes a 404 with no body; a length of -1 tells HttpServer no body
            // follows, whereas 0 would select chunked streaming.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Keys are used exactly as given, so callers add the prefix themselves wherever the provider
     * expects it.
     */
    private static Properties props(String... keyValues) {
        Properties properties = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) {
            properties.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return properties;
    }

    private static DlfAuthContext ctx(String user) {
        return DlfAuthContext.builder().userName(user).build();
    }

    @Test
    void factoryPicksNamedClassFallsBackAndRejectsUnknown() {
        DlfCredentialsProvider<DlfMetaToken> simple = DlfCredentialsProviderFactory.createDlfCredentialsProvider(
                props(P + "credential.provider", SimpleStsCredentialsProvider.class.getName()), P, DlfMetaToken.class);
        assertInstanceOf(SimpleStsCredentialsProvider.class, simple);
        // A blank name falls back to DlfTokenCredentialsProvider, which then needs its URL.
        IllegalArgumentException noUrl = assertThrows(IllegalArgumentException.class, () -> DlfCredentialsProviderFactory
                .createDlfCredentialsProvider(props(P + "credential.provider", " "), P, DlfMetaToken.class));
        assertEquals("credential provider url is null", noUrl.getMessage());
        // A class name that cannot be loaded fails with a RuntimeException when the provider is
        // created, before any credentials are requested.
        assertThrows(RuntimeException.class, () -> DlfCredentialsProviderFactory.createDlfCredentialsProvider(
                props(P + "credential.provider", "no.such.Provider"), P, DlfMetaToken.class));
    }

    @Test
    void simpleProvidersBuildTokensFromConfiguredKeys() {
        // For SimpleCredentialsProvider the unprefixed dlf.catalog.accessKeyId wins over the
        // prefixed key, and it also becomes the token's user name in place of the context's user.
        Properties properties = props(P + "credential.provider", SimpleCredentialsProvider.class.getName(),
                "dlf.catalog.accessKeyId", "globalId", P + "accessKeyId", "prefixedId", P + "accessKeySecret", "sk");
        DlfMetaToken meta = DlfCredentialsProviderFactory.createDlfCredentialsProvider(properties, P, DlfMetaToken.class)
                .getCredentials(ctx("alice"));
        assertEquals("globalId", meta.getAccessKeyId());
        assertEquals("sk", meta.getAccessKeySecret());
        assertEquals("globalId", meta.getUserName());

        // SimpleStsCredentialsProvider on the same properties uses the prefixed key id, keeps the
        // context's user, and turns the inner resource's UUIDs into the token's resource,
        // lower-cased so DB-UUID becomes db-uuid.
        properties.setProperty(P + "credential.provider", SimpleStsCredentialsProvider.class.getName());
        properties.setProperty(P + "securityToken", "sts");
        DlfInnerResource inner = DlfInnerResource.builder().catalogUuid("clg-1").databaseUuid("DB-UUID").build();
        DlfDataToken data = DlfCredentialsProviderFactory.createDlfCredentialsProvider(properties, P, DlfDataToken.class)
                .getCredentials(DlfAuthContext.builder().userName("alice").dlfInnerResource(inner).build());
        assertEquals("prefixedId", data.getAccessKeyId());
        assertEquals("sts", data.getSecurityToken());
        assertEquals("alice", data.getUserName());
        assertEquals(DlfResource.builder().catalogInstanceId("clg-1").databaseName("db-uuid").build(), data.getDlfResource());
    }

    @Test
    void secretsFileTokenIsCachedWhileFresh() throws Exception {
        Properties properties = props(P + "credential.provider.url", "secrets://" + dir + "/");
        DlfCredentialsProvider<DlfMetaToken> provider =
                DlfCredentialsProviderFactory.createDlfCredentialsProvider(properties, P, DlfMetaToken.class);

        Path fresh = dir.resolve(IdentifierUtil.getMetaTokenIdentifier("secret-fresh"));
        Files.write(fresh, tokenJson("first", 7200).getBytes(StandardCharsets.UTF_8));
        assertEquals("first", provider.getCredentials(ctx("secret-fresh")).getAccessKeyId());
        // Rewriting the file does not change the answer while the cached token still has two hours
        // left.
        Files.write(fresh, tokenJson("second", 7200).getBytes(StandardCharsets.UTF_8));
        assertEquals("first", provider.getCredentials(ctx("secret-fresh")).getAccessKeyId());

        // Expiring within min.duration.seconds (3600 by default): fetched again.
        Path stale = dir.resolve(IdentifierUtil.getMetaTokenIdentifier("secret-stale"));
        Files.write(stale, tokenJson("first", 600).getBytes(StandardCharsets.UTF_8));
        assertEquals("first", provider.getCredentials(ctx("secret-stale")).getAccessKeyId());
        Files.write(stale, tokenJson("second", 600).getBytes(StandardCharsets.UTF_8));
        assertEquals("second", provider.getCredentials(ctx("secret-stale")).getAccessKeyId());
    }

    @Test
    void tokenProviderErrorPaths() throws Exception {
        // An ftp URL is refused when the provider is built, not when credentials are requested.
        assertThrows(IllegalArgumentException.class, () -> DlfCredentialsProviderFactory.createDlfCredentialsProvider(
                props(P + "credential.provider.url", "ftp://host/"), P, DlfMetaToken.class));
        DlfCredentialsProvider<DlfMetaToken> provider = DlfCredentialsProviderFactory.createDlfCredentialsProvider(
                props(P + "credential.provider.url", "secrets://" + dir + "/"), P, DlfMetaToken.class);
        // A user with no file fails with the secrets error prefix, and unparsable file contents
        // also fail, both only at request time.
        RuntimeException missing = assertThrows(RuntimeException.class, () -> provider.getCredentials(ctx("secret-missing")));
        assertTrue(missing.getMessage().startsWith("Get credentials from secret error"));
        Files.write(dir.resolve(IdentifierUtil.getMetaTokenIdentifier("secret-bad")), "{oops".getBytes(StandardCharsets.UTF_8));
        assertThrows(RuntimeException.class, () -> provider.getCredentials(ctx("secret-bad")));
    }

    @Test
    void httpTokenUrlServesDataTokenWithResource() throws Exception {
        String base = startServer();
        DlfInnerResource inner = DlfInnerResource.builder().catalogUuid("clg-1").databaseUuid("d1").tableUuid("t1").build();
        String identifier = IdentifierUtil.getDataTokenIdentifier("http-user", inner);
        String json = tokenJson("httpKey", 7200);
        // The provider requests the base URL with tokenIdentifier set to the data-token identifier
        // of the user and inner resource; the resource keys appended to the JSON become the
        // token's DlfResource.
        served.put("/token?tokenIdentifier=" + identifier,
                json.substring(0, json.length() - 1) + ",\"CatalogInstanceId\":\"clg-1\",\"DatabaseName\":\"db\",\"TableName\":\"t\"}");
        DlfCredentialsProvider<DlfDataToken> provider = DlfCredentialsProviderFactory.createDlfCredentialsProvider(
                props(P + "credential.provider.url", base + "/token"), P, DlfDataToken.class);

        DlfDataToken token = provider.getCredentials(DlfAuthContext.builder().userName("http-user").dlfInnerResource(inner).build());
        assertEquals("httpKey", token.getAccessKeyId());
        assertEquals("t", token.getDlfResource().getTableName());
        // Another user yields a different identifier that is not in the served map, so the 404
        // surfaces as the http error message.
        RuntimeException notServed = assertThrows(RuntimeException.class, () -> provider.getCredentials(
                DlfAuthContext.builder().userName("other").dlfInnerResource(inner).build()));
        assertTrue(notServed.getMessage().startsWith("Get credentials from http error"));
    }

    @Test
    void emrProviderReadsRoleThenCredentialsAndFallsBack() throws Exception {
        String base = startServer();
        // The EMR provider first reads the role name from the configured URL, then fetches
        // credentials from that URL with the role name appended.
        served.put("/ram/", "myrole");
        served.put("/ram/myrole", tokenJson("emrKey", 3600));
        served.put("/gone/fallback", tokenJson("fallbackKey", 3600));
        DlfMetaToken token = DlfCredentialsProviderFactory.createDlfCredentialsProvider(
                props(P + "credential.provider", EmrStsCredentialsProvider.class.getName(), P + "emr.url", base + "/ram/"),
                P, DlfMetaToken.class).getCredentials(ctx("emr"));
        assertEquals("emrKey", token.getAccessKeyId());
        assertEquals("sts", token.getSecurityToken());

        // Nothing is served at /gone/, so the configured emr.role.name is used instead and the
        // credentials come from /gone/fallback.
        DlfMetaToken fallback = DlfCredentialsProviderFactory.createDlfCredentialsProvider(
                props(P + "credential.provider", EmrStsCredentialsProvider.class.getName(), P + "emr.url", base + "/gone/",
                        P + "emr.role.name", "fallback"), P, DlfMetaToken.class).getCredentials(ctx("emr"));
        assertEquals("fallbackKey", fallback.getAccessKeyId());
    }

    @Test
    void customProviderReadsFilesFromEnvironmentDirectory() throws Exception {
        // DLF_STS_TEST_DIR must be set in the test environment, since Paths.get throws on a null
        // path.
        Path stsDir = Paths.get(System.getenv("DLF_STS_TEST_DIR"));
        Files.createDirectories(stsDir);
        Files.write(stsDir.resolve("sts.accessKeyId"), "fileKey".getBytes(StandardCharsets.UTF_8));
        Files.write(stsDir.resolve("sts.accessKeySecret"), "fileSecret".getBytes(StandardCharsets.UTF_8));
        Files.write(stsDir.resolve("sts.token"), "fileToken".getBytes(StandardCharsets.UTF_8));
        // The provider reads the environment variable named by the prefixed
        // dlf.catalog.sts.path.env and takes key, secret and token from the three fixed file names
        // in that directory.
        DlfMetaToken token = DlfCredentialsProviderFactory.createDlfCredentialsProvider(
                props(P + "credential.provider", DlfCustomCredentialsProvider.class.getName(),
                        P + "dlf.catalog.sts.path.env", "DLF_STS_TEST_DIR"), P, DlfMetaToken.class).getCredentials(ctx("c"));
        assertEquals("fileKey", token.getAccessKeyId());
        assertEquals("fileToken", token.getSecurityToken());
        // Plain files carry no expiration, so the token has none.
        assertNull(token.getExpiration());
    }
}
