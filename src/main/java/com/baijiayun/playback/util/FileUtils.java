/*
 * Inserts UTF-8 text into a file in place.
 */
package com.baijiayun.playback.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * Inserts text into a file at a byte offset, moving what follows.
     */
    public static void insert(String path, long offset, String text) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            // The whole tail after the offset is read into memory. An offset past the end gives a
            // negative size and throws.
            byte[] rest = new byte[(int) (file.length() - offset)];
            file.seek(offset);
            file.readFully(rest);
            file.seek(offset);
            // Writing the text and then the saved tail moves the tail forward by the text's byte
            // length.
            file.write(text.getBytes(StandardCharsets.UTF_8));
            file.write(rest);
        }
    }
}
