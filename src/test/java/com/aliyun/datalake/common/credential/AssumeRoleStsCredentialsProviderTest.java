/*
 * Tests AssumeRoleStsCredentialsProvider through the factory, with properties under the sts.
 * prefix. props fills in a complete assume-role configuration and lets each test override or add
 * keys, while token builds a fresh provider and asks it for one user's meta token. The tests cover
 * tokens with and without service identity, required settings, a role ARN the STS service rejects,
 * and whether repeated requests return the same cached object.
 */
package com.aliyun.datalake.common.credential;

import com.aliyun.datalake.common.DlfMetaToken;
import com.aliyun.datalake.core.DlfAuthContext;
import org.junit.jupiter.api.Test;

import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AssumeRoleStsCredentialsProviderTest {
    private static final String P = "sts.";

    /**
     * Arguments are key, value pairs without the prefix; later pairs override the defaults, and an
     * odd count fails on the missing value.
     */
    static Properties props(String... keyValues) {
        Properties properties = new Properties();
        properties.setProperty(P + "credential.provider", AssumeRoleStsCredentialsProvider.class.getName());
        properties.setProperty(P + "assume.role.accessKeyId", "ramKey");
        properties.setProperty(P + "assume.role.accessKeySecret", "ramSecret");
        properties.setProperty(P + "assume.role.roleArn", "acs:ram::1234:role/reader");
        properties.setProperty(P + "assume.role.assumeRoleFor", "1234");
        for (int i = 0; i < keyValues.length; i += 2) {
            properties.setProperty(P + keyValues[i], keyValues[i + 1]);
        }
        return properties;
    }

    static DlfMetaToken token(Properties properties, String user) {
        // A new provider is built on every call, so an identical object returned twice must come
        // from a cache that outlives the provider instance.
        return DlfCredentialsProviderFactory.createDlfCredentialsProvider(properties, P, DlfMetaToken.class)
                .getCredentials(DlfAuthContext.builder().userName(user).build());
    }

    @Test
    void issuesMetaTokensWithAndWithoutServiceIdentity() {
        DlfMetaToken withIdentity = token(props(), "sts-a");
        assertEquals("sts-a", withIdentity.getUserName());
        assertTrue(withIdentity.getAccessKeyId().startsWith("STS."));
        DlfMetaToken plain = token(props("assume.role.with.service.identity.enabled", "false"), "sts-b");
        assertTrue(plain.getSecurityToken().startsWith("CAIS"));
        long lifetime = plain.getExpiration().getTime() - System.currentTimeMillis();
        assertTrue(lifetime > 7100 * 1000L && lifetime <= 7200 * 1000L);
    }

    @Test
    void refusesMissingSettingsAndStsRejections() {
        Properties noRole = props();
        noRole.remove(P + "assume.role.roleArn");
        // The role ARN is required; assumeRoleFor is required with service identity at its
        // default, but an empty value is accepted once service identity is disabled.
        assertThrows(IllegalArgumentException.class, () -> token(noRole, "x"));
        Properties noFor = props();
        noFor.remove(P + "assume.role.assumeRoleFor");
        assertThrows(IllegalArgumentException.class, () -> token(noFor, "x"));
        token(props("assume.role.with.service.identity.enabled", "false", "assume.role.assumeRoleFor", ""), "sts-c");

        RuntimeException badArn = assertThrows(RuntimeException.class, () -> token(props("assume.role.roleArn", "role/reader"), "x"));
        // The STS rejection arrives wrapped in a RuntimeException whose cause carries the
        // service's message.
        assertEquals("The parameter RoleArn is wrongly formed.", badArn.getCause().getMessage());
    }

    @Test
    void cachesTokensThatOutliveTheMinimumDuration() {
        Properties defaults = props();
        // With the default duration the token is reused, while a token issued for only 3600
        // seconds does not outlive the minimum duration and is requested anew each time.
        assertSame(token(defaults, "sts-cache"), token(defaults, "sts-cache"));
        Properties shortLived = props("assume.role.durationSeconds", "3600");
        assertNotSame(token(shortLived, "sts-nocache"), token(shortLived, "sts-nocache"));
    }
}
