package kr.co.sysavan.android_npk2;

import java.io.File;
import java.util.WeakHashMap;

public class NpkLoader
{
    /**
     * Keyed by absolute path. Keys are weak, so an entry may be dropped once nothing else holds
     * that path string, and a later call then opens the package again.
     */
    static WeakHashMap cache = new WeakHashMap();

    /**
     * Returns null when the package cannot be opened or has no entry for uri.
     */
    public static NpkEntry loadEntity(String pName, String uri, int key0, int key1, int key2, int key3)
    {
        NpkEntry entry = null;
        NpkPackage npkpackage = openPackage(pName, key0, key1, key2, key3);

        if(npkpackage != null) {
            entry = npkpackage.findEntry(uri);
        }
        return entry;
    }

    /**
     * Returns the cached package for the file's absolute path, or opens and caches it. Returns
     * null if pName is not an existing regular file or the open yields handle 0. Holding the cache
     * lock keeps two threads from opening one path twice. A cached package that was closed is
     * opened again.
     */
    public static NpkPackage openPackage(String pName, int key0, int key1, int key2, int key3)
    {
        NpkPackage npkpackage = null;

        File npkFile = new File(pName);

        synchronized(cache) {
            if(npkFile.isFile() && npkFile.exists()) {
                String absPath = npkFile.getAbsolutePath();
                npkpackage = (NpkPackage)cache.get(absPath);
                if(npkpackage == null || npkpackage.handle == 0) {
                    int handle = NPK.openNPKPackage(absPath, key0, key1, key2, key3);
                    if(handle != 0) {
                        npkpackage = new NpkPackage(handle);
                        cache.put(absPath, npkpackage);
                    }
                }
            }
        }

        return npkpackage;
    }

}
