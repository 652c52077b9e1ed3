package com.aliyun.datalake.core.api;

import java.util.List;
import java.util.Map;

/**
 * One page of rows as maps, with the token of the next page.
 */
public class TokenListResponse {
    private List<Map<String, Object>> mapList;
    private String nextPageToken;

    public List<Map<String, Object>> getMapList() {
        return mapList;
    }

    public void setMapList(List<Map<String, Object>> mapList) {
        this.mapList = mapList;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
