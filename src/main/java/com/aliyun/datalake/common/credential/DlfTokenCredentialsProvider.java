package com.aliyun.datalake.common.credential;

import com.aliyun.datalake.common.DlfToken;
import com.aliyun.datalake.common.impl.FileUtil;
import com.aliyun.datalake.common.impl.HttpClientUtil;
import com.aliyun.datalake.core.DlfAuthContext;
import com.aliyun.datalake.core.util.PropertiesUtil;
import com.aliyun.datalake.external.org.apache.commons.lang.StringUtils;
import com.aliyun.datalake.external.org.slf4j.Logger;
import com.aliyun.datalake.external.org.slf4j.LoggerFactory;
import com.aliyun.datalake.okhttp3.OkHttpClient;

import java.util.Properties;

public class DlfTokenCredentialsProvider<T extends DlfToken> extends AbstractCredentialsProvider<T> {
    private static final Logger LOG = LoggerFactory.getLogger(DlfTokenCredentialsProvider.class);
    /**
     * The first placeholder is the configured URL and the second the identifier, so base U with
     * identifier abc gives U?tokenIdentifier=abc, with the identifier inserted exactly as given.
     */
    private static final String HTTP_URL_FORMAT = "%s?tokenIdentifier=%s";
    /**
     * Set once in init from the URL scheme; fetches switch on it instead of parsing the URL again.
     */
    private UrlType urlType;
    private String url;

    @Override
    public void init(Properties properties, String propertyPrefix, Class<T> dlfTokenClazz) {
        super.init(properties, propertyPrefix, dlfTokenClazz);
        String originalUrl = PropertiesUtil.getPropertyIgnoreCase(properties, propertyPrefix + "credential.provider.url");
        // A missing key fails here at setup instead of at the first fetch.
        if (originalUrl == null) {
            throw new IllegalArgumentException("credential provider url is null");
        }
        this.urlType = parseUrl(originalUrl);
        this.url = originalUrl;

        LOG.info("dlf token credential provider for {} init success, url: {}", dlfTokenClazz, this.url);
    }

    private UrlType parseUrl(String originalUrl) {
        if (StringUtils.startsWith(originalUrl, "secrets://")) {
            return UrlType.SECRET;
        } else if (StringUtils.startsWith(originalUrl, "http://") || StringUtils.startsWith(originalUrl, "https://")) {
            return UrlType.HTTP;
        }
        throw new IllegalArgumentException("credential provider url is not supported, url: " + originalUrl);
    }

    @Override
    protected T getCredentialsInternal(DlfAuthContext dlfAuthContext, String identifier) {
        switch (urlType) {
            case SECRET:
                return getCredentialsForSecret(identifier);
            case HTTP:
                return getCredentialsForHttp(identifier);
            default:
                throw new IllegalArgumentException("credential provider url is not supported, url: " + this.url);
        }
    }

    private T getCredentialsForSecret(String identifier) {
        try {
            String secretFileName = StringUtils.replace(this.url, "secrets://", "") + identifier;
            String tokenJson = FileUtil.readFile(secretFileName);
            // fromJson must be a public static method taking (String, String), since getMethod
            // finds only public methods and the null receiver means a static call. A missing
            // method, or an exception thrown inside it, lands in the catch below.
            T token = (T) this.dlfTokenClazz.getMethod("fromJson", String.class, String.class).invoke(null, tokenJson, identifier);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Get credentials from secret, identifier: {}", identifier);
            }
            return token;
        } catch (Exception e) {
            LOG.error("Get credentials from secret error, identifier: {}", identifier, e);
            throw new RuntimeException("Get credentials from secret error, identifier: " + identifier, e);
        }
    }

    private T getCredentialsForHttp(String identifier) {
        try {
            OkHttpClient client = HttpClientUtil.getOkHttpClient();

            String finalURL = String.format(HTTP_URL_FORMAT, this.url, identifier);
            // The entire response body is read into one string and handed to fromJson as the JSON
            // text.
            String tokenJson = HttpClientUtil.getResponse(client, finalURL).body().string();
            T token = (T) this.dlfTokenClazz.getMethod("fromJson", String.class, String.class).invoke(null, tokenJson, identifier);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Get credentials from http, identifier: {}", identifier);
            }
            return token;
        } catch (Exception e) {
            LOG.error("Get credentials from http error, identifier: {}", identifier, e);
            throw new RuntimeException("Get credentials from http error, identifier: " + identifier, e);
        }
    }


    private enum UrlType {
        SECRET, HTTP
    }
}
