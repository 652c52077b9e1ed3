package com.aliyun.jindodata.dls;

import com.aliyun.jindodata.common.JindoHadoopSystem;

/**
 * The storage filesystem for dls:// paths (fs.dls.impl).
 */
public class JindoDlsFileSystem extends JindoHadoopSystem {
    @Override
    public String getScheme() {
        return "dls";
    }
}
