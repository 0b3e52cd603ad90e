/*
 * Turns an HTTP response into a MetaCallback result: a successful non-null body is wrapped with
 * JsonValue.parse and passed with true; otherwise, or if that call throws, the listener gets false
 * and null.
 */
package kr.co.sysavan.ssapi;

import kr.co.sysavan.sspatcher.PatchLogger;

class GetMetaCallback implements ResponseCallback {

    final SsApiPlayer player;
    final MetaCallback listener;

    GetMetaCallback(SsApiPlayer player, MetaCallback listener) {
        this.player = player;
        this.listener = listener;
    }

    public void onResponse(boolean success, String body) {
        if(success && body != null) {
            try {
                this.listener.onMetaResult(true, JsonValue.parse(body));
                return;
            } catch (Exception e) {
                PatchLogger.error("sssapi_player", "", e);
            }
        }

        this.listener.onMetaResult(false, null);
    }
}
