package kr.co.sysavan;

/**
 * The game's bridge for local push.
 */
public class SSGameLocalPush extends SSGameBridge {
}
