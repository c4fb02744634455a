package com.media.video;

import android.content.Context;

/**
 * Stand-in for the video compressor library (SiliCompressor), which no registry here serves.
 * It compresses nothing: compress hands the source file on as it is.
 */
public class VideoCompressor {

    public static VideoCompressor getInstance(Context context) {
        return new VideoCompressor();
    }

    // Returns the path of the file to send: the source itself. destinationDir is not written.
    public String compress(String sourcePath, String destinationDir) {
        return sourcePath;
    }
}
