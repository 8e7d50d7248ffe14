// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg.FFmpeg): hands on to Debian's ffmpeg program.
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FFmpeg {

    /** Runs ffmpeg with these arguments, at the log level Config holds, and returns its exit code. */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        if (Config.logLevel != null) {
            command.add("-loglevel");
            command.add(String.valueOf(Config.logLevel.value));
        }
        Collections.addAll(command, arguments);
        try {
            Process process = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.INHERIT)
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            process.getOutputStream().close();
            return process.waitFor();
        } catch (IOException e) {
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        }
    }
}
