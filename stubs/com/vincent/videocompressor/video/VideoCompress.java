// Stand-in for VideoCompressor (native media codecs, not served): compresses nothing; compressVideo(path) answers the source path, which stays uploadable.
package com.vincent.videocompressor.video;

public final class VideoCompress {
    private VideoCompress() {
    }

    /** The path of the video to upload: the source file itself. */
    public static String compressVideo(String srcPath) {
        return srcPath;
    }
}
