/*
 * A process-wide singleton that keeps registered paid products, works out which of them the user
 * owns, and runs purchase, consume and restore requests through a StoreView. initialize builds the
 * instance, whose constructor creates the StoreApi from a StoreFactory found by reflection and
 * computes owned items at once. purchaseItem2, consumeItems and restorePurchases re-post
 * themselves every 200 ms on the main-thread handler until no request is in progress and they run
 * on the main thread; then they append Pair entries to pendingRequests and call startNextRequest,
 * which sets requestType and posts a RequestProcessor or starts the store activity. Results return
 * through onStoreActivityResult, which may start the next queued request, then calls the stored
 * callback and shows a dialog. refreshPurchases merges restored, store and static entries into
 * activeItems, from which rebuildOwnedUids derives the owned uid set.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import kr.co.sysavan.ssiap.store.StoreApi;
import kr.co.sysavan.sspatcher.PaidChecker;
import kr.co.sysavan.sspatcher.PatchLogger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 플랫폼의 스토어와 연동하기 위한 Gateway를 제공하는 클래스
 */
public class PurchaseManager {
	
	/**
	 * 싱글턴
	 */
	private static PurchaseManager sInstance = null;
	/**
	 * Cached factory, filled on the first getStoreImpl call and reused for every later lookup.
	 */
	private static StoreFactory sStoreImpl = null;
	
	///// 유료 아이템 //////
	
	/**
	 * 코드로 등록한 item 정보. Key는 item의 store item id
	 */
	HashMap<String, ProductInfo> storeItems = new HashMap<String, ProductInfo>();
	
	/**
	 * uid(대문자) 기반 유료상품 정보
	 */
	private HashMap<String, ProductInfo> storeItemsByUid = new HashMap<String, ProductInfo>();
	
	///// Store Context /////
	
	/**
	 * 현재 결제 중인 item 정보
	 */
	PendingPurchase currentPurchase = null;
	/**
	 * Consume state: a copy of the requested items and an initially empty list; both are handed to
	 * the consume callback when the request finishes.
	 */
	Collection consumeItems = null;
	Collection consumedItems = null;
	
	/**
	 * 결제 관련 부가 client 측 argument
	 */
	JSONObject purchaseAppPayload = null;
	/**
	 * 결제 요청 시 전달된 사용자 payload
	 */
	private JSONObject purchaseUserPayload = null;
	
	/**
	 * StoreActivity를 띄울 activity.
	 */
	private WeakReference activityRef = new WeakReference(null); 
	
	/**
	 * StoreView that executes requests; when null, startNextRequest launches the store activity
	 * instead of posting a RequestProcessor. finishRequest sets it back to null.
	 */
	StoreView storeListener = null;

	///// 결제 상태 //////
	
	/**
	 * 만료되지 않은 유효한 item 목록.
	 */
	private HashMap<String, PurchaseEntry> activeItems = new HashMap<String, PurchaseEntry>();
	
	/**
	 * static item 목록(스토어 측 purchased item 정보와 별도로 관리)
	 */
	private HashMap<String, PurchaseEntry> staticItems = new HashMap<String, PurchaseEntry>();
	
	/**
	 * 스토어 및 로컬 복원 정보에서 얻은 purchase 정보를 별도로 관리
	 */
	private HashMap<String, PurchaseEntry> purchasedItems = new HashMap<String, PurchaseEntry>();
	
	/**
	 * 등록한 product나 bundle에 대해 사용자가 구매하여 가지고 있는 uid들의 집합 
	 */
	private HashSet<String> purchasedUids = new HashSet<String>();
	
	protected static final String TAG = "PurchaseManager";
	
	/**
	 * UI thread에서 내부 action을 실행하기 위해 사용하는 handler
	 */
	Handler handler = null;
	
	// 요청 타입. 이 타입에 따라 다른 behavior를 수행하며, 현재 request가 없을 경우를 체크하기 위해 사용한다.
	PurchaseAction requestType = PurchaseAction.None;
	// 요청 data
	private Object requestData = null;
	
	/**
	 * Keeps postProcessRequest from posting the same request twice; reset to false by
	 * startNextRequest and finishRequest.
	 */
	private boolean requestPosted = false;
	
	private Application appContext = null;
	
	private StoreType storeType = null;
	
	/**
	 * Created once in the constructor; supplies purchased entries to refreshPurchases and the list
	 * for getStoreItemList.
	 */
	private StoreApi storeApi = null;
	
	/**
	 * 결제나 복원 요청이 끝날 때 수행될 callback
	 */
	private ResultFilter restoreCallback = null;
	/**
	 * Set by consumeItems and called at most once, then cleared, in onStoreActivityResult for a
	 * Consume request.
	 */
	private ConsumeCallback consumeCallback = null;
	
	/**
	 * 실행할 요청들의 waiting list.
	 */
	private ArrayList pendingRequests = new ArrayList();
	
	/**
	 * SS 서버에서 복원되어 로컬에 저장된 아이템 목록
	 */
	private HashSet<ProductId> restoredItems = new HashSet<ProductId>();
	
	/**
	 * market store에서 다시 읽은 market 상품 정보를 저장해 둔다. product ID를 key로 한다.
	 */
	HashMap<String, ProductUpdate> itemDetails = new HashMap<String, ProductUpdate>();
	/////////////////////////
	
	/**
	 * 구매 정보 update가 일어남을 통보받을 listener.
	 */
	private ItemsChangedListener itemsChangedListener = null;
	
	/**
	 * Run when the result dialog is confirmed or cancelled.
	 */
	final Runnable refreshRunnable = new FinishTask(this);
	
	//////////////////////////////////////////////////
	
	
	/**
	 * singleton 형태이므로 직접 constructor 호출 불가
	 * @param application global Application object
	 * @param storeType 사용할 store type
	 */
	private PurchaseManager(Application application, StoreType storeType) {
		super();
		appContext = application;
		this.storeType = storeType;
		// Bound to the main looper, so retries and RequestProcessor always run on the UI thread
		// whatever thread posts them.
		handler = new Handler(Looper.getMainLooper());
		
		// Throws IllegalStateException when no store implementation class can be loaded, so the
		// instance is never created.
		storeApi = getStoreImpl().createStore(appContext);
		// No item is registered yet and restoredItems is still empty here, so only store and
		// static entries can become active in this first refresh.
		refreshPurchases();
	}
	
	/**
	 * PurchaseManager의 singleton instance를 리턴
	 */
	public static PurchaseManager getInstance() {
		// Returns null until initialize has run.
		return sInstance;
	}
	
	/**
	 * Each message is read from resources only while it is still null, so values already set are
	 * kept.
	 */
	private static void loadStringResources(Application application) {
		if (StoreStrings.checkBoughtHistory == null)
			StoreStrings.checkBoughtHistory = application.getString(ResourceIds.ssiap_check_bought_history);
		if (StoreStrings.processingPurchase == null)
			StoreStrings.processingPurchase = application.getString(ResourceIds.ssiap_processing_purchase);
		if (StoreStrings.completePurchase == null)
			StoreStrings.completePurchase = application.getString(ResourceIds.ssiap_complete_purchase);
		if (StoreStrings.canceledPurchase == null)
			StoreStrings.canceledPurchase = application.getString(ResourceIds.ssiap_canceled_purchase);
		if (StoreStrings.alreadyPurchased == null)
			StoreStrings.alreadyPurchased = application.getString(ResourceIds.ssiap_already_purchased);
		if (StoreStrings.succRestore == null)
			StoreStrings.succRestore = application.getString(ResourceIds.ssiap_succ_restore);
		if (StoreStrings.failRestore == null)
			StoreStrings.failRestore = application.getString(ResourceIds.ssiap_fail_restore);
		if (StoreStrings.failNetwork == null)
			StoreStrings.failNetwork = application.getString(ResourceIds.ssiap_fail_network);
		if (StoreStrings.failMaintenance == null)
			StoreStrings.failMaintenance = application.getString(ResourceIds.ssiap_fail_maintenance);
		if (StoreStrings.failEtc == null)
			StoreStrings.failEtc = application.getString(ResourceIds.ssiap_fail_etc);
		if (StoreStrings.confirmPurchase == null)
			StoreStrings.confirmPurchase = application.getString(ResourceIds.ssiap_confirm_purchase);
		if (StoreStrings.processingConsume == null)
			StoreStrings.processingConsume = application.getString(ResourceIds.ssiap_processing_consume);
	}
	
	/**
	 * PurchaseManager를 초기화한다.
	 * @param application global Application object
	 */
	@SuppressWarnings("deprecation")
	public static void initialize(Application application, StoreType storeType) {
		// Only the first call constructs the instance; later calls still re-run factory.init and
		// the store-type check.
		if (sInstance == null) {
			sInstance = new PurchaseManager(application, storeType);
			loadStringResources(application);
			// 로컬에 저장된 복원 아이템 로드
			sInstance.loadRestoredItems();
		}
		
		StoreFactory factory = sInstance.getStoreImpl();
		factory.init(application);
		
		// Throws when the bundled store library reports a different type; the instance already
		// created stays in sInstance.
		if (factory.getInfo() != storeType) {
			throw new IllegalStateException(String.format(
					"Invalid library! ssiap::initialize %s != %s",
					storeType.name(), factory.getInfo().name()));
		}
	}
	
	/**
	 * Called from finalize; drops the activity reference and lets the store API free its
	 * resources.
	 */
	private void releaseResources() {
		activityRef.clear();
		if (storeApi != null) {
			storeApi.release();
		}
	}
	
	@Deprecated
	@SuppressWarnings("deprecation")
	private void loadRestoredItems() {
		// Cleared first so a reload replaces the set instead of adding to it.
		restoredItems.clear();
		// Default of an empty JSON array when nothing has been saved yet, giving an empty set.
		String dataString = "[]";
		// ssiap preferences 에서 restoreItemsFromSSServer 에 의해 저장되어 있던 아이템 load
		SharedPreferences sharedPreferences = sInstance.appContext.getSharedPreferences("ssiap", Context.MODE_PRIVATE);
		dataString = sharedPreferences.getString("restoreItemsFromSSServer",dataString);
		
		try {
			// Each element must be an object with "appid" and "stored_uid"; on the first bad
			// element, the entries read before it stay and the rest are skipped.
			JSONArray jsonArray = new JSONArray(dataString);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				ProductId productId = new ProductId();
				
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				productId.itemName = jsonObject.getString("appid");
				productId.itemId = jsonObject.getString("stored_uid");
				restoredItems.add(productId);
			}
		} catch (JSONException e) {
			Log.e(TAG, "", e);
		}
	}
	
	private void queueRestoreAll() {
		// Appended to the end of the queue; it only runs when startNextRequest reaches it.
		pendingRequests.add(new Pair(PurchaseAction.RestoreAllFromMarket, null));
	}
	
	/**
	 * main thread에서 시행되고 있는지 체크
	 * @return main thread 일시 true, 이 외 false
	 */
	private static boolean isMainThread() {
		// Looper.myLooper is null on a thread without a looper, which also yields false.
		return Looper.getMainLooper().equals(Looper.myLooper());
	}
	
	private StoreFactory getStoreImpl() {
		if (sStoreImpl != null) {
			return sStoreImpl;
		}
		
		String sublibClsName = null;
		
		try {
			// The implementation class is looked up by a fixed name; a missing class leaves
			// sublibClsName null and ends in the exception below.
			Class<?> libSslc = Class.forName("kr.co.sysavan.ssiap.StoreImpl_Main");
			if (libSslc != null) {
				sublibClsName = libSslc.getName();
			}
		} catch (ClassNotFoundException e) {
		}
		
		if (sublibClsName != null) {
			try {
				// Needs a public no-argument constructor; any reflection failure is rethrown as
				// IllegalStateException.
				sStoreImpl = (StoreFactory) Class.forName(sublibClsName).getConstructor().newInstance();
				return sStoreImpl;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}					
		}

		throw new IllegalStateException("Import sub ssiap_??? library");
	}
	
	/**
	 * StoreActivity를 띄울 Activity를 설정한다.
	 * @param activity StoreActivity가 실행될 Activity
	 */
	public void setActivity(Activity activity) {
		// Held weakly so the activity can be collected; startNextRequest dereferences it when no
		// StoreView is attached.
		activityRef = new WeakReference(activity);
	}
	
	protected void showMessage(String msg) {
		// Placeholders are filled from currentPurchase; with no store listener nothing is shown.
		String confirmMsg = replacePlaceholders(msg);
		if (this.storeListener != null) {
			storeListener.showMessage(confirmMsg);
		}
	}
	
	public void showConfirmDialog(String message, final Runnable runnable) {
		// With no store listener no dialog is shown and the runnable never runs; otherwise it runs
		// on both confirm and cancel.
		String confirmMsg = replacePlaceholders(message);
		if (this.storeListener != null) {
			Activity activity = storeListener.getActivity();
			
			new AlertDialog.Builder(activity)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if (runnable != null) {
						runnable.run();
					}
				}
			})
			.setTitle(activity.getString(ResourceIds.ssiap_popup_title_confirm))
			.setMessage(confirmMsg)
			.setPositiveButton(activity.getString(ResourceIds.ssiap_btn_confirm), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (runnable != null) {
						runnable.run();
					}			
				}
			}).show();
		}
	}

    public void purchaseItem2(final String itemId,  final ResultFilter resultFilter,
    						  final JSONObject extras, final JSONObject userExtras) {
        // An unregistered item throws at once, before any retry is scheduled.
        final ProductInfo storeItem = storeItems.get(itemId);
        if (storeItem == null) {
            throw new IllegalStateException("not registered store item");
        } else if (isRequestInProgress() || !isMainThread()) {
            // Retries every 200 ms, without limit, until the previous request has finished and the
            // call is on the main thread.
            handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					purchaseItem2(itemId, resultFilter, extras, userExtras);
				}
			}, 200);
            return;
        }

        PatchLogger.debug(TAG, "purchaseItem() pid: " + itemId);
       
        // The filter shares restoreCallback with restorePurchases and gets the final result of
        // this request.
        this.restoreCallback = resultFilter;
        this.currentPurchase = new PendingPurchase(storeItem);
        this.purchaseAppPayload = extras;
        this.purchaseUserPayload = userExtras;
        
		// 요청을 수행하기 전에 얼랏을 띄운다.
    	showMessage(StoreStrings.processingPurchase);

    	// 마켓 복원이 필요한 경우, 복원 요청을 먼저 보내야 한다.
    	if (!hasRestoreHistory() && StoreConfig.enableLogging) {
    		queueRestoreAll();
    	}
    	this.pendingRequests.add(new Pair(PurchaseAction.Purchase, null));

        startNextRequest();
    }

	/**
	 * 소진 가능한 itemType 타입인 경우 사용할 수 있는 method.
	 * @param consumeItems 사용한 item들에 대한 uid 목록
	 */
	public void consumeItems(final Collection consumeItems, final ConsumeCallback callback) {
		if (isRequestInProgress() || !isMainThread()) {
			// Same retry rule as purchaseItem2, with the arguments handed to an ItemsCallbackTask
			// posted after 200 ms.
			handler.postDelayed(new ItemsCallbackTask(this, consumeItems, callback), 200);
			return;
		}

		PatchLogger.debug(TAG, "consumeItems cnt:" + consumeItems.size());
		
		this.consumeCallback = callback;
		// Copied, so later changes to the caller's collection do not affect the request.
		this.consumeItems = new ArrayList(consumeItems);
		this.consumedItems = new ArrayList();
		
		this.pendingRequests.add(new Pair(PurchaseAction.Consume, null));
		
		startNextRequest();
	}

	public void queryItemDetails(final Collection productIds, final ResultCallback callback) {
		// Only the thread is checked, not a running request; a new StoreView instance is created
		// for each query.
		if (isMainThread()) {
			ProductInfoResultCallback productInfoCallback = new ProductInfoResultCallback(this, callback);
			try {
				StoreView sv = (StoreView) getStoreImpl().getStoreClass(appContext).newInstance();
				sv.queryStoreItems(appContext.getApplicationContext(), productIds, productInfoCallback);
			} catch (Exception e) {
				Log.e(TAG, "Not supported yet");
				// Any failure in creating or querying the view is reported as onResult(false,
				// null).
				if (callback != null) {
					callback.onResult(false, null);
				}
			}
		} else {
			handler.postDelayed(new Runnable() {
				public void run() {
					queryItemDetails(productIds, callback);
				}
			}, 200);
		}
	}
	
	/**
	 * StoreActivity가 자신의 lifecycle 중 자신의 결제 로직을 수행하기 위해 PurchaseManager 객체가 필요하다는 것을 알린다.
	 * StoreView event를 받기 위한 용도이기도 하다.
	 * @param store Store 관련 Activity에서 요청될 수 있으므로 Store class로 type 명시
	 */
	protected void setStoreListener(StoreView store) {
		storeListener = store;
	}
	
	/**
	 * 되살리기 수행 요청
	 */
	public void restorePurchases(final ResultFilter callback) {
		// Retries every 200 ms like purchaseItem2.
		if (isRequestInProgress() || !isMainThread()) {
			handler.postDelayed(new Runnable() {
				public void run() {
					restorePurchases(callback);
				}
			}, 200);
			return;
		}
		restoreCallback = callback;
		queueRestoreAll();
		startNextRequest();
	}

	/**
	 * StoreActivity 내에서 요청되어진 액션에 대한 결과가 처리된 이후에 그 내용을 listener들에게 넘겨 줌
	 * @param result 결과 코드
	 */
	protected void onStoreActivityResult(PurchaseResult result, String msg) {
		// Example: with [RestoreAllFromMarket, Purchase] queued, a SUCCESS restore saves the
		// history and starts the purchase with no callback or dialog; a failed restore clears the
		// queue, so the purchase is dropped and the callback gets the restore result.
		PatchLogger.info(TAG, "onStoreActivityProcessing(): " + result);
		
		String overrideMsg = null;
		boolean doRestart = false;
		
		switch (requestType) {
		case Purchase:
		case Consume:
			this.notifyStoreFinished();
			break;
		case None:
			// No request is active, so the result is ignored.
			return;
		case RestoreAllFromMarket:
			if (PurchaseResult.SUCCESS == result || PurchaseResult.SUCCESS_BUT_NO_PURCHASED_ITEM == result) {
				// 복원 요청이 성공하면 sharedpref에 기록 저장
				saveRestoreHistory(true);
				
				if (pendingRequests.size() > 0) {
					doRestart = true;
					break;
				}
			}
			
			this.notifyStoreFinished();
			break;
		default:
			throw new IllegalStateException("not implemented for request type" + requestType);
		}
		
		if (doRestart) {
			this.startNextRequest();
			return;
		}
		
		// Any remaining queued requests are dropped once a result is delivered.
		this.pendingRequests.clear();
		
		// Stays true when no callback is set, so the dialog still appears; a callback returning
		// false suppresses both the dialog and the reload check.
		boolean hasNext = true;
		
		if (this.requestType == PurchaseAction.Consume) {
			if (this.consumeCallback != null) {
				// The callback gets the success flag, the items actually consumed and the
				// requested items.
				hasNext = this.consumeCallback.onConsumeResult(PurchaseResult.SUCCESS == result, this.consumedItems, this.consumeItems);
				this.consumeCallback = null;
			}
		} else if (this.restoreCallback != null) {
			hasNext = this.restoreCallback.accepts(result);
			this.restoreCallback = null;
		}
		
		if (hasNext) {
			if (result == PurchaseResult.SUCCESS) {
				if (requestType == PurchaseAction.Purchase) {
					overrideMsg = msg != null ? msg : StoreStrings.completePurchase;
				} else if (requestType == PurchaseAction.RestoreAllFromMarket) {
					overrideMsg = msg != null ? msg : StoreStrings.succRestore;
				} else if (requestType == PurchaseAction.Consume) {
					// A successful consume with no message leaves overrideMsg null, which leads to
					// postReloadCheck instead of a dialog.
					overrideMsg = msg;
				} else {
					throw new IllegalStateException("No implemented! bug");
				}
			} else {
				
				String defaultErrorMsg;
				if (result == PurchaseResult.ERROR_PURCHASE_CANCEL) {
					defaultErrorMsg = StoreStrings.canceledPurchase;
				} else if (result == PurchaseResult.SUCCESS_BUT_NO_PURCHASED_ITEM) {
					// No purchased item found by a restore is shown as a restore failure.
					defaultErrorMsg = StoreStrings.failRestore;
				} else if (result == PurchaseResult.ERROR_TIMEOUT) {
					defaultErrorMsg = StoreStrings.failNetwork;
				} else if (result == PurchaseResult.ERROR_MAINTENANCE ) {
					defaultErrorMsg = StoreStrings.failMaintenance;
				} else if (result == PurchaseResult.ERROR_PURCHASED_ALREADY) {
					// Purchases are re-read first so the stored state matches the store.
					refreshPurchases();
					defaultErrorMsg = StoreStrings.alreadyPurchased;
				} else {
					defaultErrorMsg = StoreStrings.failEtc;
				}
				
				overrideMsg = msg != null ? msg : defaultErrorMsg;
			}
			
			// An empty or missing message skips the dialog and posts ErrorDismissTask instead.
			if (overrideMsg != null && overrideMsg.length() > 0) {
				showConfirmDialog(overrideMsg, refreshRunnable);
			} else {
				postReloadCheck();
			}
		}
	}
	
	/**
	 * 유료 아이템을 등록한다.
	 * @param item
	 */
	public void registerItem(ProductInfo item) {
		// Items with no productId, or an empty one, are silently ignored.
		if (item == null || item.productId == null || item.productId.equals("")) {
			return;
		}
		
		ProductUpdate update = itemDetails.get(item.productId);
		if (update != null) {
			item.title = update.price;
			item.description = update.localizedTitle;
		}
		
		storeItems.put(item.productId, item);
		// The uid key is upper-cased to match the upper-cased uids of restored items in
		// refreshPurchases.
		storeItemsByUid.put(item.itemName.toUpperCase(), item);
		
		PatchLogger.info(TAG, "Register store_item_id: " + item.productId + " uid: " + item.itemName + " name: " + item.priceText + " price: " + item.currency + " type: " + item.itemType);
		for (int i = 0; i < item.items.size(); i++) {
			PatchLogger.info(TAG, "   - item_uid: " + item.items.get(i));
		}
		
		// Only the uid set is rebuilt; activeItems stays as the last refreshPurchases left it, so
		// restored entries for this item count only after the next refresh.
		rebuildOwnedUids();
	}

	/**
	 * ssiap 복원 히스토리 저장
	 * @param restoreHistory 저장할 history 값
	 */
	@SuppressWarnings("deprecation")
	public void saveRestoreHistory(boolean restoreHistory) {
		SharedPreferences sharedPreferences = sInstance.appContext.getSharedPreferences("ssiap", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("restoreHistory", restoreHistory);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public StoreApi getStoreApi() {
		return storeApi;
	}
	
	public ProductInfo getStoreItem(String itemId) {
		return storeItems.get(itemId);
	}

	public boolean hasRestoreHistory() {
		return readRestoreHistory();
	}
	
	/**
	 * 해당 상품을 구매했는지 확인한다.
	 * @param itemId
	 */
	public boolean isPurchased(String itemId) {
		// An item counts as purchased when its product id is active, when its own uid is owned, or
		// when every uid in its non-empty items list is owned. Example: items [A, B] with A and B
		// owned gives true; only A owned, or an empty list, gives false.
		boolean has = this.activeItems.containsKey(itemId);
		if (has) {
			return true;
		}
		 
		ProductInfo storeItem = this.storeItems.get(itemId);
		
		if (isUidPurchased(storeItem.itemName)) {
			return true;
		}
		
		int cnt = 0;
		for (String itemUid : storeItem.items) {
			if (isUidPurchased(itemUid)) {
				cnt++;
			}
		}
		
		if (cnt > 0 && cnt == storeItem.items.size()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * ssiap 복원 히스토리 읽기
	 * @return	복원 히스토리를 boolean 형태로 반환
	 */
	@SuppressWarnings("deprecation")
	public boolean readRestoreHistory() {
		final SharedPreferences sharedPreferences = sInstance.appContext.getSharedPreferences("ssiap", Context.MODE_PRIVATE);
		// Defaults to false before any successful restore.
		return sharedPreferences.getBoolean("restoreHistory",false);
	}
	
	public boolean isUidPurchased(String itemName) {
		// Exact, case-sensitive match against the set built by rebuildOwnedUids.
		return this.purchasedUids.contains(itemName);
	}
	
	/**
	 * dialog용 문자열을 dynamic하게 만들기 위해 template 매개변수를 구현한다.
	 * placeholder에 해당하는 값이 없는 경우엔 placeholder를 원문 그대로 사용하지 않고 그냥 제거한다.
	 * @param template
	 */
	protected String replacePlaceholders(String template) {
		// Missing values become empty strings. Example: "Buy {itemname} for {itemprice}?" with no
		// current purchase gives "Buy  for ?".
		String result = new String(template);
		
		String itemname = "";
		String itemprice = "";
		
		if (currentPurchase != null) {
			itemname = currentPurchase.itemName;
			itemprice = currentPurchase.itemPrice;
		}
		
		result = result.replace("{itemname}", itemname);
		result = result.replace("{itemprice}", itemprice);
		return result;
	}
	
	protected void notifyStoreFinished() {
		if (this.storeListener != null) {
			this.storeListener.finishStore();
		}
	}
	
	/**
	 * PurchaseManager 객체가 가진 등록된 아이템들의 정보를 리셋함.
	 */
	public void clearItems() {
		// activeItems is kept, but with no registered items rebuildOwnedUids leaves the uid set
		// empty.
		storeItems.clear();
		storeItemsByUid.clear();
		rebuildOwnedUids();
	}
	
	@Override
	protected void finalize() throws Throwable {
		releaseResources();
		
		super.finalize();
	}

	/**
	 * 현재 active된 상품들의 id 반환
	 */
	public Set	getActiveItemIds() {
		// Returns a copy, so callers can change it without touching internal state.
		return new HashSet(activeItems.keySet());
	}

	/**
	 * 구매된 상품들의 id 반환
	 */
	public Set getPurchasedIdSet() {
		return new HashSet(purchasedItems.keySet());
	}
	
	/**
	 * 스토어에서 유료 상품 정보를 갱신해서 이를 적용한다.
	 */
	protected void refreshPurchases() {
		// Order matters: restored entries go in first, store entries with the same id replace
		// them, and static entries replace both in activeSources.
		activeItems.clear();
		purchasedItems.clear();
		
		Collection purchased = storeApi.getPurchasedItems();
		Iterator it;
        
		// 로컬에 저장된 복원 아이템 체크
		it = restoredItems.iterator();
		while (it.hasNext()) {
    		ProductId id = (ProductId)it.next();
    		// Restored uids are upper-cased and matched against storeItemsByUid; unregistered uids
    		// are logged and skipped.
    		String uid = id.itemId.toUpperCase();
    		ProductInfo storeItem = storeItemsByUid.get(uid);
    		if (storeItem == null) {
    			Log.e(TAG, "storedUID : " + uid + " is not registered.");
    			continue;
    		}

    		// storeName and extraData are filled only once, on the first refresh where the uid is
    		// registered.
    		if (id.storeName == null) {
    			id.storeName = storeItem.itemName;
    			id.extraData= storeItem.productId;
    		}

    		// Only single permanent items are restored locally, keyed by the product id held in
    		// extraData.
    		if (storeItem.itemType == ItemType.SINGLE_PERMANENCY_ITEM) {
        		PurchaseEntry e = new PurchaseEntry(id.extraData, 1, StoreApi.DEFAULT_SOURCE);
        		purchasedItems.put(e.id, e);
    		}
		}
		
		// 스토어에서 읽은 item 처리 
        it = purchased.iterator();
        while (it.hasNext()) {
            PurchaseEntry e = (PurchaseEntry)it.next();
            purchasedItems.put(e.id, e);
        }
        
        HashMap<String, PurchaseEntry> activeSources = new HashMap<String, PurchaseEntry>();
        activeSources.putAll(purchasedItems);
        activeSources.putAll(staticItems);
        
        Date now = new Date();
        it = activeSources.values().iterator();
        while (it.hasNext()) {
        	PurchaseEntry e = (PurchaseEntry)it.next();
			// Only entries whose expiresAt is strictly after the current time become active.
			if (e.expiresAt.after(now)) {
				activeItems.put(e.id, e);
			}
		}

        rebuildOwnedUids();

        if (itemsChangedListener != null) {
        	// The listener is told after owned uids are rebuilt, so isPurchased already reflects
        	// the new state.
        	itemsChangedListener.onItemsChanged();
		}
        
        // All purchased ids are saved, including expired ones.
        savePurchasedIds();
	}
	
	protected void rebuildOwnedUids() {
		// Built from active product ids only; each registered product adds its own uid and every
		// uid in its items list, and unregistered ids add nothing.
		purchasedUids.clear();
		Iterator it = getActiveItemIds().iterator();
		while (it.hasNext()) {
			String id = (String)it.next();
			ProductInfo storeItem = storeItems.get(id);
			if (storeItem == null) {
				continue;
			}
			
			if (storeItem.itemName != null) {
				purchasedUids.add(storeItem.itemName);
			}
			
			purchasedUids.addAll(storeItem.items);
		}
	}
	
	/**
	 * store activity에 요청이 있어서 UI가 표시되고 있는 상태 체크. 중복을 막기 위해 사용
	 */
	protected boolean isRequestInProgress() {
		return requestType != PurchaseAction.None;
	}
	
	/**
	 * UI thread에서 호출된다고 가정하여 코드 실행.
	 */
	protected void startNextRequest() {
		// The queue must not be empty; every caller adds an entry, or checks the size, before
		// calling.
		Pair req = (Pair) pendingRequests.get(0);
		pendingRequests.remove(0);
		
		StoreFactory storeImpl = getStoreImpl();
		
		Intent intent = new Intent((Context) activityRef.get(),
					storeImpl.getStoreClass(appContext));
		
		// requestType is set before the view or activity runs, because RequestProcessor branches
		// on it.
		requestType = (PurchaseAction) req.first;
		requestData = req.second;
		requestPosted = false;
		
		// With an attached StoreView the request is posted directly; otherwise the store activity
		// is launched with no transition animation.
		if (storeListener != null) {
			postProcessRequest();
		} else {
			((Activity) activityRef.get()).startActivity(intent);
			((Activity) activityRef.get()).overridePendingTransition(0, 0);
		}
	}

	protected void postProcessRequest() {
		// Posts at most one RequestProcessor per request, and none while no request is set.
		if (requestType != PurchaseAction.None && !requestPosted) {
			requestPosted = true;
			handler.post(new RequestProcessor(this));
		}
	}
	
	protected void finishRequest() {
		// Must only be called once the queue is empty.
		if (pendingRequests.size() > 0) {
			throw new IllegalStateException("bug");
		}
		
		// Resetting requestType to None lets waiting retries of purchase, consume and restore go
		// ahead.
		requestType = PurchaseAction.None;
		notifyStoreFinished();
		requestPosted = false;
		storeListener = null;
	}
	
	public void postReloadCheck() {
		handler.post(new ErrorDismissTask(this));
	}
	
	public PendingPurchase getCurrentPurchase() {
		return currentPurchase;
	}
	
	public JSONObject getPurchaseExtras() {
		// Returns the user payload, not the app payload sent to the store.
		return purchaseUserPayload;
	}
	
	public ArrayList getStoreItemList() {
		return storeApi.getStoreItemList();
	}
	
	protected void savePurchasedIds() {
		try {
			Collection ids = getPurchasedIdSet();
			// Purchased ids are stored as a JSON array string; with StoreConfig.verifyReceipt set,
			// "paid" is saved when at least one id exists, otherwise "free".
			JSONArray jsonIds = new JSONArray(ids);
			PaidChecker.save(appContext, "purchased_item_ids", jsonIds.toString());
			if (StoreConfig.verifyReceipt) {
				String paidUser;
				if (jsonIds.length() > 0) 	paidUser = "paid";
				else 						paidUser = "free";
				
				PaidChecker.save(appContext, "paid_user", paidUser);
			}
		} catch (Exception e) {
			PatchLogger.error(TAG, "", e);
		}
	}
}
