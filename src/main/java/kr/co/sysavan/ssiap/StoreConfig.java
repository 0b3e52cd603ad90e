package kr.co.sysavan.ssiap;

public class StoreConfig
{
    // Ask the user to confirm before each purchase.
    public static boolean checkSignature = false;
    // Restore from the store before the first purchase.
    public static boolean enableLogging = false;
    // Record whether the user has paid (PaidChecker "paid_user").
    public static boolean verifyReceipt = true;
}
