package com.aliyun.jindodata.dlf;

import com.aliyun.jindodata.common.JindoHadoopSystem;

/**
 * The storage filesystem for dlf:// paths (fs.dlf.impl).
 */
public class DlfStorageFileSystem extends JindoHadoopSystem {
    @Override
    public String getScheme() {
        return "dlf";
    }
}
