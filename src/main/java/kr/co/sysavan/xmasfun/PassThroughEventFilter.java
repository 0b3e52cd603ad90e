/*
 * Filter for MiStat's URLStatsRecorder that returns each HttpEvent exactly as it receives it.
 */
package kr.co.sysavan.xmasfun;

import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;
import com.xiaomi.mistatistic.sdk.data.HttpEvent;

final class PassThroughEventFilter implements HttpEventFilter {
    @Override
    public HttpEvent onEvent(HttpEvent event) {
        return event;
    }
}
