/*
 * Single-method callback used in this package to report whether an asynchronous step succeeded.
 */
package kr.co.sysavan.ssiap;

interface ResultCallback2
{
    void onResult(boolean done);
}
