/*
 * Stand-in for the entry point of the social, sign-in and virtual-shop service's SDK, with the
 * members the app calls. The service can't be had here: init makes a signed-out session (see
 * MNSession), the vShop answers every checkout unpaid, and there are no achievements.
 */
package com.quabelia.multinet;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class MNDirect {

	/** The app's handler of the service's events. */
	public interface EventHandler {
		void mnDirectSessionReady(MNSession session);
	}

	public static final class VShopProvider {

		/** Receives the result of a checkout. */
		public interface EventHandler {
			void onCheckoutVShopPackResult(boolean paid);
		}

		private final List<EventHandler> handlers = new ArrayList<EventHandler>();

		public void addEventHandler(EventHandler handler) {
			handlers.add(handler);
		}

		/** Answers unpaid. */
		public void execCheckoutVShopPacks(int[] packs, int[] quantities, long transactionId) {
			for (EventHandler handler : handlers) {
				handler.onCheckoutVShopPackResult(false);
			}
		}
	}

	public static final class VItemsProvider {

		private long lastTransactionId;

		/** a new client transaction id */
		public long b() {
			return ++lastTransactionId;
		}
	}

	public static final class AchievementsProvider {

		/** Asks for the game's achievements; the stand-in service has none. */
		public void b() {
		}
	}

	static Activity activity;
	private static MNSession session;
	private static VShopProvider vShopProvider;
	private static VItemsProvider vItemsProvider;
	private static AchievementsProvider achievementsProvider;

	public static void init(int gameId, String gameSecret, EventHandler eventHandler, Activity activity) {
		MNDirect.activity = activity;
		String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		session = new MNSession(gameId, deviceId == null ? "unknown" : deviceId, new MNSession.Config(null, null));
		vShopProvider = new VShopProvider();
		vItemsProvider = new VItemsProvider();
		achievementsProvider = new AchievementsProvider();
		eventHandler.mnDirectSessionReady(session);
	}

	/** The service sends the app no intents: none is handled. */
	public static boolean handleApplicationIntent(Intent intent) {
		return false;
	}

	public static MNSession getSession() {
		return session;
	}

	public static VShopProvider getVShopProvider() {
		return vShopProvider;
	}

	public static VItemsProvider getVItemsProvider() {
		return vItemsProvider;
	}

	public static AchievementsProvider getAchievementsProvider() {
		return achievementsProvider;
	}
}
