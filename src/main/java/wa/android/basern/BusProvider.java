/*
 * Static shortcuts to EventBus's default instance, so every module and screen posts to and listens
 * on the same bus. Each register needs a matching unRegister before the subscriber goes away.
 */
package wa.android.basern;

import org.greenrobot.eventbus.EventBus;

/**
 * The event bus between the React Native modules and their container screens.
 */
public class BusProvider {

	public static void register(Object subscriber) {
		EventBus.getDefault().register(subscriber);
	}

	public static void unRegister(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	public static void postEvent(Object event) {
		EventBus.getDefault().post(event);
	}
}
