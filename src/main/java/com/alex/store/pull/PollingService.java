/*
 * A service that starts a short thread on each start; every sixtieth start, it asks the server for
 * the latest message. If that message differs from the one saved in the userInfo preferences, it
 * saves it and shows a notification that opens MainActivity. onCreate must run first, since it
 * builds the notification template and the preferences editor that the request step uses.
 */
package com.alex.store.pull;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.alex.store.MainActivity;
import com.alex.store.R;
import com.alex.store.network.URLFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PollingService extends Service {
	public static final String ACTION = "com.alex.store.pull.PollingService";

	private NotificationManager mManager;
	private Notification mNotification;

	private String msg = "";

	/**
	 * Counts starts over the life of this service instance; every sixtieth value triggers one
	 * request.
	 */
	int count = 0;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		initNotifiManager();

		shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		new PollingThread().start();

	}

	// 初始化通知栏配置
	private void initNotifiManager() {
		mManager = (NotificationManager) this
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.tickerText = "微蛋";
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	// 弹出Notification
	private void showNotification(String msg) {
		// Reuses the one Notification built in initNotifiManager; notify with id 0 makes each new
		// message replace the previous one.
		mNotification.when = System.currentTimeMillis();
		// Notification的点击事件

		Intent i = new Intent(this, MainActivity.class);

		// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 before this one
		// is made.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT);

		mNotification.setLatestEventInfo(this, getResources().getString(
		R.string.app_name), msg, pendingIntent);

		mManager.notify(0, mNotification);
	}

	// GET请求
	private void httpGetAct() {
		// 以键值对的形式向服务端请求 里面用List<BasicNameValuePair>存放
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// 请求参数
		params.add(new BasicNameValuePair("t", "15"));
		// With the single pair, this gives the query t=15.
		String param = URLEncodedUtils.format(params, "UTF-8");

		// 将URL与参数拼接
		String baseUrl = URLFactory.PRE_URL;
		HttpGet getMethod = new HttpGet(baseUrl + "?" + param);

		HttpClient httpClient = new DefaultHttpClient();
		String resultString = "";

		try {
			// 发送get请求 并返回数据
			HttpResponse response = httpClient.execute(getMethod);
			resultString = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.d("test", resultString);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A new client is made per call, so its connections are shut here even when the
			// request fails.
			httpClient.getConnectionManager().shutdown();
		}

		// 解析结果，有新消息时弹出通知
		try {

			// If the request failed, resultString stays empty, this throws JSONException, and no
			// notification is shown.
			JSONObject reply = new JSONObject(resultString);

			String data = reply.optString("data");

			JSONObject dataObject = new JSONObject(data);

			// The msg text itself serves as the id, so only a change in wording counts as new.
			String ids = dataObject.optString("msg");

			msg = dataObject.optString("msg");

			String idsOld = shared.getString("id", "");

			Boolean isNew = true;

			// On the first run the stored id is empty, so any non-empty message is shown and
			// saved.
			if (ids.equals(idsOld)) {
				isNew = false;
			} else {
				editor.putString("id", ids).commit();
			}

			if (isNew) {
				showNotification(msg);
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service:onDestroy");
	}

	class PollingThread extends Thread {

		@Override
		public void run() {
			count++;

			// E.g. starts 1 to 59 do nothing, and the 60th sends the request; the 120th sends the
			// next one.
			if (count % 60 == 0) {
				httpGetAct();
				System.out.println("New message!");
			}

		}

	}

}
