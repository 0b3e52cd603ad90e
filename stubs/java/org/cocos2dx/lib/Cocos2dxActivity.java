// Stand-in for the cocos2d-x engine's activity, only what the project calls: the GL view from
// onCreateView with the placeholder layer over it, the designed orientation, keep-screen-on and
// immersive mode applied in onCreate, runOnGLThread, and getEnvJson handed to the native side.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.json.JSONObject;

public class Cocos2dxActivity extends Activity {

	public enum DesignedOrientation { Landscape, Portrait }

	protected FrameLayout mSurfaceViewPlaceHolder;
	private Cocos2dxGLSurfaceView mGLSurfaceView;
	private boolean keepScreenOn = false;
	private boolean immersiveMode = false;

	private static native void nativeSetEnvJson(String json);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if (immersiveMode) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		setRequestedOrientation(getDesignedOrientation() == DesignedOrientation.Landscape
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		FrameLayout frame = new FrameLayout(this);
		mGLSurfaceView = onCreateView();
		frame.addView(mGLSurfaceView);
		mSurfaceViewPlaceHolder = new FrameLayout(this);
		frame.addView(mSurfaceViewPlaceHolder);
		setContentView(frame);
		// The engine's onCreate loads the native library itself, but this stub loads none, so this
		// native call throws UnsatisfiedLinkError unless other code has loaded it first.
		nativeSetEnvJson(getEnvJson().toString());
	}

	protected DesignedOrientation getDesignedOrientation() {
		return DesignedOrientation.Portrait;
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	protected JSONObject getEnvJson() {
		return new JSONObject();
	}

	protected void useKeepScreenOn() {
		keepScreenOn = true;
	}

	protected void useImmersiveMode() {
		immersiveMode = true;
	}

	public void runOnGLThread(Runnable runnable) {
		mGLSurfaceView.queueEvent(runnable);
	}
}
