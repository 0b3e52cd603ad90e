// Stand-in for the Xiaomi statistics SDK's HTTP recorder: records that it was turned on and keeps
// the filter it is given.
package com.xiaomi.mistatistic.sdk;

import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;

public class URLStatsRecorder {

    public static HttpEventFilter eventFilter;

    public static void enableAutoRecord() {
        MiStatInterface.records.add("urlAutoRecord");
    }

    public static void setEventFilter(HttpEventFilter filter) {
        eventFilter = filter;
    }
}
