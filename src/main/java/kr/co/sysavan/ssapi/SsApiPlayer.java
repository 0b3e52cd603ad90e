/*
 * Per-realm player client: getInstance hands out one instance per trimmed, lowercased realm,
 * register loads keys saved in that realm's preferences or asks the server for new ones, and
 * getMeta and setMeta read and write values with those keys. Requests run on the shared executor,
 * or a pool of the player's own in debug mode. init must run first, since requests and preferences
 * read the static context.
 */
package kr.co.sysavan.ssapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.squareup.okhttp.FormEncodingBuilder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import kr.co.sysavan.sspatcher.NamedThreadPoolExecutor;
import kr.co.sysavan.sspatcher.PatchLogger;
import kr.co.sysavan.sspatcher.UdidProvider;

public class SsApiPlayer {

    ThreadPoolExecutor executor;
    /**
     * Filled by register from preferences or by RegisterCallback; getMeta and setMeta send them as
     * they stand.
     */
    String publicKey = null;
    String privateKey = null;
    String playerName = null;
    private String lastRealm = null;
    private String serviceUrl = null;
    private static Context context = null;
    final String realm;
    /**
     * Keyed by normalised realm; getInstance also synchronises on the class.
     */
    private static ConcurrentHashMap instances = new ConcurrentHashMap();
    private static String cachedString = null;

    private SsApiPlayer(String realm) {
        this.realm = realm;
        this.serviceUrl = ServiceApi.serverUrl;
        if(ServiceApi.debugMode) {
            this.setExecutor(new NamedThreadPoolExecutor("sssapi_player_" + realm));
        } else {
            this.setExecutor(ServiceApi.executor);
        }
    }

    private String getPreference(String key, String defaultValue) {
        SharedPreferences prefs = this.preferences();
        if(prefs != null) {
            defaultValue = prefs.getString(key, defaultValue);
        }

        return defaultValue;
    }

    public synchronized String getPublicKey() {
        // Prefers the in-memory key; before register has set it, reads the one saved in
        // preferences, which may be null.
        return publicKey == null?this.getPreference("SSAPI_PUBLIC_KEY", null):this.publicKey;
    }

    synchronized void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    public void getMeta(String keyVal, MetaCallback cb) {
        // Only keyVal is URL-encoded; the public key is inserted as is.
        String url = String.format("%s/get_meta?public_key=%s&key=%s", this.serviceUrl, this.publicKey, Uri.encode(keyVal));
        // Runs on this player's executor; the callback fires on that worker thread.
        ServiceApi.createRequest(context, url, null, new GetMetaCallback(this, cb)).execute(this.executor, new Long[0]);
    }

    public synchronized static SsApiPlayer getInstance(String realm) {
        // Example: " Player " and "player" both map to the key "player".
        realm = normalizeRealm(realm);
        SsApiPlayer retInstance = (SsApiPlayer)instances.get(realm);
        if(retInstance == null) {
            // An empty realm after trimming returns null and is never cached.
            if(TextUtils.isEmpty(realm))
                return null;

            // The executor choice follows ServiceApi.debugMode at creation time.
            retInstance = new SsApiPlayer(realm);
            instances.put(realm, retInstance);
        }


        return retInstance;
    }

    public void setMeta(String keyVal, JsonValue jsonValue, SetMetaListener listener) {
        String url = String.format("%s/set_meta/", this.serviceUrl);
        FormEncodingBuilder postData = new FormEncodingBuilder();

        // If adding a field throws, the listener is told false at once and no request is sent.
        try {
            postData.add("value", jsonValue.getRaw());
            postData.add("private_key", this.privateKey);
            postData.add("key", keyVal);
        } catch (Exception e) {
            listener.onSetMetaResult(false);
            return;
        }
        ServiceApi.createRequest(context, url, postData.build(), new SetMetaCallback(this, listener)).execute(this.executor, new Long[0]);
    }


    public static synchronized void init(Context ctx) {
        // Only the first call takes effect; it also initialises ServiceApi and records version 1
        // for "player" if none is saved.
        if(context == null) {
            context = ctx.getApplicationContext();
            ServiceApi.init(context);
            int version = ServiceApi.getSavedVersion("player");
            if(version < 1) {
                ServiceApi.saveVersion("player", 1);
            }

        }
    }


    /**
     * Throws for an empty realm, which getInstance never creates.
     */
    private SharedPreferences preferences() {
        if(TextUtils.isEmpty(this.realm)) {
            throw new IllegalStateException("Developer bug");
        } else {
            return context.getSharedPreferences("SSApiPlayerPref_" + this.realm, Context.MODE_PRIVATE);
        }
    }

    private static String normalizeRealm(String realm) {
        return realm == null?null:realm.trim().toLowerCase();
    }

    final void putPreference(String key, String value) {
        if(context != null) {
            SharedPreferences prefs = this.preferences();
            if(prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putString(key, value);
                    editor.commit();
                }
            }

        }
    }

    public void register(RegisterListener listener) {
        String savedPublicKey = this.getPreference("SSAPI_PUBLIC_KEY", null);
        String savedPrivateKey = this.getPreference("SSAPI_PRIVATE_KEY", null);
        // Both keys saved means already registered: the listener is called at once on this thread
        // with isNew false and no request.
        if(savedPublicKey != null && savedPrivateKey != null) {
            this.publicKey = savedPublicKey;
            this.privateKey = savedPrivateKey;
            this.playerName = this.getPreference("SSAPI_PLAYER_INFO_NAME", null);
            PatchLogger.debug("sssapi_player", "Already registered. Call listener with local data, user_id=" + this.playerName);
            listener.onRegisterResult(true, false);
        } else {
            String deviceId = this.getPreference("SSAPI_DEVICE_ID", null);
            // The device id is generated once and reused for later registration attempts.
            if(deviceId == null) {
                deviceId = UdidProvider.getUdid(context);
                this.putPreference("SSAPI_DEVICE_ID", deviceId);
            }

            String url = String.format("%s/register/", this.serviceUrl);
            FormEncodingBuilder form = new FormEncodingBuilder();
            form.add("realm", this.realm);
            form.add("device_id", deviceId);
            // RegisterCallback saves the returned keys and reports to the listener on the worker
            // thread.
            ServiceApi.createRequest(context, url, form.build(), new RegisterCallback(this, listener)).execute(this.executor, new Long[0]);
        }
    }
}
