/*
 * Runs SsApiPlayer against a local BackendServer that is started before each test and stopped
 * after it, with ServiceApi pointed at its URL. Callbacks arrive asynchronously, so each one is
 * bridged to a CompletableFuture and awaited with a 10-second limit. The tests cover first and
 * repeat registration, storing and reading player meta, and failure reporting once the server is
 * down. They also check how the response callbacks treat malformed or partial JSON.
 */
package kr.co.sysavan.ssapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        // Each test gets a fresh server, so the URL is reassigned every time.
        ServiceApi.serverUrl = server.url();
        ServiceApi.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static <T> T await(CompletableFuture<T> future) throws Exception {
        // get throws TimeoutException after 10 seconds, so a callback that never fires fails the
        // test instead of hanging it.
        return future.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void registersOnceThenStoresAndReadsMeta() throws Exception {
        // Registering again under "realm" after " Realm" reports success but not new.
        SsApiPlayer player = SsApiPlayer.getInstance(" Realm");
        CompletableFuture<String> first = new CompletableFuture<>();
        player.register((success, isNew) -> first.complete(success + "/" + isNew));
        assertEquals("true/true", await(first));

        CompletableFuture<String> second = new CompletableFuture<>();
        SsApiPlayer.getInstance("realm").register((success, isNew) -> second.complete(success + "/" + isNew));
        assertEquals("true/false", await(second));

        CompletableFuture<Boolean> stored = new CompletableFuture<>();
        // Stores an object under "receipts"; reading it back returns the same first item, gem.
        player.setMeta("receipts", JsonValue.parse("{\"items\":[\"gem\"]}"), stored::complete);
        assertTrue(await(stored));

        CompletableFuture<JsonValue> read = new CompletableFuture<>();
        player.getMeta("receipts", (success, value) -> read.complete(success ? value : null));
        assertEquals("gem", await(read).getObject().getJSONArray("items").getString(0));
    }

    @Test
    public void failedRequestsReportFalse() throws Exception {
        // Stopping the server first makes every request fail at the network.
        server.stop();
        SsApiPlayer player = SsApiPlayer.getInstance("offline");
        CompletableFuture<String> registered = new CompletableFuture<>();
        player.register((success, isNew) -> registered.complete(success + "/" + isNew));
        // A failed register reports false for both success and isNew.
        assertEquals("false/false", await(registered));

        CompletableFuture<String> read = new CompletableFuture<>();
        player.getMeta("receipts", (success, value) -> read.complete(success + "/" + value));
        // A failed read reports false with a null value.
        assertEquals("false/null", await(read));

        CompletableFuture<Boolean> stored = new CompletableFuture<>();
        // A failed write of a null value also reports false.
        player.setMeta("receipts", null, stored::complete);
        assertFalse(await(stored));
    }

    @Test
    public void responseRules() {
        // Any JSON value parses, so a number is a value that is not an object; bad text keeps
        // its raw form with no value.
        try {
            JsonValue.parse("42").getObject();
            fail();
        } catch (ClassCastException expected) {
        }
        assertNull(JsonValue.parse("{oops").getObject());
        assertEquals("{oops", JsonValue.parse("{oops").getRaw());

        boolean[] result = new boolean[1];
        // SetMetaCallback succeeds only on a "success": true field; a false value, a missing field
        // or unparsable text all give false.
        SetMetaCallback setMeta = new SetMetaCallback(null, success -> result[0] = success);
        setMeta.onResponse(true, "{\"success\":true}");
        assertTrue(result[0]);
        setMeta.onResponse(true, "{\"success\":false}");
        assertFalse(result[0]);
        setMeta.onResponse(true, "{}");
        assertFalse(result[0]);
        setMeta.onResponse(true, "not json");
        assertFalse(result[0]);

        SsApiPlayer player = SsApiPlayer.getInstance("rules");
        // RegisterCallback treats unparsable text as a failure.
        new RegisterCallback(player, (success, isNew) -> result[0] = success).onResponse(true, "not json");
        assertFalse(result[0]);

        JsonValue[] meta = new JsonValue[1];
        // GetMetaCallback instead reports success for unparsable text, passing a value whose
        // object is null.
        new GetMetaCallback(player, (success, value) -> { result[0] = success; meta[0] = value; }).onResponse(true, "not json");
        assertTrue(result[0]);
        assertNull(meta[0].getObject());
    }
}
