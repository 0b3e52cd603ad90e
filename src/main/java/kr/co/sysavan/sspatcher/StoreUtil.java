package kr.co.sysavan.sspatcher;

import java.util.Locale;

public class StoreUtil {

    // The store is the cms id's last segment: "..._android_xiaomi" names "xiaomi".
    public static String getStoreByCmsId(String cmsId) {
        return cmsId.substring(cmsId.lastIndexOf('_') + 1).toLowerCase(Locale.US);
    }

    public static String getPublishStoreName(String store) {
        return store.toUpperCase(Locale.US);
    }
}
