package kr.co.sysavan;

import android.app.Application;

/**
 * The game's bridge for stored properties; holds the application and whether they are encrypted.
 */
public class SSGameProperty {
	public static Application application;

	public static void setApplication(Application app) {
		application = app;
	}

	public static boolean encryptMode;

	public static void setEncryptMode(boolean encrypt) {
		encryptMode = encrypt;
	}
}
