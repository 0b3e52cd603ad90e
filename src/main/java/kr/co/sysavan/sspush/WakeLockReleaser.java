/*
 * Runnable that releases the wake lock it holds when run; with a null lock, run does nothing.
 */
package kr.co.sysavan.sspush;

import android.os.PowerManager;

class WakeLockReleaser implements Runnable {
	final SSLocalPush owner;
	final PowerManager.WakeLock wakeLock;
	WakeLockReleaser(SSLocalPush owner, PowerManager.WakeLock wakeLock) {
		this.owner = owner;
		this.wakeLock = wakeLock;
	}
	@Override
	public void run() {
		if(wakeLock != null) wakeLock.release();
	}
}
