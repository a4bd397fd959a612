/*
 * Drives the React Native page behind home tile M22 end to end. Each test logs in, taps the tile
 * and captures the container activity and its ReactInstanceManager. Native modules are then called
 * directly as JavaScript would call them, and the events they emit back are read from the React
 * context. The tests check the initial properties, server round trips through the module, and the
 * progress, speech, page-start and back calls.
 */
package wa.android.basern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import com.google.gson.Gson;

import wa.android.ServerTestSupport;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.view.HeaderGridView;

@RunWith(RobolectricTestRunner.class)
public class BaseReactContainerActivityTest {

	/**
	 * Set by open(); every test calls open() first, so both fields are null until then.
	 */
	private BaseReactContainerActivity container;

	/**
	 * Taken from the react_rootview of the container; module() and emitted() both read through it.
	 */
	private ReactInstanceManager manager;

	/** Logs in and taps the home tile M22, which opens the React Native page. */
	private void open() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		HeaderGridView grid = (HeaderGridView) board.findViewById(R.id.grid);
		List<FuncVO> tiles = FuncVO.getFuncList("main_list", board);
		// Tile positions follow the "main_list" function order, so index i of the list is used as
		// both the grid child and the item position.
		for (int i = 0; i < tiles.size(); i++) {
			if ("M22".equals(tiles.get(i).getCode())) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		// Picks up the activity the tile click started; the test fails here if M22 did not open
		// BaseReactContainerActivity.
		container = ServerTestSupport.next(board, BaseReactContainerActivity.class);
		manager = ((ReactRootView) container.findViewById(R.id.react_rootview)).getReactInstanceManager();
	}

	/**
	 * Finds a registered native module by its JavaScript-facing name; an unknown name fails the
	 * test with that name as the message.
	 */
	private Object module(String name) {
		for (NativeModule module : manager.getNativeModules()) {
			if (module.getName().equals(name)) {
				return module;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * A minimal ReadableMap whose only content is toHashMap: arguments alternate key, value, so
	 * map("a", 1) gives {a=1}, and an odd count ends in ArrayIndexOutOfBoundsException.
	 */
	private static ReadableMap map(final Object... keysAndValues) {
		return new ReadableMap() {
			@Override
			public HashMap<String, Object> toHashMap() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				for (int i = 0; i < keysAndValues.length; i += 2) {
					map.put((String) keysAndValues[i], keysAndValues[i + 1]);
				}
				return map;
			}
		};
	}

	/** The data of the next event emitted to JavaScript under the name. */
	private Object emitted(final String name) throws Exception {
		final List<Object[]> events = manager.getCurrentReactContext().getEmittedEvents();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Object[] event : events) {
					if (event[0].equals(name)) {
						return true;
					}
				}
				return false;
			}
		});
		for (Object[] event : events) {
			if (event[0].equals(name)) {
				events.remove(event);
				return event[1];
			}
		}
		return null;
	}

	@Test
	public void pageStartsWithTheFunctionItWasOpenedFor() throws Exception {
		open();
		ReactRootView root = (ReactRootView) container.findViewById(R.id.react_rootview);
		assertEquals("icam_rn", root.getModuleName());
		// extendInfo is a JSON string; its funinfo object must name the tile's function code and
		// the user's org.
		Map<?, ?> funinfo = (Map<?, ?>) new Gson().fromJson((String) root.getInitialProperties().getSerializable("extendInfo"), Map.class).get("funinfo");
		assertEquals("ORG001", funinfo.get("orgid"));
		assertEquals("M22", funinfo.get("funcode"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void javaScriptRequestsReachTheServerAndTheReplyComesBack() throws Exception {
		open();
		((RNIntentModule) module("WARNNotificationManager")).requestWithActionType("getReferCustomerList",
				map("condition", "上海", "startline", "1", "count", "25", "ids", new ArrayList<Object>(Arrays.asList("C0004"))));
		Map<String, Object> reply = new Gson().fromJson((String) emitted("getReferCustomerList"), Map.class);
		assertEquals("0", reply.get("flag"));
		Map<String, Object> found = (Map<String, Object>) ((Map<String, Object>) ((List<Object>) reply.get("resData")).get(0)).get("refercustomerlist");
		// The customer list in the reply must match what the store itself finds for the same
		// condition.
		assertEquals(ServerTestSupport.server().store().find("customers", "上海", null).size(), ((List<Object>) found.get("customer")).size());
		((RNIntentModule) module("WARNNotificationManager")).requestWithActionTypeParam("getNothing", map(), map("componentid", ""));
		reply = new Gson().fromJson((String) emitted("getNothing"), Map.class);
		assertEquals("1", reply.get("flag"));
		assertEquals("不支持的操作: getNothing", reply.get("desc"));
	}

	@Test
	public void javaScriptDrivesProgressSpeechPagesAndBack() throws Exception {
		open();
		RNIntentModule module = (RNIntentModule) module("WARNNotificationManager");
		// Clears any progress dialog the container left up while loading, so the dialogs checked
		// next come from the module's calls.
		container.hideProgress();
		module.showProgress();
		// Idling runs the main-thread work queued by the module before the dialog state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		module.hideProgress();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		module.speechToText();
		shadowOf(Looper.getMainLooper()).idle();
		Bundle heard = new Bundle();
		heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("拜访华联超市")));
		// Feeds a recognition result to the recognizer the module started; its first string is
		// what reaches JavaScript.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
		assertEquals("拜访华联超市", emitted("icam_speechToText"));

		// objectType is passed as the double 1.0, as JavaScript numbers arrive, and the started
		// intent carries it as the string "1.0".
		module.startPageFromRN(map("mPacketName", "wa.android.crm.object.activity.MajorObjectListActivity", "title", "客户", "objectType", 1.0));
		Intent page = shadowOf(container).getNextStartedActivity();
		assertEquals("wa.android.crm.object.activity.MajorObjectListActivity", page.getComponent().getClassName());
		assertEquals("客户", page.getStringExtra("title"));
		assertEquals("1.0", page.getStringExtra("objectType"));

		((RNIntentSecModule) module("WARNContextManager")).reactPopToNativeView();
		assertTrue(container.isFinishing());
	}
}
