/*
 * Fetches meta tokens through STS AssumeRole and serves as the fetcher behind the base-class
 * cache. init reads the region, endpoint, access key pair, role ARN, caller and duration from
 * prefixed properties, then builds one StsApi client. getCredentialsInternal picks the
 * service-identity or the plain AssumeRole call according to a flag. It maps the returned
 * credentials into a DlfMetaToken carrying the context user name and the identifier. Any failure
 * in either call is logged and rethrown as a RuntimeException that names the identifier.
 */
package com.aliyun.datalake.common.credential;

import com.aliyun.datalake.common.DlfMetaToken;
import com.aliyun.datalake.common.impl.DateUtil;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.api.external.StsApi;
import com.aliyun.datalake.core.model.Result;
import com.aliyun.datalake.core.util.PropertiesUtil;
import com.aliyun.datalake.external.aliyuncs.DefaultAcsClient;
import com.aliyun.datalake.external.aliyuncs.profile.DefaultProfile;
import com.aliyun.datalake.external.aliyuncs.profile.IClientProfile;
import com.aliyun.datalake.external.aliyuncs.sts.model.v20150401.AssumeRoleResponse;
import com.aliyun.datalake.external.aliyuncs.sts.model.v20150401.AssumeRoleWithServiceIdentityResponse;
import com.aliyun.datalake.external.org.slf4j.Logger;
import com.aliyun.datalake.external.org.slf4j.LoggerFactory;

import java.util.Properties;

public class AssumeRoleStsCredentialsProvider extends AbstractCredentialsProvider<DlfMetaToken> {
  public static final Logger LOG = LoggerFactory.getLogger(AssumeRoleStsCredentialsProvider.class);

  private StsApi assumeRoleApi;

  /**
   * The initializer is overwritten in init. parseBoolean treats any value other than "true" (in
   * any case) as false.
   */
  private boolean withServiceIdentityEnabled = true;

  private String roleArn;

  private String assumeRoleFor;

  private Long durationSeconds;

  @Override
  public void init(Properties properties, String propertyPrefix, Class<DlfMetaToken> dlfTokenClazz) {
    super.init(properties, propertyPrefix, dlfTokenClazz);

    this.withServiceIdentityEnabled =
        Boolean.parseBoolean(PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "assume.role.with.service.identity.enabled", "true"));

    // The region and STS endpoint fall back to cn-hangzhou values when the properties omit them.
    String regionId = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "assume.role.regionId", "cn-hangzhou");

    String endpoint = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "assume.role.sts.endpoint",
        "sts.cn-hangzhou.aliyuncs.com");

    // The access key id and secret have no default and may be null here. They are passed straight
    // into the client profile.
    String accessKeyId = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "assume.role.accessKeyId");

    String accessKeySecret = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "assume.role.accessKeySecret");

    roleArn = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "assume.role.roleArn");

    // roleArn is required in both modes, so init fails before any client is built.
    if (roleArn == null) {
      throw new IllegalArgumentException("assume role roleArn is null");
    }

    assumeRoleFor = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "assume.role.assumeRoleFor");

    // assumeRoleFor is required only when the service-identity call is enabled. The plain call
    // never reads it.
    if (this.withServiceIdentityEnabled && assumeRoleFor == null) {
      throw new IllegalArgumentException("assume role assumeRoleFor is null");
    }

    // Requested lifetime of issued credentials, 7200 seconds by default. The base cache reuses a
    // token only while its expiry lies beyond now plus min.duration.seconds, so this lifetime has
    // to exceed that margin for a cached token ever to be reused.
    this.durationSeconds =
        Long.parseLong(PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "assume.role.durationSeconds", "7200"));

    // The configured endpoint is registered for the region under "Sts" before the profile and
    // client are built from the same region id.
    DefaultProfile.addEndpoint(regionId, "Sts", endpoint);
    IClientProfile profile = DefaultProfile.getProfile(regionId, accessKeyId, accessKeySecret);
    DefaultAcsClient client = new DefaultAcsClient(profile);
    assumeRoleApi = new StsApi(client);

    LOG.info("dlf assume role sts credential provider for init success");
  }

  @Override
  protected DlfMetaToken getCredentialsInternal(DlfAuthContext dlfAuthContext, String identifier) {
    try {
      // Both branches pass the same role ARN, identifier and duration. Only the service-identity
      // call also sends assumeRoleFor.
      if (this.withServiceIdentityEnabled) {
        return getCredentialsWithServiceIdentity(dlfAuthContext, identifier);
      } else {
        return getCredentialsWithoutServiceIdentity(dlfAuthContext, identifier);
      }

    } catch (Exception e) {
      LOG.error("Get credentials by assume role error, identifier: {}",
          identifier, e);
      throw new RuntimeException("Get credentials by assume role error, identifier: " + identifier, e);
    }
  }

  private DlfMetaToken getCredentialsWithServiceIdentity(DlfAuthContext dlfAuthContext, String identifier) throws Exception {
    Result<AssumeRoleWithServiceIdentityResponse.Credentials> credentialsResult =
        assumeRoleApi.assumeRoleWithServiceIdentity(roleArn, identifier,
            durationSeconds, assumeRoleFor, null);

    // The expiration string is parsed into a Date. The base class compares that Date with now plus
    // the margin to decide whether to reuse the token.
    if (credentialsResult.success) {
      return DlfMetaToken.builder().accessKeyId(credentialsResult.data.getAccessKeyId())
          .accessKeySecret(credentialsResult.data.getAccessKeySecret())
          .securityToken(credentialsResult.data.getSecurityToken())
          .expiration(DateUtil.strToDate(credentialsResult.data.getExpiration()))
          .userName(dlfAuthContext.getUserName())
          .identifier(identifier).build();
    }

    // An unsuccessful result throws with the service's message, which getCredentialsInternal then
    // wraps.
    throw new RuntimeException(credentialsResult.message);
  }

  /**
   * Builds the token the same way as the service-identity variant. Only the STS call and its
   * arguments differ.
   */
  private DlfMetaToken getCredentialsWithoutServiceIdentity(DlfAuthContext dlfAuthContext, String identifier) throws Exception {
    Result<AssumeRoleResponse.Credentials> credentialsResult =
        assumeRoleApi.assumeRole(roleArn, identifier,
            durationSeconds, null);

    if (credentialsResult.success) {
      return DlfMetaToken.builder().accessKeyId(credentialsResult.data.getAccessKeyId())
          .accessKeySecret(credentialsResult.data.getAccessKeySecret())
          .securityToken(credentialsResult.data.getSecurityToken())
          .expiration(DateUtil.strToDate(credentialsResult.data.getExpiration()))
          .userName(dlfAuthContext.getUserName())
          .identifier(identifier).build();
    }

    throw new RuntimeException(credentialsResult.message);
  }

}
