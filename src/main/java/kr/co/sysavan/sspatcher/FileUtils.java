/*
 * Reads, writes and hashes files by paths relative to the app's files folder. getFile depends on
 * the context that PatcherInitializer.init stores, so init must run before any path is resolved.
 * Failures are logged and turned into null or false rather than thrown.
 */
package kr.co.sysavan.sspatcher;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Paths are relative to the files folder of the context PatcherInitializer keeps.
 */
public class FileUtils {

    /**
     * Throws NullPointerException while PatcherInitializer has not yet stored a context.
     */
    public static File getFile(String path) {
        return new File(PatcherInitializer.context.getFilesDir(), path);
    }

    public static File getExternalFile(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    // Null when the file is missing or unreadable.
    public static String readString(File file) {
        try {
            // A directory or a missing path gives null without reading; the bytes are decoded as
            // UTF-8.
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            PatchLogger.error("sspatcher", "", e);
            return null;
        }
    }

    public static boolean writeFile(File file, String text) {
        return writeFile(file, text.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean writeFile(File file, byte[] data) {
        // Creates missing parent folders first; if that fails, opening the stream throws and the
        // method returns false.
        file.getParentFile().mkdirs();
        // An existing file is truncated and its content replaced.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            PatchLogger.error("sspatcher", "", e);
            return false;
        }
    }

    // Lower-case hex MD5 of the file, or null when it is missing.
    public static String getFileHash(File file) {
        try {
            if (!file.isFile())
                return null;
            StringBuilder hex = new StringBuilder();
            // %02x prints each byte unsigned in two digits: 10 gives "0a" and -1 gives "ff", so
            // the 16-byte digest always becomes 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            PatchLogger.error("sspatcher", "", e);
            return null;
        }
    }
}
