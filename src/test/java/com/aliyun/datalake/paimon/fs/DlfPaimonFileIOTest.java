/*
 * Runs DlfPaimonFileIO against a catalog, database and table that setUp makes once through an
 * admin Client; their UUIDs form the DlfInnerResource that every test shares. props gathers the
 * endpoint, an assume-role meta-token provider and a data-token provider under the DATA prefix.
 * fileIO turns those properties into the data-token provider and wraps it, with an auth context
 * for user paimon-user, into a DlfPaimonFileIO rooted at a base path. The tests cover how file
 * operations are confined to that base path, which cache supplies the Hadoop FileSystem, the dls
 * configuration built from catalog and credentials, and the data token.
 */
package com.aliyun.datalake.paimon.fs;

import com.aliyun.datalake.common.DlfDataToken;
import com.aliyun.datalake.common.credential.DlfCredentialsProvider;
import com.aliyun.datalake.common.credential.DlfCredentialsProviderFactory;
import com.aliyun.datalake.common.impl.IdentifierUtil;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.DlfInnerResource;
import com.aliyun.dlfnext20240705.Client;
import com.aliyun.dlfnext20240705.models.Table;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.paimon.fs.Path;
import org.apache.paimon.fs.PositionOutputStream;
import org.apache.paimon.fs.SeekableInputStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DlfPaimonFileIOTest {
    static final String ENDPOINT = "dlfnext.cn-fio.aliyuncs.com";
    static final String CATALOG = "clg-paimon-fio";
    /**
     * Key prefix of the data-token provider settings; the same prefix goes both to the provider
     * factory and to DlfPaimonFileIO, so both read the same keys.
     */
    static final String DATA = "dlf.tokenCache.data.";
    /**
     * Assigned once in setUp and read by fileIO and by several assertions, so every test relies on
     * setUp having run first.
     */
    static DlfInnerResource resource;

    @BeforeAll
    static void setUp() throws IOException {
        // Sets jindo.local.root to a newly created temporary directory before any filesystem is
        // made.
        System.setProperty("jindo.local.root", Files.createTempDirectory("jindo-fio").toString());
        Client admin = new Client("admin", "secret", null, ENDPOINT, "cn-fio");
        // The bucket and internal endpoint given here come back later as the rootPolicies bucket,
        // the discovery path and fs.oss.endpoint in the dls configuration.
        admin.createCatalog(CATALOG, "fio-bucket", "oss-cn-fio-internal.aliyuncs.com");
        admin.createDatabase(CATALOG, "db");
        Table table = admin.createTable(CATALOG, "db", "t").body.table;
        // The database and table UUIDs are read from the parameters of the table that createTable
        // returns.
        resource = DlfInnerResource.builder().catalogUuid(CATALOG).databaseUuid(table.getParameters().get("databaseUuid"))
                .tableUuid(table.getParameters().get("tableUuid")).build();
    }

    static Properties props(String... keyValues) {
        Properties properties = new Properties();
        properties.setProperty("dlf.catalog.endpoint", ENDPOINT);
        properties.setProperty("dlf.catalog.region", "cn-fio");
        // Meta-token settings: an assume-role provider with a RAM key pair and a role ARN of the
        // form acs:ram::digits:role/name. The duration is 7200 seconds, within the 900 to 43200
        // range that DefaultAcsClient accepts.
        properties.setProperty("dlf.tokenCache.meta.credential.provider", "com.aliyun.datalake.common.credential.AssumeRoleStsCredentialsProvider");
        properties.setProperty("dlf.tokenCache.meta.assume.role.accessKeyId", "ramKey");
        properties.setProperty("dlf.tokenCache.meta.assume.role.accessKeySecret", "ramSecret");
        properties.setProperty("dlf.tokenCache.meta.assume.role.roleArn", "acs:ram::1234:role/paimon");
        properties.setProperty("dlf.tokenCache.meta.assume.role.assumeRoleFor", "1234");
        properties.setProperty("dlf.tokenCache.meta.assume.role.durationSeconds", "7200");
        properties.setProperty(DATA + "credential.provider", "com.aliyun.datalake.common.credential.DlfDataTokenCredentialsProvider");
        // Extra arguments are read as key, value pairs and applied after the defaults, so a pair
        // whose key has a default replaces it. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            properties.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return properties;
    }

    static DlfPaimonFileIO fileIO(Properties properties, String basePath) {
        // The provider class is chosen from the DATA + credential.provider key of the same
        // properties.
        DlfCredentialsProvider<DlfDataToken> provider =
                DlfCredentialsProviderFactory.createDlfCredentialsProvider(properties, DATA, DlfDataToken.class);
        DlfAuthContext context = DlfAuthContext.builder().userName("paimon-user").dlfInnerResource(resource).build();
        // The first constructor argument is null in every DlfPaimonFileIO this class builds.
        return new DlfPaimonFileIO(null, provider, context, properties, DATA, new Path(basePath));
    }

    @Test
    void fileOperationsStayUnderTheBasePath() throws IOException {
        DlfPaimonFileIO fio = fileIO(props(), "dls://clg-paimon-fio/warehouse");
        Path file = new Path("dls://clg-paimon-fio/warehouse/db/t/data-0");
        try (PositionOutputStream out = fio.newOutputStream(file, false)) {
            out.write("hello paimon".getBytes(StandardCharsets.UTF_8));
            // 12 is the UTF-8 byte length of "hello paimon".
            assertEquals(12, out.getPos());
        }
        try (SeekableInputStream in = fio.newInputStream(file)) {
            // Seeking to 6 skips "hello ", so the next six bytes read are "paimon".
            in.seek(6);
            byte[] word = new byte[6];
            assertEquals(6, in.read(word, 0, 6));
            assertEquals("paimon", new String(word, StandardCharsets.UTF_8));
        }
        assertTrue(fio.exists(file));
        assertEquals(12, fio.getFileStatus(file).getLen());
        assertTrue(fio.mkdirs(new Path("dls://clg-paimon-fio/warehouse/db/t/empty")));
        // Listing db/t yields exactly the written file and the new directory, in the order data-0
        // then empty.
        assertEquals("data-0,empty", Arrays.stream(fio.listStatus(new Path("dls://clg-paimon-fio/warehouse/db/t")))
                .map(s -> s.getPath().getName()).collect(Collectors.joining(",")));
        Path renamed = new Path("dls://clg-paimon-fio/warehouse/db/t/data-1");
        assertTrue(fio.rename(file, renamed));
        fio.writeFile(new Path("dls://clg-paimon-fio/warehouse/snapshot"), "{\"id\":1}", false);
        assertEquals("{\"id\":1}", fio.readFileUtf8(new Path("dls://clg-paimon-fio/warehouse/snapshot")));
        assertTrue(fio.delete(renamed, false));
        assertFalse(fio.exists(renamed));

        // This path is in the same catalog but outside warehouse. Every call below on it, even
        // exists, fails with IOException instead of acting.
        Path outside = new Path("dls://clg-paimon-fio/other/file");
        assertThrows(IOException.class, () -> fio.newOutputStream(outside, true));
        assertThrows(IOException.class, () -> fio.exists(outside));
        // Renaming the base path into its own child is refused, and so is renaming from inside the
        // base path to outside it.
        assertThrows(IOException.class, () -> fio.rename(new Path("dls://clg-paimon-fio/warehouse"),
                new Path("dls://clg-paimon-fio/warehouse/x")));
        assertThrows(IOException.class, () -> fio.rename(new Path("dls://clg-paimon-fio/warehouse/snapshot"), outside));
    }

    @Test
    void filesystemsComeFromTheChosenCache() throws IOException {
        DlfPaimonFileIO own = fileIO(props(), "dls://clg-paimon-fio/warehouse");
        FileSystem fs = own.getOrCreateFileSystem(new Path("dls://clg-paimon-fio/warehouse/a"));
        // Paths whose scheme and catalog name differ only in case still get the same instance from
        // one FileIO.
        assertSame(fs, own.getOrCreateFileSystem(new Path("DLS://CLG-PAIMON-FIO/warehouse/b")));
        // Without the cache option, a second FileIO with equal properties keeps a FileSystem of
        // its own.
        assertNotSame(fs, fileIO(props(), "dls://clg-paimon-fio/warehouse")
                .getOrCreateFileSystem(new Path("dls://clg-paimon-fio/warehouse/a")));

        // With dlf.paimon.fs.cache.enabled, the FileSystem is the one Hadoop's FileSystem.get
        // returns for the catalog root, even when it is given a default Configuration.
        DlfPaimonFileIO shared = fileIO(props("dlf.paimon.fs.cache.enabled", "true"), "dls://clg-paimon-fio/warehouse");
        FileSystem cached = shared.getOrCreateFileSystem(new Path("dls://clg-paimon-fio/warehouse/a"));
        assertSame(cached, FileSystem.get(java.net.URI.create("dls://clg-paimon-fio/"), new Configuration()));
    }

    @Test
    void filesystemConfCarriesEndpointPoliciesAndCredentials() {
        Configuration conf = fileIO(props("fs.dls.endpoint", "oss-cn-fio.aliyuncs.com"), "dls://clg-paimon-fio/warehouse")
                .dlsFileSystemConf();
        // An explicit fs.dls.endpoint is passed through unchanged.
        assertEquals("oss-cn-fio.aliyuncs.com", conf.get("fs.dls.endpoint"));
        assertEquals("dls://clg-paimon-fio/", conf.get("fs.oss.bucket.fio-bucket.rootPolicies"));
        assertEquals("oss://fio-bucket/", conf.get("fs.accessPolicies.discovery"));
        // The assume-role setup yields temporary credentials. Only the CAIS prefix is asserted
        // because DefaultAcsClient appends a random UUID to each token it issues.
        assertEquals("com.aliyun.jindodata.dls.auth.TemporaryCredentialsProvider", conf.get("fs.dls.credentials.provider"));
        assertTrue(conf.get("fs.dls.securityToken").startsWith("CAIS"));

        // fs.oss.endpoint comes from the endpoint the catalog was created with, not from the
        // fs.dls.endpoint setting.
        assertEquals("oss-cn-fio-internal.aliyuncs.com", fileIO(props("fs.dls.endpoint", "oss-other.aliyuncs.com"),
                "dls://clg-paimon-fio/warehouse").dlsFileSystemConf().get("fs.oss.endpoint"));

        // A catalog the server does not know, and no credential provider. The dls endpoint falls
        // back to one derived from the catalog endpoint: here cn-else gives
        // oss-cn-else-internal.aliyuncs.com. No discovery path is set.
        Properties unknownCatalog = props("dlf.catalog.endpoint", "dlfnext-vpc.cn-else.aliyuncs.com");
        DlfAuthContext context = DlfAuthContext.builder().userName("u")
                .dlfInnerResource(DlfInnerResource.builder().catalogUuid("clg-none").build()).build();
        DlfPaimonFileIO noAccessInfo = new DlfPaimonFileIO(null, null, context, unknownCatalog, DATA, new Path("dls://clg-none/w"));
        Configuration fallback = noAccessInfo.dlsFileSystemConf();
        assertEquals("oss-cn-else-internal.aliyuncs.com", fallback.get("fs.dls.endpoint"));
        assertNull(fallback.get("fs.accessPolicies.discovery"));

        DlfPaimonFileIO simple = fileIO(props(DATA + "credential.provider", "com.aliyun.datalake.common.credential.SimpleCredentialsProvider",
                "dlf.catalog.accessKeyId", "ak", "dlf.catalog.accessKeySecret", "sk"), "dls://clg-paimon-fio/warehouse");
        // A simple key-pair provider maps to Jindo's SimpleCredentialsProvider.
        assertEquals("com.aliyun.jindodata.dls.auth.SimpleCredentialsProvider", simple.dlsFileSystemConf().get("fs.dls.credentials.provider"));

        // With a token URL, the per-table configuration appends to that URL the data-token
        // identifier for paimon-user and the shared resource.
        DlfPaimonFileIO tokenUrl = fileIO(props(DATA + "credential.provider", "com.aliyun.datalake.common.credential.DlfTokenCredentialsProvider",
                DATA + "credential.provider.url", "http://token-service.local/token/"), "dls://clg-paimon-fio/warehouse");
        assertEquals("http://token-service.local/token/" + IdentifierUtil.getDataTokenIdentifier("paimon-user", resource),
                tokenUrl.dlsFileSystemConf().get("aliyun.dls.provider.url"));
        // dlsFileSystemConf(true) keeps the bare URL instead and sets the cachefile authorization
        // method.
        Configuration general = tokenUrl.dlsFileSystemConf(true);
        assertEquals("http://token-service.local/token/", general.get("aliyun.dls.provider.url"));
        assertEquals("cachefile", general.get("fs.dls.authorization.method"));
        // dlsFileSystemOptions(false) names the custom credentials provider and still carries the
        // discovery path.
        Map<String, String> options = tokenUrl.dlsFileSystemOptions(false);
        assertEquals("com.aliyun.jindodata.dls.auth.CustomCredentialsProvider", options.get("fs.dls.credentials.provider"));
        assertEquals("oss://fio-bucket/", options.get("fs.accessPolicies.discovery"));
    }

    @Test
    void dataTokenComesFromTheProvider() throws IOException {
        // The token comes from the DlfDataTokenCredentialsProvider set in props. Its user name is
        // the one in the auth context, and its key id has the STS. prefix.
        DlfDataToken token = fileIO(props(), "dls://clg-paimon-fio/warehouse").getDataToken();
        assertTrue(token.getAccessKeyId().startsWith("STS."));
        assertEquals("paimon-user", token.getUserName());
    }
}
