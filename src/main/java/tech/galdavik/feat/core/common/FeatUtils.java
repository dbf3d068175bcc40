/*
 * Gzips a whole byte array in memory and returns the compressed bytes as a new array.
 */
package tech.galdavik.feat.core.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class FeatUtils {
    public static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream(bytes.length / 2 + 32);
        try (GZIPOutputStream gzip = new GZIPOutputStream(os)) {
            gzip.write(bytes);
        }
        // This runs only after the try-with-resources has closed the gzip stream, which writes the
        // gzip trailer into os.
        return os.toByteArray();
    }
}
