/*
 * Receives registration's outcome; isNew is false on failure and for stored keys.
 */
package kr.co.sysavan.ssapi;

public interface RegisterListener {

    void onRegisterResult(boolean success, boolean isNew);
}
