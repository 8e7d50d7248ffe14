// Stand-in for mobile-ffmpeg's log level (com.arthenica.mobileffmpeg.Level): ffmpeg's numeric log levels.
package com.arthenica.mobileffmpeg;

public enum Level {
    /**
     * Holds only this level, while the library's enum has every ffmpeg level.
     */
    AV_LOG_FATAL(8);

    public final int value;

    Level(int value) {
        this.value = value;
    }
}
