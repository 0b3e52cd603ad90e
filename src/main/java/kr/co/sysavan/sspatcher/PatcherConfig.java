package kr.co.sysavan.sspatcher;

public class PatcherConfig {
    public static boolean debugMode = false;
    // Where PatcherAnalytics posts its events; null keeps them in the log only.
    public static String analyticsUrl = null;
}
