package kr.co.sysavan;

/**
 * The game's bridge for the patcher.
 */
public class SSGamePatcher extends SSGameBridge {
}
