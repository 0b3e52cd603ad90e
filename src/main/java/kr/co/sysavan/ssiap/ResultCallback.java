/*
 * Callback with a success flag and an untyped result object.
 */
package kr.co.sysavan.ssiap;

public interface ResultCallback
{
    void onResult(boolean ok, Object result);
}
