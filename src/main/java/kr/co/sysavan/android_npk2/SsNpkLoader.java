/*
 * Opens packages through SSNPK with two keys instead of NPK with four, sharing NpkLoader's cache,
 * so a path opened by either loader is returned by both while its handle stays nonzero.
 */
package kr.co.sysavan.android_npk2;

import java.io.File;

public class SsNpkLoader extends NpkLoader {
    public SsNpkLoader() {

    }

    public static NpkEntry loadSsEntity(String path, String entryName) {
        // Both keys default to 0.
        return loadSsEntity(path, entryName, 0, 0);
    }

    public static NpkEntry loadSsEntity(String path, String entryName, int key0, int key1) {
        NpkEntry entry = null;
        NpkPackage npkpackage = openSsPackage(path, key0, key1);
        if(npkpackage != null) {
            entry = npkpackage.findEntry(entryName);
        }
        return entry;
    }

    public static NpkPackage openSsPackage(String pName, int key0, int key1) {

        NpkPackage npkpackage = null;

        File npkFile = new File(pName);

        // Locking the shared cache keeps this and NpkLoader.openPackage from opening one path
        // twice at once.
        synchronized(cache) {
            if(npkFile.isFile() && npkFile.exists()) {
                String absPath = npkFile.getAbsolutePath();
                npkpackage = (NpkPackage)cache.get(absPath);
                // A cached package closed since (handle 0) is reopened and replaces the cache
                // entry.
                if(npkpackage == null || npkpackage.handle == 0) {
                    int handle = SSNPK.openNPKPackage(absPath, key0, key1);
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
