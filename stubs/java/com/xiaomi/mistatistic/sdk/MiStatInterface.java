// Stand-in for the Xiaomi statistics SDK: uploads nothing; records each call it is given, in
// order, in `records` so a run or test can read it back.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiStatInterface {

    public static final List<String> records = new CopyOnWriteArrayList<>();

    public static void initialize(Context context, String appId, String appKey, String channel) {
        records.add("initialize " + appId + " " + channel);
    }

    public static void setUploadPolicy(int policy, long interval) {
        records.add("uploadPolicy " + policy + " " + interval);
    }

    public static void enableLog() {
        records.add("enableLog");
    }

    public static void enableExceptionCatcher(boolean enable) {
        records.add("exceptionCatcher " + enable);
    }

    public static void recordPageStart(Context context, String page) {
        records.add("pageStart " + page);
    }

    public static void recordPageEnd() {
        records.add("pageEnd");
    }

    public static void recordStringPropertyEvent(String category, String key, String value) {
        records.add("event " + category + " " + key + " " + value);
    }
}
