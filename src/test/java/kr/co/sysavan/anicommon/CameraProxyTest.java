/*
 * Drives CameraProxy under Robolectric with two shadow cameras and checks, in order, the state
 * codes it reports through NativeCalls.calls. It also checks which camera opens, photo saving,
 * pausing, album registration and display orientation. Queued messages run at once on the calling
 * thread. The main looper is idled after each entry call, so posted work has finished before the
 * asserts.
 */
package kr.co.sysavan.anicommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class CameraProxyTest {

    static {
        // Loaded once in the static block, before any test method runs.
        System.loadLibrary("cocos2dcpp");
    }

    private Activity activity;
    private FrameLayout placeHolder;
    private Runnable onShutter;

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Before
    public void setUp() {
        // Clears the static helper so a camera from an earlier test is not carried into this one.
        CameraProxy.helper = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        placeHolder = new FrameLayout(activity);
        activity.setContentView(placeHolder);
        CameraProxy.setPlaceHolder(placeHolder);
        // Runs each queued message immediately. Once state 5 has been recorded, it fires the
        // onShutter hook one time, clearing it first so a nested queue call cannot run it again.
        CameraProxy.setQueueMessage(runnable -> {
            runnable.run();
            if (onShutter != null && NativeCalls.calls.contains("CameraProxyState 5")) {
                Runnable once = onShutter;
                onShutter = null;
                once.run();
            }
        });
        // Back camera id 0 is mounted at 90 degrees and front camera id 1 at 270.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // Cleared last, so setup work does not count toward the asserted states.
        NativeCalls.calls.clear();
    }

    private static List<String> states(Integer... states) {
        return Arrays.stream(states).map(s -> "CameraProxyState " + s).collect(java.util.stream.Collectors.toList());
    }

    /**
     * Starts a 320x240 preview at 0,0 and idles the main looper so the posted open completes.
     */
    private void start(boolean front) {
        CameraProxy.startCamera(0, 0, 320, 240, front);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clears the recorded calls first, so each assert sees only what this one entry call reported.
     */
    private void call(Runnable entry) {
        NativeCalls.calls.clear();
        entry.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsMatchingCameraWithPreview() {
        start(true);
        assertTrue(placeHolder.getChildAt(0) instanceof CameraPreviewView);
        assertEquals(states(2, 3), NativeCalls.calls);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        start(false);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void takesAndSavesOnePhotoAtATime() {
        start(false);
        // Asks for a second photo right as the shutter fires, while the first is still in
        // progress.
        onShutter = () -> CameraProxy.helper.takePhoto("again.jpg");
        // An empty name saves as tempSavedCamera.jpg. States 4, 5 and 6 are each reported once and
        // again.jpg is never written, showing the in-progress photo blocks the second request.
        call(() -> CameraProxy.takePhoto(""));
        assertEquals(states(4, 5, 6), NativeCalls.calls);
        File dir = new File(activity.getFilesDir(), "temp_camera");
        assertTrue(new File(dir, "tempSavedCamera.jpg").isFile());
        assertFalse(new File(dir, "again.jpg").exists());
    }

    @Test
    public void switchesCamerasAndPauses() {
        start(true);
        call(CameraProxy::switchCamera);
        // Switching from the front camera reports 1, then restarts with 2 and 3 on back camera 0.
        assertEquals(states(1, 2, 3), NativeCalls.calls);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        call(CameraProxy::pauseCamera);
        assertEquals(states(1), NativeCalls.calls);
        call(() -> CameraProxy.takePhoto("after_pause.jpg"));
        // After a pause, takePhoto reports nothing and writes no file.
        assertTrue(NativeCalls.calls.isEmpty());
        assertFalse(new File(activity.getFilesDir(), "temp_camera/after_pause.jpg").exists());

        // With only the back camera left, switchCamera has no other camera to switch to and
        // reports nothing.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        start(false);
        call(CameraProxy::switchCamera);
        assertTrue(NativeCalls.calls.isEmpty());
    }

    @Test
    public void failedOpenReportsPermissionOrError() {
        // With no cameras and no CAMERA permission, the start reports 2 then 8. Once the
        // permission is granted, a retry reports 1, 2 and then 7.
        ShadowCamera.clearCameraInfo();
        start(false);
        assertEquals(states(2, 8), NativeCalls.calls);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call(() -> CameraProxy.startCamera(0, 0, 320, 240, false));
        assertEquals(states(1, 2, 7), NativeCalls.calls);
    }

    @Test
    public void registersSavedPhotoInAlbum() throws Exception {
        File photo = new File(activity.getFilesDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The file is inserted into MediaStore external images under Pictures/XmasFun, and
        // completion is reported with code 0.
        call(() -> CameraProxy.registerPhotoAlbum(photo.getPath(), "XmasFun"));
        assertEquals(Arrays.asList("RegisterPhotoAlbumComplete XmasFun 0"), NativeCalls.calls);
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("Pictures/XmasFun", insert.getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));

        // A file that does not exist reports code 2 for the same album.
        call(() -> CameraProxy.registerPhotoAlbum(new File(activity.getFilesDir(), "none.jpg").getPath(), "XmasFun"));
        assertEquals(Arrays.asList("RegisterPhotoAlbumComplete XmasFun 2"), NativeCalls.calls);
    }

    @Test
    public void hostMessageReachesListenerOnUiThread() throws Exception {
        Thread[] heardOn = new Thread[1];
        // Records which thread the listener runs on.
        HostClientProxy.setListener((id, msg) -> heardOn[0] = Thread.currentThread());
        // Sends from a non-main thread; the join and then the idle make sure the posted delivery
        // has run before the check.
        Thread gl = new Thread(() -> HostClientProxy.sendMessageToHost("toast", "hi"));
        gl.start();
        gl.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), heardOn[0]);
    }

    @Test
    public void displayOrientationFollowsFacingAndRotation() {
        // With no display rotation, the back camera at 90 and the front camera at 270 both give
        // 90. Rotating the display to ROTATION_270 turns the back camera's result into 180.
        start(false);
        assertEquals(90, shadowOf(CameraProxy.helper.camera).getDisplayOrientation());
        start(true);
        assertEquals(90, shadowOf(CameraProxy.helper.camera).getDisplayOrientation());
        WindowManager windowManager = (WindowManager) activity.getSystemService(android.content.Context.WINDOW_SERVICE);
        shadowOf(windowManager.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        start(false);
        assertEquals(180, shadowOf(CameraProxy.helper.camera).getDisplayOrientation());
    }

    @Test
    public void savesPngOrJpegAndCleansUpOnFailure() throws Exception {
        // A 4x4 bitmap is enough to write a file. The first byte tells the format, 0x89 opening a
        // PNG and 0xFF a JPEG, so the file extension picks the encoder.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        File png = new File(activity.getFilesDir(), "a.png");
        File jpg = new File(activity.getFilesDir(), "a.jpg");
        assertTrue(CameraHelper.saveBitmap(bitmap, png.getPath()));
        assertTrue(CameraHelper.saveBitmap(bitmap, jpg.getPath()));
        assertEquals((byte) 0x89, Files.readAllBytes(png.toPath())[0]);
        assertEquals((byte) 0xFF, Files.readAllBytes(jpg.toPath())[0]);

        // A path inside a missing folder fails with false and leaves no file behind.
        File bad = new File(activity.getFilesDir(), "missing/dir/b.jpg");
        assertFalse(CameraHelper.saveBitmap(bitmap, bad.getPath()));
        assertFalse(bad.exists());
    }
}
