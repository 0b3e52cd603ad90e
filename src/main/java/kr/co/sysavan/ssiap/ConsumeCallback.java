package kr.co.sysavan.ssiap;

import java.util.Collection;

public interface ConsumeCallback
{
    // False keeps PurchaseManager from showing its own message.
    boolean onConsumeResult(boolean success, Collection consumed, Collection requested);
}
