package kr.co.sysavan;

import android.view.View;

/**
 * The game's bridge for media playback; also holds the view players go in.
 */
public class SSGameMediaPlayer extends SSGameBridge {
	public static View layoutParent;

	public static void setLayoutParent(View parent) {
		layoutParent = parent;
	}
}
