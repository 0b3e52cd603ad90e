package kr.co.sysavan;

/**
 * The game's bridge for stored properties; also holds whether they are encrypted.
 */
public class SSGameProperty extends SSGameBridge {
	public static boolean encryptMode;

	public static void setEncryptMode(boolean encrypt) {
		encryptMode = encrypt;
	}
}
