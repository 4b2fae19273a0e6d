// Stand-in for VideoCompressor (native media codecs, not served): compresses nothing; a(path) answers the source path, which stays uploadable.
package com.vincent.videocompressor.video;

public final class VideoCompress {
    private VideoCompress() {
    }

    /** The path of the video to upload: the source file itself. */
    public static String a(String srcPath) {
        return srcPath;
    }
}
