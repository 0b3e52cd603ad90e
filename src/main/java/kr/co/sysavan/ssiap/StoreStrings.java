/*
 * Public, settable texts the store shows in its dialogs. AlipayStore shows checkBoughtHistory
 * before checking purchases and processingPurchase, after replacePlaceholders, before paying.
 */
package kr.co.sysavan.ssiap;

/**
 * Dialog texts, loaded from ResourceIds unless the app set them first.
 */
public class StoreStrings
{
    public static String checkBoughtHistory;
    public static String processingPurchase;
    public static String completePurchase;
    public static String canceledPurchase;
    public static String alreadyPurchased;
    public static String succRestore;
    public static String failRestore;
    public static String failNetwork;
    public static String failMaintenance;
    public static String failEtc;
    public static String confirmPurchase;
    public static String processingConsume;
}
