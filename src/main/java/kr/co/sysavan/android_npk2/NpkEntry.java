/*
 * Reads the size or bytes of one entity in a package through NPK; each call returns -1 once the
 * package's handle has been set to 0.
 */
package kr.co.sysavan.android_npk2;

public class NpkEntry {

    private final NpkPackage pkg;

    private final int entity;

    NpkEntry(NpkPackage npkpackage, int entityHandle)
    {
        pkg = npkpackage;
        entity = entityHandle;
    }

    public int size() {
        // Same lock as NpkPackage.close, so the handle cannot close mid-read.
        synchronized(pkg) {
            int i = -1;
            if(pkg.handle != 0) {
                i = NPK.getEntitySize(entity);
            }

            return i;
        }
    }

    public int read(byte buffer[], int dest_offset, int src_offset) {

        synchronized(pkg) {
            int i = -1;
            if(pkg.handle != 0) {
                i = NPK.readEntity(entity, buffer, dest_offset, src_offset);
            }

            return i;
        }
    }
}
