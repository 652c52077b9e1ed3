/*
 * Wraps the source array. The encoder writes the sources in array order, numbering them from 0.
 */
package com.aliyun.jindodata.api.spec.protos;

public class JdoConcatSrcList {
    private JdoConcatSrc[] concatSources;

    public JdoConcatSrc[] getConcatSources() {
        return concatSources;
    }

    public void setConcatSources(JdoConcatSrc[] concatSources) {
        this.concatSources = concatSources;
    }
}
