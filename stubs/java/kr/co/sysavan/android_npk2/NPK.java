// Stand-in for the native NPK package library, which can't be had: reads a package as a zip
// archive. Handles are small positive ints, 0 means failure; the keys are accepted and unused.
package kr.co.sysavan.android_npk2;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NPK {

    private static final Map<Integer, ZipFile> packages = new HashMap<>();
    private static final Map<Integer, ZipEntry> entities = new HashMap<>();
    private static final Map<Integer, Integer> owners = new HashMap<>();
    private static int nextHandle = 1;

    public static synchronized int openNPKPackage(String path, int k0, int k1, int k2, int k3) {
        try {
            int handle = nextHandle++;
            packages.put(handle, new ZipFile(path));
            return handle;
        } catch (IOException e) {
            return 0;
        }
    }

    public static synchronized int getEntity(int pkg, String name) {
        ZipFile zip = packages.get(pkg);
        ZipEntry entry = zip == null ? null : zip.getEntry(name);
        if (entry == null || entry.isDirectory()) {
            return 0;
        }
        int handle = nextHandle++;
        entities.put(handle, entry);
        owners.put(handle, pkg);
        return handle;
    }

    public static synchronized int getEntitySize(int entity) {
        ZipEntry entry = entities.get(entity);
        return entry == null ? 0 : (int) entry.getSize();
    }

    // Copies the entity's bytes from srcOffset into buf at destOffset, as many as fit.
    public static synchronized int readEntity(int entity, byte[] buf, int destOffset, int srcOffset) {
        ZipEntry entry = entities.get(entity);
        ZipFile zip = entry == null ? null : packages.get(owners.get(entity));
        if (zip == null) {
            return 0;
        }
        try (InputStream in = zip.getInputStream(entry)) {
            in.skipNBytes(srcOffset);
            return Math.max(0, in.readNBytes(buf, destOffset, buf.length - destOffset));
        } catch (IOException e) {
            return 0;
        }
    }

    public static synchronized void closeNPKPackage(int pkg) {
        ZipFile zip = packages.remove(pkg);
        owners.values().removeIf(owner -> owner == pkg);
        try {
            if (zip != null) {
                zip.close();
            }
        } catch (IOException ignored) {
        }
    }
}
