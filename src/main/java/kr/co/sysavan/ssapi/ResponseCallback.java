/*
 * Receives an HTTP result; body is null when success is false.
 */
package kr.co.sysavan.ssapi;

public interface ResponseCallback {

    void onResponse(boolean success, String body);
}
