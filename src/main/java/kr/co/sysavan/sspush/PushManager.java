package kr.co.sysavan.sspush;

import kr.co.sysavan.sspatcher.PaidChecker;

public class PushManager {
	private static final PaidUserListener paidUserListener = new PaidUserListener();

	/**
	 * Applies the config and, when it is enabled, registers with its provider. Providers without
	 * a registrar here register nothing.
	 */
	public static void init(PushConfig config) {
		config.apply(config.appContext);
		PaidChecker.addListener(paidUserListener);
		PushRegistrar registrar = config.enabled && config.provider == PushProvider.XiaomiMiPush ? new SSPush_MiPush() : new NullPushRegistrar();
		registrar.initialize(config.appContext, config);
	}
}
