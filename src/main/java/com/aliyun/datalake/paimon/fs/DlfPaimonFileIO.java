/*
 * Routes Paimon file operations through Hadoop FileSystem instances that are set up for the dls,
 * dlf and oss schemes of a catalog. The constructor copies the given properties into a Hadoop
 * Configuration and resolves a storage endpoint once, using catalog access info fetched lazily
 * from a CatalogClient. For each new FileSystem, dlsFileSystemConf layers implementation classes,
 * bucket root policies, that endpoint and credentials onto a copy of that Configuration.
 * getOrCreateFileSystem reuses instances per DlfFileSystemKey in a bounded cache. Each overridden
 * operation first checks that the path lies at or below basePath, and nested classes adapt Hadoop
 * statuses and streams to Paimon's interfaces.
 */
package com.aliyun.datalake.paimon.fs;

import com.aliyun.datalake.catalog.CatalogAccessInfo;
import com.aliyun.datalake.catalog.CatalogClient;
import com.aliyun.datalake.catalog.CatalogClientFactory;
import com.aliyun.datalake.common.DlfDataToken;
import com.aliyun.datalake.common.credential.DlfCredentialsProvider;
import com.aliyun.datalake.common.credential.DlfTokenCredentialsProvider;
import com.aliyun.datalake.common.impl.IdentifierUtil;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.external.com.google.common.cache.Cache;
import com.aliyun.datalake.external.com.google.common.cache.CacheBuilder;
import com.aliyun.datalake.external.org.apache.commons.lang3.StringUtils;
import com.aliyun.datalake.external.org.slf4j.Logger;
import com.aliyun.datalake.external.org.slf4j.LoggerFactory;
import com.aliyun.datalake.paimon.DlfPaimonGlobalConfig;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.paimon.catalog.CatalogContext;
import org.apache.paimon.fs.FileStatus;
import org.apache.paimon.fs.Path;
import org.apache.paimon.fs.PositionOutputStream;
import org.apache.paimon.fs.SeekableInputStream;
import org.apache.paimon.fs.hadoop.HadoopFileIO;
import org.apache.paimon.hadoop.SerializableConfiguration;

/**
 * Each overridden Paimon operation gets its FileSystem from getOrCreateFileSystem, so the same
 * path check, configuration and caching rules apply to delete, exists, status, listing, mkdirs,
 * streams and rename.
 */
public class DlfPaimonFileIO extends HadoopFileIO {
    private static final Logger LOG = LoggerFactory.getLogger(DlfPaimonFileIO.class);

    /**
     * Stripped from both sides before endpoints are compared, so an internal and a public host
     * count as equal: "oss-a-internal.aliyuncs.com" and "oss-a.aliyuncs.com" both become
     * "oss-a.aliyuncs.com".
     */
    public static final String INTERNAL = "-internal";

    private final DlfCredentialsProvider<DlfDataToken> dlfDataCredentialProvider;
    private final DlfAuthContext dlfAuthContext;
    private final Properties properties;
    /**
     * Prepended to "credential.provider.url" to form the property key that holds the token service
     * URL, in both dlsFileSystemConf and dlsFileSystemOptions.
     */
    private final String dlfAuthConfigPrefix;

    /**
     * Built on the first getOrCreateFileSystem call when cacheSize is above zero, under
     * double-checked locking, which is why it is volatile. It stays null when cacheSize is zero or
     * negative, and then no FileSystem is reused by this FileIO.
     */
    protected transient volatile Cache<String, FileSystem> dlfFsMap = null;
    private final int cacheSize;

    private final Path basePath;
    /**
     * Transient, so a deserialized copy starts with both null; getAccessInfo rebuilds the client
     * from properties and fetches the access info again.
     */
    private transient volatile CatalogClient client;
    private transient volatile CatalogAccessInfo accessInfo;
    /**
     * Shadows the parent's field; the constructor points super.hadoopConf at this same object, so
     * parent code and this class read one Configuration.
     */
    private SerializableConfiguration hadoopConf = new SerializableConfiguration(new Configuration());

    private final String finalOssEndPoint;

    public DlfPaimonFileIO(CatalogClient client, DlfCredentialsProvider<DlfDataToken> dlfDataCredentialProvider,
                           DlfAuthContext dlfAuthContext, Properties properties, String dlfAuthConfigPrefix,
                           Path basePath) {
        // The field initializer has already run, so this shares the fresh Configuration with
        // HadoopFileIO before any properties are copied into it.
        super.hadoopConf = this.hadoopConf;
        this.client = client;
        this.dlfDataCredentialProvider = dlfDataCredentialProvider;
        this.dlfAuthContext = dlfAuthContext;
        this.properties = properties;
        // Each property is cast to String, so a non-String key or value fails here with
        // ClassCastException.
        for (Map.Entry<Object, Object> kv : properties.entrySet()) {
            this.hadoopConf.get().set((String) kv.getKey(), (String) kv.getValue());
        }
        this.dlfAuthConfigPrefix = dlfAuthConfigPrefix;
        this.basePath = basePath;
        // Resolved once here, and this may contact the catalog through getAccessInfo, so
        // properties and dlfAuthContext must already be assigned. Every later configuration reuses
        // this value.
        this.finalOssEndPoint = getFinalOssEndpoint();

        // buffer a dlfFileSystem if size>0
        this.cacheSize = Integer.valueOf(properties.getProperty("dlf.paimon.fileio.fs.cache.size", "1000"));
    }

    @Override
    public void configure(CatalogContext context) {
        // Adds the context configuration to the shared hadoopConf. Because dlsFileSystemConf
        // copies that object on each call, only FileSystems created afterwards see the addition.
        if (context.hadoopConf() != null) {
            hadoopConf.get().addResource(context.hadoopConf());
        }
    }

    protected static boolean isEqualOrChildOf(Path parent, Path child) {
        Path curr = child;
        while (curr != null) {
            if (parent.equals(curr)) {
                return true;
            }
            if (!parent.toString().endsWith("/") && (parent.toString() + "/").equals(curr.toString())) {
                return true;
            }
            curr = curr.getParent();
        }
        return false;
    }

    // dlf.catalog.uuid
    private CatalogAccessInfo getAccessInfo() {
        // Lazy, double-checked lookup of the catalog's access info. On any exception it logs and
        // returns null, leaving the field null, so the next call tries the remote lookup again;
        // every caller must handle null.
        if (accessInfo == null) {
            synchronized (this) {
                if (accessInfo == null) {
                    try {
                        if (this.client == null) {
                            // Covers a null client passed to the constructor and the transient
                            // client lost on deserialization.
                            this.client = new CatalogClientFactory().getCatalogClient(properties, null);
                        }
                        this.accessInfo = client.getCatalogAccessInfo(dlfAuthContext.getDlfInnerResource().getCatalogUuid());
                    } catch (Exception e) {
                        LOG.warn("getCatalogAccessInfo error", e);
                        e.printStackTrace();
                    }
                }
            }
        }
        return accessInfo;
    }

    /**
     * Per-user form: with generalCache false, the token URL gets the user and resource identifier
     * appended.
     */
    public Configuration dlsFileSystemConf() {
        return dlsFileSystemConf(false);
    }

    /**
     * Returns a new Configuration on each call, so scheme, endpoint and credential keys set here
     * never leak back into hadoopConf. The generalCache flag only changes the token-URL branch.
     */
    public Configuration dlsFileSystemConf(boolean generalCache) {
        Configuration baseConf = new Configuration(this.hadoopConf.get());
        String dlfCredUrlKey = dlfAuthConfigPrefix + "credential.provider.url";

        baseConf.set("fs.dlf.impl", "com.aliyun.jindodata.dlf.DlfStorageFileSystem");
        baseConf.set("fs.AbstractFileSystem.dlf.impl", "com.aliyun.jindodata.dlf.DLF");

        baseConf.set("fs.dls.impl", "com.aliyun.jindodata.dls.JindoDlsFileSystem");
        baseConf.set("fs.AbstractFileSystem.dls.impl", "com.aliyun.jindodata.dls.DLS");
        baseConf.set("fs.dls.catalog.id", dlfAuthContext.getDlfInnerResource().getCatalogUuid());
        baseConf.set("fs.dls.user.name", dlfAuthContext.getUserName());

        baseConf.set("fs.dlf.user.name", dlfAuthContext.getUserName());

        if (Objects.nonNull(getAccessInfo())) {
            LOG.info("storage name from access info of catalog id {} is {}", baseConf.get("dlf.catalog.id"), getAccessInfo().getStorageName());
        }

        if (getAccessInfo() != null && getAccessInfo().getStorageName() != null) {
            if (basePath.toUri().getScheme().equals("dls") && basePath.toUri().getAuthority().startsWith("clg-paimon-")) {
                // dls://clg-paimon-xxx/my/path -> oss://xxx-bucket/exist_path_dls
                baseConf.set("fs.oss.bucket." + getAccessInfo().getStorageName() + ".rootPolicies",
                        "dls://" + basePath.toUri().getAuthority() + "/");
                baseConf.set("fs.accessPolicies.discovery", "oss://" + getAccessInfo().getStorageName() + "/");
            } else if (basePath.toUri().getScheme().equals("dlf")) {
                baseConf.set("fs.oss.bucket." + getAccessInfo().getStorageName() + ".rootPolicies",
                        "dlf://" + basePath.toUri().getAuthority() + "/");
                baseConf.set("fs.accessPolicies.discovery", "oss://" + getAccessInfo().getStorageName() + "/");
            }
        } else {
            LOG.warn("Access info invalid!");
        }

        // The one endpoint resolved in the constructor is used for all three schemes.
        baseConf.set("fs.oss.endpoint", finalOssEndPoint);
        baseConf.set("fs.dls.endpoint", finalOssEndPoint);
        baseConf.set("fs.dlf.endpoint", finalOssEndPoint);

        // Chooses credentials. If the configured provider names DlfTokenCredentialsProvider
        // (ignoring case) and the prefixed URL key exists, the FileSystems fetch credentials from
        // that URL themselves. Otherwise, if a provider object exists, a token is embedded now. If
        // neither holds, only credential keys already in the properties apply.
        String provider = properties.getProperty("dlf.tokenCache.data.credential.provider");
        if (StringUtils.equalsIgnoreCase(provider, DlfTokenCredentialsProvider.class.getCanonicalName()) &&
                properties.containsKey(dlfCredUrlKey)) {
            String dlfAuthUrl = properties.getProperty(dlfCredUrlKey);
            // Without the general cache, the URL is narrowed to this user and resource by
            // appending its identifier. With it, the base URL is kept and dls authorization
            // switches to cachefile.
            if (!generalCache) {
                dlfAuthUrl = dlfAuthUrl + IdentifierUtil.getDataTokenIdentifier(dlfAuthContext.getUserName(),
                        dlfAuthContext.getDlfInnerResource());
            } else {
                // Full dlf:// url for file op use general cache for authorization, others still only use specify fs
                baseConf.set("fs.dls.authorization.method", "cachefile");
            }

            baseConf.set("fs.dlf.credentials.provider", "com.aliyun.jindodata.dlf.auth.CustomCredentialsProvider");
            baseConf.set("aliyun.dlf.provider.url", dlfAuthUrl);

            baseConf.set("fs.oss.credentials.provider", "com.aliyun.jindodata.oss.auth.CustomCredentialsProvider");
            baseConf.set("aliyun.oss.provider.url", dlfAuthUrl);

            baseConf.set("fs.dls.credentials.provider", "com.aliyun.jindodata.dls.auth.CustomCredentialsProvider");
            baseConf.set("aliyun.dls.provider.url", dlfAuthUrl);
        } else if (Objects.nonNull(dlfDataCredentialProvider)) {
            // Keys are copied into the Configuration at this moment, so a token refreshed later is
            // not reflected in FileSystems already built from it.
            DlfDataToken dataToken = dlfDataCredentialProvider.getCredentials(dlfAuthContext);
            // A token without a security token is treated as a plain key pair and uses the Simple
            // providers; otherwise the Temporary providers receive the token as well.
            if (dataToken.getSecurityToken() == null) {
                baseConf.set("fs.dlf.credentials.provider",
                        "com.aliyun.jindodata.dlf.auth.SimpleCredentialsProvider");
                baseConf.set("fs.dlf.accessKeyId", dataToken.getAccessKeyId());
                baseConf.set("fs.dlf.accessKeySecret", dataToken.getAccessKeySecret());

                baseConf.set("fs.oss.credentials.provider",
                        "com.aliyun.jindodata.oss.auth.SimpleCredentialsProvider");
                baseConf.set("fs.oss.accessKeyId", dataToken.getAccessKeyId());
                baseConf.set("fs.oss.accessKeySecret", dataToken.getAccessKeySecret());

                baseConf.set("fs.dls.credentials.provider",
                        "com.aliyun.jindodata.dls.auth.SimpleCredentialsProvider");
                baseConf.set("fs.dls.accessKeyId", dataToken.getAccessKeyId());
                baseConf.set("fs.dls.accessKeySecret", dataToken.getAccessKeySecret());

            } else {
                baseConf.set("fs.dlf.credentials.provider",
                        "com.aliyun.jindodata.dlf.auth.TemporaryCredentialsProvider");
                baseConf.set("fs.dlf.accessKeyId", dataToken.getAccessKeyId());
                baseConf.set("fs.dlf.accessKeySecret", dataToken.getAccessKeySecret());
                baseConf.set("fs.dlf.securityToken", dataToken.getSecurityToken());

                baseConf.set("fs.oss.credentials.provider",
                        "com.aliyun.jindodata.oss.auth.TemporaryCredentialsProvider");
                baseConf.set("fs.oss.accessKeyId", dataToken.getAccessKeyId());
                baseConf.set("fs.oss.accessKeySecret", dataToken.getAccessKeySecret());
                baseConf.set("fs.oss.securityToken", dataToken.getSecurityToken());

                baseConf.set("fs.dls.credentials.provider",
                        "com.aliyun.jindodata.dls.auth.TemporaryCredentialsProvider");
                baseConf.set("fs.dls.accessKeyId", dataToken.getAccessKeyId());
                baseConf.set("fs.dls.accessKeySecret", dataToken.getAccessKeySecret());
                baseConf.set("fs.dls.securityToken", dataToken.getSecurityToken());
            }
        }
        return baseConf;
    }

    /**
     * Prefers a configured fs.dls.endpoint, then fs.oss.endpoint, but only if it equals the
     * catalog's storage endpoint after removing INTERNAL and ignoring case, and then it is
     * returned as configured. Example: configured "oss-a-internal.aliyuncs.com" against catalog
     * "oss-a.aliyuncs.com" matches and keeps the internal host.
     */
    private String getFinalOssEndpoint() {
        String finalEndPoint;
        if (Objects.nonNull(properties.get("fs.dls.endpoint"))
                && Objects.nonNull(getAccessInfo())
                && Objects.nonNull(getAccessInfo().getStorageEndpoint())
                && StringUtils.equalsIgnoreCase(
                properties.getProperty("fs.dls.endpoint").replace(INTERNAL, ""),
                getAccessInfo().getStorageEndpoint().replace(INTERNAL, ""))) {
            finalEndPoint = properties.getProperty("fs.dls.endpoint");
        } else if (Objects.nonNull(properties.get("fs.oss.endpoint"))
                && Objects.nonNull(getAccessInfo())
                && Objects.nonNull(getAccessInfo().getStorageEndpoint())
                && StringUtils.equalsIgnoreCase(
                properties.getProperty("fs.oss.endpoint").replace(INTERNAL, ""),
                getAccessInfo().getStorageEndpoint().replace(INTERNAL, ""))) {
            finalEndPoint = properties.getProperty("fs.oss.endpoint");
        } else {
            // 兜底，从access info或者配置表中获取
            boolean isDaily = "daily".equals(properties.get("ali.env"));
            // In the daily environment the internal suffix is removed from the catalog endpoint;
            // elsewhere it is used unchanged. Without access info, the choice falls to properties
            // alone.
            if (Objects.nonNull(getAccessInfo())) {
                finalEndPoint = isDaily ? getAccessInfo().getStorageEndpoint().replace(INTERNAL, "") :
                        getAccessInfo().getStorageEndpoint();
            } else {
                // accessInfo为null的情况
                finalEndPoint = getDefaultOssEndpoint();
            }
        }
        return finalEndPoint;
    }

    /**
     * Map form of the dls and oss settings for initializing a FileSystem. It is not a copy of
     * hadoopConf and sets no dlf keys, and it applies the same endpoint and credential rules as
     * dlsFileSystemConf.
     */
    public Map<String, String> dlsFileSystemOptions(boolean generalCache) {
        Map<String, String> initOpts = new HashMap<>();

        String dlfCredUrlKey = dlfAuthConfigPrefix + "credential.provider.url";

        initOpts.put("fs.dls.impl", "com.aliyun.jindodata.dls.JindoDlsFileSystem");
        initOpts.put("fs.AbstractFileSystem.dls.impl", "com.aliyun.jindodata.dls.DLS");
        initOpts.put("fs.dls.catalog.id", dlfAuthContext.getDlfInnerResource().getCatalogUuid());
        initOpts.put("fs.dls.user.name", dlfAuthContext.getUserName());

        // Unlike dlsFileSystemConf, the scheme is not checked here: any basePath whose authority
        // starts with "clg-paimon-" gets the bucket mapping.
        if (getAccessInfo() != null && getAccessInfo().getStorageName() != null &&
                basePath.toUri().getAuthority().startsWith("clg-paimon-")) {
            // dls://clg-paimon-xxx/my/path -> oss://xxx-bucket/my/path
            initOpts.put("fs.accessPolicies.discovery", "oss://" + getAccessInfo().getStorageName() + "/");
            initOpts.put("fs.oss.bucket." + getAccessInfo().getStorageName() + ".rootPolicies",
                    "dls://" + basePath.toUri().getAuthority() + "/");
        } else {
            LOG.warn("Access info invalid!");
        }

        initOpts.put("fs.oss.endpoint", finalOssEndPoint);
        initOpts.put("fs.dls.endpoint", finalOssEndPoint);

        String provider = properties.getProperty("dlf.tokenCache.data.credential.provider");
        if (StringUtils.equalsIgnoreCase(provider, DlfTokenCredentialsProvider.class.getCanonicalName()) && properties.containsKey(dlfCredUrlKey)) {
            String dlfAuthUrl = properties.getProperty(dlfCredUrlKey);
            if (!generalCache) {
                dlfAuthUrl = dlfAuthUrl + IdentifierUtil.getDataTokenIdentifier(dlfAuthContext.getUserName(), dlfAuthContext.getDlfInnerResource());
            } else {
                // Full dls:// url for file op use general cache for authorization, others still only use specify fs
                initOpts.put("fs.dls.authorization.method", "cachefile");
            }

            initOpts.put("fs.oss.credentials.provider", "com.aliyun.jindodata.oss.auth.CustomCredentialsProvider");
            initOpts.put("aliyun.oss.provider.url", dlfAuthUrl);

            initOpts.put("fs.dls.credentials.provider", "com.aliyun.jindodata.dls.auth.CustomCredentialsProvider");
            initOpts.put("aliyun.dls.provider.url", dlfAuthUrl);

        } else if (Objects.nonNull(dlfDataCredentialProvider)) {
            DlfDataToken dataToken = dlfDataCredentialProvider.getCredentials(dlfAuthContext);

            if (dataToken.getSecurityToken() == null) {
                initOpts.put("fs.oss.credentials.provider",
                        "com.aliyun.jindodata.oss.auth.SimpleCredentialsProvider");
                initOpts.put("fs.oss.accessKeyId", dataToken.getAccessKeyId());
                initOpts.put("fs.oss.accessKeySecret", dataToken.getAccessKeySecret());

                initOpts.put("fs.dls.credentials.provider",
                        "com.aliyun.jindodata.dls.auth.SimpleCredentialsProvider");
                initOpts.put("fs.dls.accessKeyId", dataToken.getAccessKeyId());
                initOpts.put("fs.dls.accessKeySecret", dataToken.getAccessKeySecret());
            } else {
                initOpts.put("fs.oss.credentials.provider",
                        "com.aliyun.jindodata.oss.auth.TemporaryCredentialsProvider");
                initOpts.put("fs.oss.accessKeyId", dataToken.getAccessKeyId());
                initOpts.put("fs.oss.accessKeySecret", dataToken.getAccessKeySecret());
                initOpts.put("fs.oss.securityToken", dataToken.getSecurityToken());

                initOpts.put("fs.dls.credentials.provider",
                        "com.aliyun.jindodata.dls.auth.TemporaryCredentialsProvider");
                initOpts.put("fs.dls.accessKeyId", dataToken.getAccessKeyId());
                initOpts.put("fs.dls.accessKeySecret", dataToken.getAccessKeySecret());
                initOpts.put("fs.dls.securityToken", dataToken.getSecurityToken());
            }
        }
        return initOpts;
    }

    // 不让越界访问, 只支持访问warehouse及以下的路径.
    protected void checkPathAccess(Path path) throws IOException {
        // Each overridden operation calls this before touching storage, so a path outside basePath
        // fails with an IOException before any FileSystem is created.
        if (!isEqualOrChildOf(basePath, path)) {
            throw new IOException("Path " + path + " is not accessible.");
        }
    }

    public FileSystem getOrCreateFileSystem(Path path) throws IOException {
        // Returns the FileSystem for a path, reusing one cached under the path's DlfFileSystemKey
        // string when possible. Creation, including any token fetch, runs while holding this
        // object's lock, so concurrent first uses are serialized.
        if (this.dlfFsMap == null && cacheSize > 0) {
            synchronized (this) {
                if (this.dlfFsMap == null) {
                    LOG.info("FileIO level fs map max size:" + cacheSize);
                    this.dlfFsMap = CacheBuilder.newBuilder().maximumSize(cacheSize).build();
                }
            }
        }

        // Read once so the rest of the method uses one reference, whether or not the cache exists.
        Cache<String, FileSystem> map = this.dlfFsMap;

        URI uri = path.toUri();

        DlfFileSystemKey key = DlfFileSystemKey.fromFullPath(uri);

        FileSystem fs = null;
        if (map != null) {
            fs = map.getIfPresent(key.toString());
        }
        if (fs == null) {
            synchronized (this) {
                if (map != null) {
                    // Checked again under the lock so that two threads missing together do not
                    // both build a FileSystem for the same key.
                    fs = map.getIfPresent(key.toString());
                }
                if (fs == null) {
                    // The global switch comes from DlfPaimonGlobalConfig built over hadoopConf and
                    // decides how the instance is obtained.
                    DlfPaimonGlobalConfig dlfPaimonGlobalConfig = DlfPaimonGlobalConfig.getOrCreate(this.hadoopConf.get());
                    Configuration conf;
                    if (dlfPaimonGlobalConfig.getPaimonFsCacheEnabled()) {
                        LOG.info("Global fs cache enabled for paimon fileio.");
                        // General-cache mode goes through Hadoop's Path.getFileSystem, so Hadoop's
                        // own FileSystem cache may also return a shared instance, with cachefile
                        // authorization.
                        conf = this.dlsFileSystemConf(true);
                        fs = new org.apache.hadoop.fs.Path(uri).getFileSystem(conf);
                    } else {
                        conf = this.dlsFileSystemConf();
                        Class<?> cls;
                        // Otherwise the class named by fs.<scheme>.impl is instantiated directly,
                        // outside Hadoop's FileSystem cache. A scheme with no impl key, for
                        // example one neither set here nor given in properties, fails with
                        // IOException.
                        String fsImpl = conf.get("fs." + uri.getScheme() + ".impl", null);
                        try {
                            if (fsImpl != null) {
                                cls = Class.forName(fsImpl);
                                fs = (FileSystem) cls.newInstance();
                            } else {
                                throw new IOException("fs." + uri.getScheme() + ".impl is not set.");
                            }
                        } catch (IllegalAccessException e) {
                            throw new IOException("Cannot instantiate " + fsImpl, e);
                        } catch (InstantiationException e) {
                            throw new IOException("Instantiate " + fsImpl + " failed", e);
                        } catch (ClassNotFoundException e) {
                            throw new IOException("No such class " + fsImpl, e);
                        }
                        LOG.info("Initialize file client for " + key.toString());

                        // Must run before use; the instance gets this path's URI and the per-user
                        // configuration built above.
                        fs.initialize(uri, conf);
                    }
                    // With the cache disabled nothing is stored, so the next call builds a new
                    // instance.
                    if (map != null) {
                        map.put(key.toString(), fs);
                    }
                }
            }
        }
        return fs;

    }

    /**
     * Converts the Hadoop path so that base-class code asking for a FileSystem goes through the
     * same cache and configuration.
     */
    @Override
    protected FileSystem createFileSystem(org.apache.hadoop.fs.Path path) throws IOException {
        return getOrCreateFileSystem(new Path(path.toUri()));
    }

    /**
     * Asks the provider for credentials on each call; nothing is cached here.
     */
    public DlfDataToken getDataToken() throws IOException {
        return dlfDataCredentialProvider.getCredentials(dlfAuthContext);
    }

    /**
     * Same pattern as the other operations: check the path against basePath, get the FileSystem
     * for this path, then delegate with the path converted to Hadoop's type.
     */
    @Override
    public boolean delete(Path path, boolean recursive) throws IOException {
        checkPathAccess(path);

        FileSystem fs = getOrCreateFileSystem(path);
        return fs.delete(path(path), recursive);
    }

    private org.apache.hadoop.fs.Path path(Path path) {
        return new org.apache.hadoop.fs.Path(path.toUri());
    }

    @Override
    public boolean exists(Path path) throws IOException {
        checkPathAccess(path);

        FileSystem fs = getOrCreateFileSystem(path);
        return fs.exists(path(path));
    }

    @Override
    public FileStatus getFileStatus(Path path) throws IOException {
        checkPathAccess(path);

        FileSystem fs = getOrCreateFileSystem(path);
        return new DlfPaimonFileStatus(fs.getFileStatus(path(path)));
    }

    @Override
    public boolean isObjectStore() {
        // always true
        return true;
    }

    /**
     * Each Hadoop status in the listing is wrapped, so callers get Paimon paths.
     */
    @Override
    public FileStatus[] listStatus(Path path) throws IOException {
        checkPathAccess(path);

        FileSystem fs = getOrCreateFileSystem(path);

        return Arrays.stream(fs.listStatus(path(path))).map(DlfPaimonFileStatus::new).toArray(DlfPaimonFileStatus[]::new);
    }

    @Override
    public boolean mkdirs(Path path) throws IOException {
        checkPathAccess(path);

        FileSystem fs = getOrCreateFileSystem(path);
        return fs.mkdirs(path(path));
    }

    /**
     * The file is opened when the stream is constructed, so a missing file fails here rather than
     * on the first read.
     */
    @Override
    public SeekableInputStream newInputStream(Path path) throws IOException {
        checkPathAccess(path);

        return new DlfPaimonInputStream(this, path);
    }

    @Override
    public PositionOutputStream newOutputStream(Path path, boolean overwrite) throws IOException {
        checkPathAccess(path);

        return new DlfPaimonOutputStream(this, path, overwrite);
    }

    /**
     * Renaming the base path itself is refused even though it passes checkPathAccess; both ends
     * must lie under basePath.
     */
    @Override
    public boolean rename(Path src, Path dst) throws IOException {
        if (src.equals(basePath) || dst.equals(basePath)) {
            throw new IOException("Cannot rename on the base path.");
        }
        checkPathAccess(src);
        checkPathAccess(dst);

        FileSystem srcFs = getOrCreateFileSystem(src);
        // The result is discarded: this call only creates and caches the destination's FileSystem,
        // and the rename itself runs on the source's FileSystem.
        getOrCreateFileSystem(dst);

        return srcFs.rename(path(src), path(dst));
    }

    /**
     * Adapts a Hadoop FileStatus to Paimon's interface; the path is converted once at
     * construction, and the other getters read the wrapped status.
     */
    public static class DlfPaimonFileStatus implements FileStatus {
        private final org.apache.hadoop.fs.FileStatus file;
        private final Path path;

        public DlfPaimonFileStatus(org.apache.hadoop.fs.FileStatus file) {
            this.file = file;
            this.path = new Path(file.getPath().toUri());
        }

        @Override
        public long getLen() {
            return file.getLen();
        }

        @Override
        public boolean isDir() {
            return file.isDir();
        }

        @Override
        public Path getPath() {
            return path;
        }

        @Override
        public long getModificationTime() {
            return file.getModificationTime();
        }
    }

    /**
     * Adapts a Hadoop input stream; position, seek and reads pass straight through to it.
     */
    public static class DlfPaimonInputStream extends SeekableInputStream {

        private FSDataInputStream is;

        public DlfPaimonInputStream(DlfPaimonFileIO fio, Path path) throws IOException {
            FileSystem fs = fio.getOrCreateFileSystem(path);

            is = fs.open(new org.apache.hadoop.fs.Path(path.toUri()));
        }

        @Override
        public long getPos() throws IOException {
            return is.getPos();
        }

        @Override
        public void seek(long desired) throws IOException {
            is.seek(desired);
        }

        @Override
        public int read() throws IOException {
            return is.read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return is.read(b, off, len);
        }

        @Override
        public void close() throws IOException {
            // Closes only the stream; the FileSystem stays open because the cache may share it.
            is.close();
        }
    }

    /**
     * Opens the file through create with the caller's overwrite flag at construction; writes,
     * flush and position delegate to the Hadoop stream.
     */
    public static class DlfPaimonOutputStream extends PositionOutputStream {

        private FSDataOutputStream os;

        public DlfPaimonOutputStream(DlfPaimonFileIO fio, Path path, boolean overwrite) throws IOException {
            FileSystem fs = fio.getOrCreateFileSystem(path);

            os = fs.create(new org.apache.hadoop.fs.Path(path.toUri()), overwrite);
        }

        @Override
        public long getPos() throws IOException {
            return os.getPos();
        }

        @Override
        public void write(int b) throws IOException {
            os.write(b);
        }

        @Override
        public void write(byte[] b) throws IOException {
            os.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            os.write(b, off, len);
        }

        @Override
        public void flush() throws IOException {
            os.flush();
        }

        @Override
        public void close() throws IOException {
            // Closes only the stream and leaves the possibly cached FileSystem open.
            os.close();
        }
    }

    /**
     * Fallback used when no access info is available: an explicit fs.dls.endpoint wins, then
     * fs.oss.endpoint, then an endpoint derived from dlf.catalog.endpoint, then from dlf.endpoint.
     */
    private String getDefaultOssEndpoint() {
        if (Objects.nonNull(properties.get("fs.dls.endpoint"))) {
            return properties.getProperty("fs.dls.endpoint");
        } else if (Objects.nonNull(properties.get("fs.oss.endpoint"))) {
            return properties.getProperty("fs.oss.endpoint");
        } else {
            boolean isDaily = "daily".equals(properties.get("ali.env"));
            if (Objects.nonNull(properties.get("dlf.catalog.endpoint"))) {
                // Each dlfnext prefix becomes "oss-", and outside the daily environment the host
                // also becomes internal. Example: "dlfnext.cn-x.aliyuncs.com" gives
                // "oss-cn-x.aliyuncs.com", and then "oss-cn-x-internal.aliyuncs.com".
                String ossEndPointFromCatalog = isDaily ? properties.getProperty("dlf.catalog.endpoint").replace("dlfnext-vpc-pre.", "oss-")
                        .replace("dlfnext-vpc.", "oss-").replace("dlfnext-pre.", "oss-").replace("dlfnext.", "oss-")
                        :
                        properties.getProperty("dlf.catalog.endpoint").replace("dlfnext-vpc-pre.", "oss-")
                                .replace("dlfnext-vpc.", "oss-").replace("dlfnext-pre.", "oss-").replace("dlfnext.", "oss-")
                                .replace(".aliyuncs.com", "-internal.aliyuncs.com");
                return ossEndPointFromCatalog;
            } else if (Objects.nonNull(properties.get("dlf.endpoint"))) {
                String ossEndPointFromDlf = isDaily ? properties.getProperty("dlf.endpoint").replace("dlfnext-vpc-pre.", "oss-")
                        .replace("dlfnext-vpc.", "oss-").replace("dlfnext-pre.", "oss-").replace("dlfnext.", "oss-")
                        :
                        properties.getProperty("dlf.endpoint").replace("dlfnext-vpc-pre.", "oss-")
                                .replace("dlfnext-vpc.", "oss-").replace("dlfnext-pre.", "oss-").replace("dlfnext.", "oss-")
                                .replace(".aliyuncs.com", "-internal.aliyuncs.com");
                return ossEndPointFromDlf;
            }
            // Reached when none of the four properties is set, so the constructor stores null as
            // the endpoint.
            return null;
        }
    }

}
