/*
 * Holds the retry error-code sets and the list of authorization-related service actions.
 * TOKEN_RELATED_ERROR_CODE is a subset of RETRYABLE_ERROR_CODE, so every token-related code is
 * also retryable. Throttling and ServiceUnavailable are retryable but not token-related. Both sets
 * are unmodifiable views, so changing them means editing these literals.
 */
package com.aliyun.datalake.core.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DlfAuthConstant {
    /**
     * Error codes worth another try.
     */
    public static final Set<String> RETRYABLE_ERROR_CODE = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "Throttling", "ServiceUnavailable", "InvalidSecurityToken.Expired", "InvalidAccessKeyId.Expired")));

    /**
     * The retryable codes that mean the caller's token is stale, so a fresh one is fetched first.
     */
    public static final Set<String> TOKEN_RELATED_ERROR_CODE = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "InvalidSecurityToken.Expired", "InvalidAccessKeyId.Expired")));

    /**
     * Names the service operations by group: data tokens, permission checks and changes, column
     * and row filters, and roles.
     */
    public enum Action {
        GET_DATA_TOKEN,
        GET_DATA_TOKEN_BY_NAME,
        CHECK_PERMISSIONS,
        GRANT_PERMISSIONS,
        REVOKE_PERMISSIONS,
        BATCH_GRANT_PERMISSIONS,
        BATCH_REVOKE_PERMISSIONS,
        UPDATE_PERMISSIONS,
        LIST_PERMISSIONS,
        SET_COLUMN_MASK,
        SET_COLUMN_FILTER,
        SET_ROW_FILTER,
        DELETE_COLUMN_MASK,
        DELETE_COLUMN_FILTER,
        DELETE_ROW_FILTER,
        GET_COLUMN_MASK,
        GET_COLUMN_FILTER,
        GET_ROW_FILTER,
        CREATE_ROLE,
        UPDATE_ROLE,
        DELETE_ROLE,
        GET_ROLE,
        LIST_ROLES,
        GRANT_ROLES_TO_USER,
        REVOKE_ROLES_FROM_USER,
        GRANT_ROLE_TO_USERS,
        UPDATE_ROLE_USERS,
        LIST_ROLE_USERS,
        LIST_USER_ROLES,
        GRANT_ROLES_TO_PRINCIPAL,
        REVOKE_ROLES_FROM_PRINCIPAL,
        GRANT_ROLE_TO_PRINCIPALS,
        UPDATE_ROLE_PRINCIPALS
    }
}
