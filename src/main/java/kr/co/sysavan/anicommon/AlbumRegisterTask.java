/*
 * Runnable that reports an album registration's result to native code, passing the album name with
 * 0 for success and 2 for failure.
 */
package kr.co.sysavan.anicommon;

class AlbumRegisterTask implements Runnable {

    final String albumName;
    final PhotoAlbumRegistrar parent;
    final boolean success;

    AlbumRegisterTask(PhotoAlbumRegistrar parent, String albumName, boolean success) {
        this.parent = parent;
        this.albumName = albumName;
        this.success = success;
    }

    public void run() {
        CameraProxy.nativeNotifyOnCameraProxyRegisterPhotoAlbumComplete(this.albumName, this.success?0:2);
    }
}
