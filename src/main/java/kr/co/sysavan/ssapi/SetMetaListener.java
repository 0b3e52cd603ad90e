/*
 * Receives true only when a metadata write's response reports success.
 */
package kr.co.sysavan.ssapi;

public interface SetMetaListener {

    void onSetMetaResult(boolean success);
}
