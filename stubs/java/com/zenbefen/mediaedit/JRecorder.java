/*
 * Stand-in for the engine's encoder (not rebuilt here): create opens the output file with its
 * format, start and stop bracket a recording, and what an exporting composer renders into it is
 * written as text: the format line and the listing of the composition. It has no input surface.
 */
package com.zenbefen.mediaedit;

import android.view.Surface;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

public class JRecorder {
    private File output;
    private String format;
    private boolean started;

    /** False when the output file cannot be made. */
    public boolean create(String path, int width, int height, int videoBitRate, int frameRate, int iFrameInterval, int sampleRate, int audioBitRate) {
        File file = new File(path);
        try {
            if (!file.createNewFile() && !file.isFile()) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        output = file;
        format = String.format(Locale.US, "video %dx%d %d bps %d fps key every %d s, audio %d Hz %d bps%n",
                width, height, videoBitRate, frameRate, iFrameInterval, sampleRate, audioBitRate);
        return true;
    }

    public Surface getInputSurface() {
        return null;
    }

    public boolean start() {
        started = output != null;
        return started;
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        output = null;
    }

    /** What the composer rendered; kept only while recording. */
    synchronized void write(String composition) {
        if (!started || output == null) {
            return;
        }
        try (Writer writer = new FileWriter(output)) {
            writer.write(format);
            writer.write(composition);
        } catch (IOException ignored) {
            // The file stays as it was.
        }
    }
}
