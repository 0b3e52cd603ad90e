/*
 * Listener with one callback, called with no arguments.
 */
package kr.co.sysavan.ssiap;

public interface ItemsChangedListener
{
    void onItemsChanged();
}
