/*
 * Abstract Cocos2d-x activity that loads the native game library, fixes landscape orientation and
 * creates a plain GL surface view. initSdks wires the game's Java-side modules to this activity.
 * Each module gets the Application, the activity or both, and most also get one shared
 * ActivityQueueMessage, so their callbacks run on the GL thread. Client messages are answered here
 * only for "toast", and pause and resume are forwarded to MoviePlayerProxy after the base activity
 * has handled them.
 */
package kr.co.sysavan.xmasfun;

import android.app.Application;
import android.view.View;
import android.widget.Toast;

import kr.co.sysavan.SSGameAppLaunch;
import kr.co.sysavan.SSGameContentProxy;
import kr.co.sysavan.SSGameIAP;
import kr.co.sysavan.SSGameIServiceAPI;
import kr.co.sysavan.SSGameLocalPush;
import kr.co.sysavan.SSGameMediaPlayer;
import kr.co.sysavan.SSGameMsgBox;
import kr.co.sysavan.SSGamePatcher;
import kr.co.sysavan.SSGameProperty;
import kr.co.sysavan.SSGamePush;
import kr.co.sysavan.SSGameUtils;
import kr.co.sysavan.anicommon.CameraProxy;
import kr.co.sysavan.anicommon.HostClientProxy;
import kr.co.sysavan.anicommon.MoviePlayerProxy;
import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public abstract class BaseGameActivity extends Cocos2dxActivity implements HostClientProxy.OnMessageFromClientListener {
	static {
		// Runs once when the class loads, before any instance exists, so the cocos2dcpp native
		// code is loaded ahead of the first onCreate.
		System.loadLibrary("cocos2dcpp");
	}

	void initSdks(SSGameIAP.Config iapConfig) {
		Application application = this.getApplication();
		// A single queue object is shared by every module given setQueueMessage below.
		CommonGLQueueMessage queueMsg = new ActivityQueueMessage(this);

		HostClientProxy.setQueueMessage(queueMsg);
		HostClientProxy.setListener(this);

		// The movie player and the camera share the same surface view placeholder from the base
		// activity.
		MoviePlayerProxy.setPlaceHolder(mSurfaceViewPlaceHolder);
		MoviePlayerProxy.setQueueMessage(queueMsg);

		CameraProxy.setPlaceHolder(mSurfaceViewPlaceHolder);
		CameraProxy.setQueueMessage(queueMsg);

		SSGameAppLaunch.setApplication(application);
		SSGameAppLaunch.setQueueMessage(queueMsg);

		SSGameContentProxy.setApplication(application);
		SSGameContentProxy.setQueueMessage(queueMsg);

		SSGameIAP.setApplication(application);
		SSGameIAP.setActivity(this);
		SSGameIAP.setQueueMessage(queueMsg);
		// The IAP module receives its application, activity and queue first, and only then is
		// initializeSSGameIAP called with the config.
		SSGameIAP.initializeSSGameIAP(iapConfig);

		SSGameIServiceAPI.setActivity(this);
		SSGameIServiceAPI.setQueueMessage(queueMsg);

		SSGameLocalPush.setApplication(application);

		// The window's root content view becomes the layout parent handed to the media player.
		View v = getWindow().getDecorView().findViewById(android.R.id.content);
		SSGameMediaPlayer.setActivity(this);
		SSGameMediaPlayer.setLayoutParent(v);
		SSGameMediaPlayer.setQueueMessage(queueMsg);

		SSGameMsgBox.setActivity(this);
		SSGameMsgBox.setQueueMessage(queueMsg);

		SSGamePatcher.setActivity(this);
		SSGamePatcher.setApplication(application);
		SSGamePatcher.setQueueMessage(queueMsg);

		SSGameProperty.setApplication(application);
		SSGameProperty.setEncryptMode(true);

		SSGamePush.setApplication(application);
		// The push badge count is set to zero on every initSdks call.
		SSGamePush.setBadgeCnt(0);

		SSGameUtils.setApplication(application);
		SSGameUtils.setActivity(this);
	}

	@Override
	protected Cocos2dxActivity.DesignedOrientation getDesignedOrientation() {
		return Cocos2dxActivity.DesignedOrientation.Landscape;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		return glSurfaceView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onMessageFromClient(String msgId, String msg) {
		// Only the "toast" id, in any letter case, shows msg as a short toast. Every other id is
		// ignored here, so subclasses handle them after calling super.
		if ("toast".equalsIgnoreCase(msgId)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The movie player is paused and resumed after the Cocos2d-x activity has done its own
		// pause or resume.
		MoviePlayerProxy.relayOnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MoviePlayerProxy.relayOnResume();
	}
}
