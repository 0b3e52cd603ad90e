package kr.co.sysavan;

/**
 * The game's bridge for utilities.
 */
public class SSGameUtils extends SSGameBridge {
}
