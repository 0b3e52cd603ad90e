package kr.co.sysavan;

import kr.co.sysavan.ssiap.PurchaseManager;
import kr.co.sysavan.ssiap.StoreType;

/**
 * The game's bridge for in-app purchase.
 */
public class SSGameIAP extends SSGameBridge {
	public static class Config {
		public final StoreType storeType;

		Config(StoreType storeType) {
			this.storeType = storeType;
		}

		public static Config createForAlipay() {
			return new Config(StoreType.Alipay);
		}
	}

	// Needs the application and activity set first.
	public static void initializeSSGameIAP(Config config) {
		PurchaseManager.initialize(application, config.storeType);
		PurchaseManager.getInstance().setActivity(activity);
	}
}
