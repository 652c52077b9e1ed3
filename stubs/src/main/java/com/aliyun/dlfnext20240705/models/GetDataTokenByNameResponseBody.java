package com.aliyun.dlfnext20240705.models;

import com.aliyun.datalake.external.tea.NameInMap;

/**
 * Stand-in for the v2 (dlfnext20240705) service model GetDataTokenByNameResponseBody: the
 * credentials and the UUIDs the names resolved to.
 */
public class GetDataTokenByNameResponseBody extends StatusBody {
    @NameInMap("DatabaseUuid")
    public String databaseUuid;

    @NameInMap("TableUuid")
    public String tableUuid;

    @NameInMap("Credentials")
    public GetDataTokenByNameResponseBodyCredentials credentials;

    public String getDatabaseUuid() {
        return databaseUuid;
    }

    public String getTableUuid() {
        return tableUuid;
    }

    public GetDataTokenByNameResponseBodyCredentials getCredentials() {
        return credentials;
    }

    public static class GetDataTokenByNameResponseBodyCredentials extends GetDataTokenResponseBody.GetDataTokenResponseBodyCredentials {
    }
}
