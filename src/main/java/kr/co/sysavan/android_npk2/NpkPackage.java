/*
 * Owns a native package handle: findEntry looks up entities while it is nonzero, and close
 * releases it at most once and sets it to 0, which the loaders treat as a cue to reopen.
 */
package kr.co.sysavan.android_npk2;

import android.util.Log;

public class NpkPackage {
    int handle;

    protected NpkPackage(int handle) {
        this.handle = handle;
    }

    protected void finalize() throws Throwable {
        super.finalize();
        if(handle != 0) {
            Log.d("NPKHelper", "NPKPackage is closed on finalize()");
            this.close();
        }
    }

    public synchronized NpkEntry findEntry(String entryName){
        NpkEntry npkEntry = null;
        int entity;

        // Returns null for an unknown name (entity 0) or a closed package.
        if(handle != 0 && (entity = NPK.getEntity(handle, entryName)) != 0) {
            npkEntry = new NpkEntry(this, entity);
        }
        return npkEntry;
    }

    public synchronized void close() {
        if(handle != 0) {
            NPK.closeNPKPackage(handle);
        }
        handle = 0;
    }
}
