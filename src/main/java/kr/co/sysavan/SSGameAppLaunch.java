package kr.co.sysavan;

/**
 * The game's bridge for app launching.
 */
public class SSGameAppLaunch extends SSGameBridge {
}
