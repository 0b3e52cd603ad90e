/*
 * Reduces a metadata-write response to one boolean: true only for a non-null successful body that
 * parses as a JSON object whose success field is true; parse errors give false.
 */
package kr.co.sysavan.ssapi;

import org.json.JSONObject;

class SetMetaCallback implements ResponseCallback {

    final SsApiPlayer player;
    final SetMetaListener listener;

    SetMetaCallback(SsApiPlayer player, SetMetaListener listener) {
        this.player = player;
        this.listener = listener;
    }

    public void onResponse(boolean success, String body) {
        boolean result = false;

        try {
            if(success && body != null) {
                JSONObject json = new JSONObject(body);
                success = json.optBoolean("success", false);
                if(success) {
                    result = true;
                }
            }
        } catch (Exception ignored) {
            ;
        }

        // The listener is called once per response.
        this.listener.onSetMetaResult(result);
    }
}
