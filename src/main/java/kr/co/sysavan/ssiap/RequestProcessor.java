/*
 * Runnable posted by postProcessRequest that carries out the manager's current request on the main
 * thread. It reads manager state directly: requestType picks the branch, currentPurchase and
 * purchaseAppPayload feed a purchase, and consumeItems feeds a consume. The store listener must be
 * set for each handled branch.
 */
package kr.co.sysavan.ssiap;

import android.app.AlertDialog;

class RequestProcessor implements Runnable {
	
	final PurchaseManager manager;
	
	RequestProcessor(PurchaseManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		switch (manager.requestType) {
		case RestoreAllFromMarket:
			manager.storeListener.checkPurchases();
			break;
		case Purchase:
			manager.notifyStoreFinished();
			
			// A non-countable item that is already owned is not bought again;
			// ERROR_PURCHASED_ALREADY is posted as the result.
			if (manager.currentPurchase.itemType != ItemType.COUNTABLE_ITEM && manager.isPurchased(manager.currentPurchase.productId)) {
				manager.handler.post(new Runnable() {
	                @Override
	                public void run() {
	                    manager.onStoreActivityResult(PurchaseResult.ERROR_PURCHASED_ALREADY, null);
	                }
	            });
				break;
			}
			
			// When StoreConfig.checkSignature is set, the purchase waits for a yes or no in a
			// confirmation dialog instead of starting at once.
			if (StoreConfig.checkSignature) {
				String confirmMsg = manager.replacePlaceholders(StoreStrings.confirmPurchase);
				
				new AlertDialog.Builder(manager.storeListener.getActivity()).setTitle(ResourceIds.ssiap_popup_title_confirm).setMessage(confirmMsg)
		        .setOnCancelListener(new PayCancelDialogListener(RequestProcessor.this))
		        .setNegativeButton(ResourceIds.ssiap_btn_no, new PayCancelClickListener(RequestProcessor.this))
		        .setPositiveButton(ResourceIds.ssiap_btn_yes, new PayConfirmClickListener(RequestProcessor.this)).show();
		        break;
			}
			
			manager.storeListener.requestPurchase(manager.currentPurchase, manager.purchaseAppPayload);
			break;
		case Consume:
			manager.storeListener.onItemsLoaded(manager.consumeItems);
			break;
		default:
			break;
		}
	}
}
