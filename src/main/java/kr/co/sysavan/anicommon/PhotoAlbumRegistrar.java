/*
 * Runs on the UI thread after CameraProxy.registerPhotoAlbum. If the path names a regular file, a
 * MediaStore image row is inserted and the file's bytes are copied into it; the outcome always
 * goes back to the game through the GL queue, including when the file is missing.
 */
package kr.co.sysavan.anicommon;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Adds a saved photo to the gallery in the album's folder, then tells the game the outcome.
 */
class PhotoAlbumRegistrar implements Runnable {

    final String path;
    final String albumName;

    PhotoAlbumRegistrar(String path, String albumName) {
        this.path = path;
        this.albumName = albumName;
    }

    public void run() {
        boolean success = false;
        File file = new File(path);
        if (file.isFile()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            // The type is chosen by suffix alone and case matters: "a.png" is image/png, "a.PNG"
            // or "a.jpg" is image/jpeg.
            values.put(MediaStore.Images.Media.MIME_TYPE, path.endsWith("png") ? "image/png" : "image/jpeg");
            // e.g. album "MyGame" puts the image under Pictures/MyGame.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + albumName);
            try {
                ContentResolver resolver = CameraProxy.gAppContext.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // Closing the stream before setting success means a failed write or close is
                // reported as a failure.
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    Files.copy(file.toPath(), out);
                }
                success = true;
            } catch (Exception e) {
                Log.e("PhotoAlbumRegistrar", "", e);
            }
        }
        CameraProxy.queueMessage.run(new AlbumRegisterTask(this, albumName, success));
    }
}
