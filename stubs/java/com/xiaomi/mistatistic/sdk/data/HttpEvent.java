// Stand-in for the Xiaomi statistics SDK's record of one HTTP request.
package com.xiaomi.mistatistic.sdk.data;

public class HttpEvent {
}
