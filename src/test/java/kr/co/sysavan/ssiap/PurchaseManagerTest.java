/*
 * Tests PurchaseManager with the Alipay store against one BackendServer shared by the whole class.
 * Before each test the singleton is reset by reflection and initialized afresh with a new
 * activity, so one test's manager does not carry into the next. A store request starts
 * AlipayStore, which the test builds from the next started intent. Results arrive asynchronously
 * and are awaited by pumping the main looper. Each result dialog is read and confirmed so the flow
 * can finish.
 */
package kr.co.sysavan.ssiap;

import static kr.co.sysavan.MainLooper.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kr.co.sysavan.ssapi.JsonValue;
import kr.co.sysavan.ssapi.ServiceApi;
import kr.co.sysavan.ssapi.SsApiPlayer;
import kr.co.sysavan.ssiap.store.StoreHelper;
import kr.co.sysavan.sspatcher.PaidChecker;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    /**
     * Static so that one server serves every test; its URL is set once in startServer.
     */
    private static BackendServer server;
    private Application app;
    private Activity activity;
    private PurchaseManager manager;
    /**
     * Filled by the purchase and restore callbacks and drained oldest first by awaitResult.
     */
    private final List<PurchaseResult> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        ServiceApi.serverUrl = server.url();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Clears the private sInstance field so that each test starts without the previous test's
        // manager.
        Field instance = PurchaseManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseManager.initialize(app, StoreType.Alipay);
        manager = PurchaseManager.getInstance();
        manager.setActivity(activity);
    }

    /**
     * Builds and registers a ProductInfo with a fixed price text. itemName holds the uid that
     * bundle lists refer to, such as SLED and BELL.
     */
    private ProductInfo register(String productId, String uid, ItemType type, String... bundled) {
        ProductInfo info = new ProductInfo();
        info.productId = productId;
        info.itemName = uid;
        info.itemType = type;
        info.priceText = "6.00";
        info.items.addAll(Arrays.asList(bundled));
        manager.registerItem(info);
        return info;
    }

    private AlipayStore openStore() {
        // The manager starts the store activity by intent, and building it from that intent is
        // what runs the store step under Robolectric.
        return Robolectric.buildActivity(AlipayStore.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private PurchaseResult awaitResult() throws Exception {
        // Pumps the main looper until a result arrives, for up to about 10 s, then removes the
        // oldest result.
        runUntil(() -> !results.isEmpty());
        return results.remove(0);
    }

    /**
     * Returns the latest dialog's message and presses its positive button, idling so the click
     * handlers run.
     */
    private String confirmDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private PurchaseResult buy(String productId) throws Exception {
        manager.purchaseItem2(productId, result -> results.add(result), null, null);
        openStore();
        return awaitResult();
    }

    private static JsonValue meta(String key) throws Exception {
        CompletableFuture<JsonValue> value = new CompletableFuture<>();
        // Reads the meta of the "ssiap_alipay" player, where the Alipay store's receipts end up.
        SsApiPlayer.getInstance("ssiap_alipay").getMeta(key, (ok, v) -> value.complete(v));
        return value.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void registeredItemsAndBundles() {
        register("xmas.sled", "SLED", ItemType.SINGLE_PERMANENCY_ITEM);
        // The bundle counts as purchased only when every item it lists is owned. With SLED alone
        // it is still false; after BELL is registered and owned it turns true.
        register("xmas.bundle", "BUNDLE", ItemType.SINGLE_PERMANENCY_ITEM, "SLED", "BELL");
        assertEquals("SLED", manager.getStoreItem("xmas.sled").itemName);
        assertFalse(manager.isPurchased("xmas.bundle"));

        // The store API here is the local PurchaseDatabase, so writing a row and calling
        // refreshPurchases sets ownership without going through the store.
        PurchaseDatabase database = (PurchaseDatabase) manager.getStoreApi();
        database.setUserId("player");
        database.updatePurchased("player", "xmas.sled", 1, StoreHelper.PERMANENT_EXPIRY);
        manager.refreshPurchases();
        assertTrue(manager.isPurchased("xmas.sled"));
        assertFalse(manager.isPurchased("xmas.bundle"));
        register("xmas.bell", "BELL", ItemType.SINGLE_PERMANENCY_ITEM);
        database.updatePurchased("player", "xmas.bell", 1, StoreHelper.PERMANENT_EXPIRY);
        manager.refreshPurchases();
        assertTrue(manager.isPurchased("xmas.bundle"));
    }

    @Test
    public void purchaseCancelledThenPaidThenOwned() throws Exception {
        // An unregistered product is rejected with IllegalStateException before any store opens.
        try {
            manager.purchaseItem2("xmas.unknown", null, null, null);
            fail();
        } catch (IllegalStateException expected) {
        }
        register("xmas.gem", "GEM", ItemType.SINGLE_PERMANENCY_ITEM);

        // With no result status preset, the payment comes back cancelled.
        assertEquals(PurchaseResult.ERROR_PURCHASE_CANCEL, buy("xmas.gem"));
        assertEquals(StoreStrings.canceledPurchase, confirmDialog());
        assertFalse(manager.isPurchased("xmas.gem"));

        // Presets the status for the next payment, which then succeeds.
        PayTask.setNextResultStatus("9000");
        assertEquals(PurchaseResult.SUCCESS, buy("xmas.gem"));
        assertEquals(StoreStrings.completePurchase, confirmDialog());
        assertTrue(manager.isPurchased("xmas.gem"));
        JSONObject receipts = new JSONObject();
        // Polls up to 100 times, 50 ms apart, until the receipt for xmas.gem appears under the key
        // xmas_gem. Each read replaces the map only when one is stored.
        for (int i = 0; i < 100 && !receipts.has("xmas_gem"); i++, Thread.sleep(50)) {
            JSONObject stored = meta(AlipayStore.RECEIPT_META_KEY).getObject().optJSONObject("receipts");
            receipts = stored == null ? receipts : stored;
        }
        assertEquals("xmas.gem", receipts.getJSONObject("xmas_gem").getString("sid"));
        // The receipt sync reports SUCCESS once more; let it land before the next purchase starts.
        runUntil(() -> ShadowLog.getLogsForTag(PurchaseManager.TAG).stream().filter(log -> log.msg.endsWith(": SUCCESS")).count() > 1);

        // Buying an owned item again is refused with its own result and dialog.
        assertEquals(PurchaseResult.ERROR_PURCHASED_ALREADY, buy("xmas.gem"));
        assertEquals(StoreStrings.alreadyPurchased, confirmDialog());
    }

    private static void setMeta(String json) throws Exception {
        CompletableFuture<Boolean> stored = new CompletableFuture<>();
        SsApiPlayer player = SsApiPlayer.getInstance("ssiap_alipay");
        // Registers the player first, then writes the meta inside the callback, so the write
        // always follows registration.
        player.register((ok, isNew) -> player.setMeta(AlipayStore.RECEIPT_META_KEY, JsonValue.parse(json), stored::complete));
        assertTrue(stored.get(10, TimeUnit.SECONDS));
    }

    private PurchaseResult restore() throws Exception {
        manager.restorePurchases(result -> results.add(result));
        openStore();
        return awaitResult();
    }

    @Test
    public void restoresItemsListedInPlayerMeta() throws Exception {
        register("xmas.tree", "TREE", ItemType.SINGLE_PERMANENCY_ITEM);
        // An empty meta object yields success with nothing restored. A plist entry naming
        // xmas.tree restores that item and leaves restore history behind.
        setMeta("{}");
        assertEquals(PurchaseResult.SUCCESS_BUT_NO_PURCHASED_ITEM, restore());
        assertEquals(StoreStrings.failRestore, confirmDialog());

        setMeta("{\"plist\":{\"xmas_tree\":{\"sid\":\"xmas.tree\"}}}");
        assertEquals(PurchaseResult.SUCCESS, restore());
        assertEquals(StoreStrings.succRestore, confirmDialog());
        assertTrue(manager.isPurchased("xmas.tree"));
        assertTrue(manager.hasRestoreHistory());
    }

    @Test
    public void consumesItemsAndAnswersItemDetails() throws Exception {
        List<String> heard = new ArrayList<>();
        // Consuming CANDY reports success, with both the consumed and requested lists equal to
        // [CANDY], and leaves no request in progress.
        manager.consumeItems(Arrays.asList("CANDY"), (ok, consumed, requested) -> heard.add(ok + " " + consumed + " " + requested));
        openStore();
        runUntil(() -> !heard.isEmpty());
        assertEquals("true [CANDY] [CANDY]", heard.get(0));
        assertFalse(manager.isRequestInProgress());

        manager.queryItemDetails(Arrays.asList("xmas.gem"), (ok, details) -> heard.add(ok + " " + details));
        // The Alipay store answers item-detail queries at once with false and null details, so no
        // waiting is needed.
        assertEquals("false null", heard.get(1));
    }

    @Test
    public void databaseKeepsRowsPerUser() {
        // A second PurchaseDatabase on the same app sees the first one's user, purchase and
        // receipt, so the data is stored rather than held in the instance. Switching to another
        // user hides alice's rows.
        PurchaseDatabase first = new PurchaseDatabase(app);
        first.setUserId("alice");
        first.updatePurchased("alice", "xmas.hat", 1, StoreHelper.PERMANENT_EXPIRY);
        first.saveHistory("alice", "order-1", "xmas.hat", "{}");

        PurchaseDatabase second = new PurchaseDatabase(app);
        assertEquals("alice", second.getUserId());
        assertEquals("xmas.hat", ((PurchasedEntry) second.getPurchasedItems().iterator().next()).productId);
        assertEquals("order-1", ((ReceiptEntry) second.getHistory().iterator().next()).orderId);
        second.setUserId("bob");
        assertTrue(second.getPurchasedItems().isEmpty());
        assertTrue(second.getHistory().isEmpty());
        first.close();
        second.close();
    }

    @Test
    public void resultMessagesAndFilter() throws Exception {
        AlipayStore store = Robolectric.buildActivity(AlipayStore.class).setup().get();
        // Each row holds the request type, result, server message and expected dialog text. For a
        // purchase, a server message is shown as is; a restore with no message falls back to the
        // generic text.
        Object[][] cases = {
                {PurchaseAction.Purchase, PurchaseResult.ERROR_TIMEOUT, null, StoreStrings.failNetwork},
                {PurchaseAction.Purchase, PurchaseResult.ERROR_MAINTENANCE, null, StoreStrings.failMaintenance},
                {PurchaseAction.Purchase, PurchaseResult.ERROR_ETC, "server says no", "server says no"},
                {PurchaseAction.RestoreAllFromMarket, PurchaseResult.ERROR_ETC, null, StoreStrings.failEtc},
        };
        for (Object[] c : cases) {
            // Set again each round; every handled result leaves no request in progress.
            manager.setStoreListener(store);
            manager.requestType = (PurchaseAction) c[0];
            manager.onStoreActivityResult((PurchaseResult) c[1], (String) c[2]);
            assertEquals(c[3], confirmDialog());
            assertFalse(manager.isRequestInProgress());
        }

        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        manager.setStoreListener(store);
        manager.requestType = PurchaseAction.Purchase;
        // A restoreCallback filter that returns false suppresses the dialog, so the latest dialog
        // stays the one from the last case.
        Field filter = PurchaseManager.class.getDeclaredField("restoreCallback");
        filter.setAccessible(true);
        filter.set(manager, (ResultFilter) result -> false);
        manager.onStoreActivityResult(PurchaseResult.ERROR_ETC, null);
        assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void expiredPurchasesAreNotActiveButCountAsPaid() {
        register("xmas.pass", "PASS", ItemType.SINGLE_PERMANENCY_ITEM);
        PurchaseDatabase database = (PurchaseDatabase) manager.getStoreApi();
        database.setUserId("carol");
        // An expiry one second in the past makes the pass inactive for isPurchased. It still stays
        // in the purchased id set, and PaidChecker still counts the user as paid.
        database.updatePurchased("carol", "xmas.pass", 1, new Date(System.currentTimeMillis() - 1000));
        manager.refreshPurchases();
        assertFalse(manager.isPurchased("xmas.pass"));
        assertTrue(manager.getPurchasedIdSet().contains("xmas.pass"));
        assertTrue(PaidChecker.isPaid(app));
    }
}
