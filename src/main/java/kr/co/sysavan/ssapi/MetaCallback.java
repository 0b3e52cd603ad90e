/*
 * Receives a metadata lookup's outcome; value is null on failure.
 */
package kr.co.sysavan.ssapi;

public interface MetaCallback {

    void onMetaResult(boolean success, JsonValue value);
}
