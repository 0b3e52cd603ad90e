package kr.co.sysavan;

import android.app.Activity;
import android.app.Application;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;
import kr.co.sysavan.ssiap.PurchaseManager;
import kr.co.sysavan.ssiap.StoreType;

/**
 * The game's bridge for in-app purchase; holds the application, the activity and the game's queue.
 */
public class SSGameIAP {
	public static class Config {
		public final StoreType storeType;

		Config(StoreType storeType) {
			this.storeType = storeType;
		}

		public static Config createForAlipay() {
			return new Config(StoreType.Alipay);
		}
	}

	public static Application application;

	public static void setApplication(Application app) {
		application = app;
	}

	public static Activity activity;

	public static void setActivity(Activity act) {
		activity = act;
	}

	public static CommonGLQueueMessage queueMessage;

	public static void setQueueMessage(CommonGLQueueMessage queue) {
		queueMessage = queue;
	}

	// Needs the application and activity set first.
	public static void initializeSSGameIAP(Config config) {
		PurchaseManager.initialize(application, config.storeType);
		PurchaseManager.getInstance().setActivity(activity);
	}
}
