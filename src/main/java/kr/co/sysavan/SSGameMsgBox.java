package kr.co.sysavan;

/**
 * The game's bridge for message boxes.
 */
public class SSGameMsgBox extends SSGameBridge {
}
