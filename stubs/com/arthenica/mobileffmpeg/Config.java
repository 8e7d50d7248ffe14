// Stand-in for mobile-ffmpeg's settings (com.arthenica.mobileffmpeg.Config): the log level FFmpeg.execute passes on.
package com.arthenica.mobileffmpeg;

public class Config {

    static Level logLevel;

    public static void setLogLevel(Level level) {
        logLevel = level;
    }
}
