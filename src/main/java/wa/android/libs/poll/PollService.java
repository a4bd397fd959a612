package wa.android.libs.poll;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import wa.android.common.App;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.util.Constants;
import wa.android.yonyoucrm.R;

/**
 * Asks the server for the message count (getBadge) every few minutes and notifies when new
 * messages came; the notification opens the main screen marked as a push launch of today.
 */
public class PollService extends Service implements RequestListener {

	private static final long PERIOD = 5 * 60 * 1000;

	private static final String CHANNEL = "messages";

	private Handler handler = new Handler();

	private int lastCount;

	private Runnable poll = new Runnable() {
		@Override
		public void run() {
			WAReqActionVO action = WAReqActionVO.createCommonActionVO("getBadge");
			action.addPar("orgid", Constants.getOrgId(PollService.this));
			WARequestVO vo = new WARequestVO(PollService.this);
			vo.addWAActionVO("WA00054", action);
			((App) getApplication()).getNetworkInstance().request(CommonServers.getServerAddress(PollService.this) + CommonServers.SERVER_SERVLET_WA, vo);
			handler.postDelayed(this, PERIOD);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler.post(poll);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(poll);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onRequested(WARequestVO vo) {
		WAResActionVO res = vo.getReqActionVO("WA00054", 0).resActionVO;
		if (res == null || res.flag != 0) {
			return;
		}
		Map<String, Map<String, List<Map<String, String>>>> data = (Map<String, Map<String, List<Map<String, String>>>>) res.responseList.get(0).returnValue.get(0);
		int count = 0;
		// M01 and M01_NEW both carry the same unread total, so it is taken once, not added up.
		for (Map<String, String> badge : data.get("badgelist").get("badge")) {
			if (Constants.CODE_NOTIFICATION.equals(badge.get("code")) || Constants.CODE_MESSAGE_NEW.equals(badge.get("code"))) {
				count = Integer.parseInt(badge.get("count"));
			}
		}
		if (count > lastCount) {
			notifyMessages(count);
		}
		lastCount = count;
	}

	@Override
	public void onRequestFailed(int code) {
	}

	private void notifyMessages(int count) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent intent = new Intent(this, App.config.getMainModule().getMainActivity());
		intent.putExtra("from", "push");
		intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		builder.setSmallIcon(R.drawable.app_icon).setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.poll_new_messages, count)).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		manager.notify(1, builder.build());
	}
}
