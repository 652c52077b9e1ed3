/*
 * Reads STS credentials from three files in a directory named by an environment variable and
 * builds a DlfMetaToken on every call. It keeps no cache and sets no expiration. init only
 * resolves the variable name and the three file names from prefixed properties. getCredentials
 * re-reads the files each time, so replacing the files changes the very next result.
 */
package com.aliyun.datalake.common.credential;

import com.aliyun.datalake.common.DlfMetaToken;
import com.aliyun.datalake.common.impl.FileUtil;
import com.aliyun.datalake.common.impl.IdentifierUtil;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.util.PropertiesUtil;
import com.aliyun.datalake.external.org.slf4j.Logger;
import com.aliyun.datalake.external.org.slf4j.LoggerFactory;

import java.io.File;
import java.util.Properties;

public class DlfCustomCredentialsProvider implements DlfCredentialsProvider<DlfMetaToken> {
  private static final Logger LOG = LoggerFactory.getLogger(EmrStsCredentialsProvider.class);

  protected Class<DlfMetaToken> dlfTokenClazz;
  protected Properties properties;

  protected String propertyPrefix;

  private String stsTokenFilePath;
  private String stsAkIdFileName;
  private String stsAkSecretFileName;
  private String stsTokenFileName;

  @Override
  public void init(Properties properties, String propertyPrefix, Class<DlfMetaToken> dlfTokenClazz) {
    this.dlfTokenClazz = dlfTokenClazz;
    this.properties = properties;
    this.propertyPrefix = propertyPrefix;

    // The property holds the name of an environment variable, not the path itself. The default
    // variable is DLF_STS_TOKEN_FILE_PATH.
    String stsTokenPathEnv = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "dlf.catalog.sts.path.env",
        "DLF_STS_TOKEN_FILE_PATH");
    // The variable is read once, at init. If it is unset, this is null and the paths built below
    // start with "null".
    this.stsTokenFilePath = System.getenv(stsTokenPathEnv);
    this.stsAkIdFileName =
        PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "dlf.catalog.sts.akId", "sts.accessKeyId");
    this.stsAkSecretFileName =
        PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "dlf.catalog.sts.akSecret", "sts.accessKeySecret");
    this.stsTokenFileName =
        PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "dlf.catalog.sts.token", "sts.token");

    LOG.info("DlfCustomCredentialsProvider init success");
  }

  @Override
  public DlfMetaToken getCredentials(DlfAuthContext dlfAuthContext) {
    try {
      // Each path is the directory, the platform separator and a file name. For example, the token
      // file with defaults is "<dir>/sts.token" on Unix.
      String accessKeyId = FileUtil.readFile(stsTokenFilePath + File.separator + stsAkIdFileName);
      String accessKeySecret = FileUtil.readFile(stsTokenFilePath + File.separator + stsAkSecretFileName);
      String securityToken = FileUtil.readFile(stsTokenFilePath + File.separator + stsTokenFileName);
      // The identifier is derived from the access key id that was read. The context's user name
      // and resource are never consulted.
      String identifier = IdentifierUtil.getMetaTokenIdentifier(accessKeyId);

      // No expiration or user name is set on this token.
      DlfMetaToken metaToken = DlfMetaToken.builder().accessKeyId(accessKeyId).accessKeySecret(accessKeySecret)
          .securityToken(securityToken).identifier(identifier).build();

      if (LOG.isDebugEnabled()) {
        LOG.debug("Get credentials from dlf custom");
      }

      return metaToken;
    } catch (Exception e) {
      LOG.error("Get credentials from dlf custom error");
      throw new RuntimeException("Get credentials from dlf custom error", e);
    }
  }

  @Override
  public Properties getProperties() {
    return properties;
  }

  @Override
  public String getPropertyPrefix() {
    return propertyPrefix;
  }
}
