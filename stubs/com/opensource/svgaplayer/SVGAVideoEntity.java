// Stand-in for SVGAPlayer (not served): a parsed animation; the stand-in decodes no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final String source;

    SVGAVideoEntity(String source) {
        this.source = source;
    }

    /** The asset name or URL it was parsed from. */
    public String getSource() {
        return source;
    }
}
