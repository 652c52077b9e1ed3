/*
 * File-creation request. JdoCreateFileRequestEncoder writes its fields one by one into a
 * Properties message, numbers as decimal strings and createParent as true or false.
 */
package com.aliyun.jindodata.api.spec.protos;

import java.util.Map;

public class JdoCreateFileRequest {
    private String path;
    /**
     * A short, so the encoder writes its signed decimal value. For example, a value given as the
     * Java literal 0644 goes out as "420", not "644".
     */
    private short permission;
    private boolean createParent;
    /**
     * A long, so sizes above 2 GiB survive encoding. For example, 268435456 goes out unchanged as
     * that string.
     */
    private long blockSize;
    private short replication;
    private Map<String, String> extraOptionsList;
    /**
     * Sent as its decimal string, with no decoding of individual bits here.
     */
    private int flag;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public short getPermission() {
        return permission;
    }

    public void setPermission(short permission) {
        this.permission = permission;
    }

    public boolean getCreateParent() {
        return createParent;
    }

    public void setCreateParent(boolean createParent) {
        this.createParent = createParent;
    }

    public long getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(long blockSize) {
        this.blockSize = blockSize;
    }

    public short getReplication() {
        return replication;
    }

    public void setReplication(short replication) {
        this.replication = replication;
    }

    public Map<String, String> getExtraOptionsList() {
        return extraOptionsList;
    }

    public void setExtraOptionsList(Map<String, String> extraOptionsList) {
        this.extraOptionsList = extraOptionsList;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
