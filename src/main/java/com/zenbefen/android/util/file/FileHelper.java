/*
 * Reads a whole file as UTF-8 text, returning "" when opening or reading it throws an IOException.
 */
package com.zenbefen.android.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reading text files.
 */
public class FileHelper {

    /** The whole file as UTF-8 text, or "" when it cannot be read. */
    public static String readFromSDCard(String path) {
        File file = new File(path);
        // The buffer is sized from the file's length when it is checked; a missing file has length
        // 0.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // -1 means end of stream, for example when the file shrank after its length was
                // taken; only the bytes actually read are decoded.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, Charset.forName("UTF-8"));
        } catch (IOException e) {
            return "";
        }
    }
}
