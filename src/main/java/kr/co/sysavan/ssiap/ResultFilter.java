package kr.co.sysavan.ssiap;

public interface ResultFilter
{
    // False keeps PurchaseManager from showing its own message.
    boolean accepts(PurchaseResult result);
}
