package kr.co.sysavan;

/**
 * The game's bridge for content.
 */
public class SSGameContentProxy extends SSGameBridge {
}
