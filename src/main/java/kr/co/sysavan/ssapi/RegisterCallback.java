/*
 * Applies a registration response to a player: it reads keys and name from the JSON body, stores
 * them with the player's realm in preferences, and reports success with the body's new flag.
 */
package kr.co.sysavan.ssapi;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterCallback implements ResponseCallback {

    final SsApiPlayer player;
    final RegisterListener listener;

    RegisterCallback(SsApiPlayer player, RegisterListener listener) {
        this.player = player;
        this.listener = listener;
    }

    public void onResponse(boolean success, String body) {
        if(success && body != null) {
            JSONObject jsonObject = null;
            boolean isNew = false;

            try {
                jsonObject = new JSONObject(body);
                // optString gives an empty string, not null, for a missing field.
                player.publicKey = jsonObject.optString("public_key");
                player.privateKey = jsonObject.optString("private_key");
                player.playerName = jsonObject.optString("name");
                String realmTemp = jsonObject.optString("realm");
                // A realm mismatch is only logged; the player's own realm is what gets saved.
                if(!player.realm.equals(realmTemp))
                    Log.e("sssapi_player", "Realm is different ["+player.realm+"] != ["+realmTemp+"]");
                isNew = jsonObject.optBoolean("new");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // jsonObject stays null only if the body is not a JSON object, which falls through to
            // failure.
            if( jsonObject != null) {
                player.putPreference("SSAPI_PUBLIC_KEY", player.publicKey);
                player.putPreference("SSAPI_PRIVATE_KEY", player.privateKey);
                player.putPreference("SSAPI_REALM", player.realm);
                player.putPreference("SSAPI_PLAYER_INFO_NAME", player.playerName);
                this.listener.onRegisterResult(true, isNew);
                return;
            }
        }

        this.listener.onRegisterResult(false, false);
    }
}
