/*
 * Base activity that runs a server request on a background thread and handles the reply on the
 * main thread. processThread checks the network and builds the URL from the subclass's prepareURL,
 * prefixed with URLFactory.PRE_URL. It then disables the request's view, shows the loading dialog
 * and queues the thread with its parameters. The handler dispatches each reply by message type to
 * parseResponseData, parseNullData or an error dialog. A static counter keeps one dialog open
 * while requests run, and pressing back on it interrupts and drops every queued request.
 */
package com.alex.store;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.alex.store.dialog.Dialog;
import com.alex.store.message.MessageParameter;
import com.alex.store.message.MessageType;
import com.alex.store.network.BaseHttpClient;
import com.alex.store.network.NetWork;
import com.alex.store.network.URLFactory;
import com.alex.store.ui.net.NetActivity;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;

public abstract class TemplateActivity extends BaseWidgetActivity {

	private static final String TAG = "TemplateActivity";

	/**
	 * Requests started but not yet handled. It is static, so it and pd are shared by every
	 * instance, and the dialog opens only when the count goes from 0 to 1.
	 */
	private static int runCount = 0;
	private static ProgressDialog pd = null;
	/**
	 * Requests in start order. The handler removes the head after each reply, and back on the
	 * dialog empties it.
	 */
	private Queue<ThreadAndMessage> queueThread = new ConcurrentLinkedQueue<ThreadAndMessage>();
	private Thread connectionThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected abstract void parseResponseData(MessageParameter mp) throws JSONException;

	protected abstract String prepareURL(MessageParameter mp) throws Exception;

	/**
	 * Called for MESSAGE_NO_DATA; it does nothing unless a subclass overrides it.
	 */
	protected void parseNullData(MessageParameter mp) {

	}

	protected void processThread(final MessageParameter msgParameter, final JsonObjectParser jsonParser,
			Context context) {
		if (!NetWork.checkNetWorkStatus(TemplateActivity.this)) {
			Intent intent = new Intent();
			intent.setClass(context, NetActivity.class);
			startActivityForResult(intent, 1001);
		} else {
			// madeURL gives null when prepareURL returns null or throws. In that case nothing is
			// queued, no dialog is shown and runCount stays the same.
			final String url = madeURL(msgParameter);
			if (url == null)
				return;

			showLoadingDialog(msgParameter);

			connectionThread = new Thread() {
				@Override
				public void run() {

					try {
						MessageParameter result = BaseHttpClient
								.callYlService(msgParameter, url, jsonParser);
						// Deliver only while the request at the head of the queue is still active
						if (queueThread == null || queueThread.size() == 0)
							return;
						// This local shadows the field and reads the thread at the head of the
						// queue, which may belong to another request.
						Thread connectionThread = queueThread.element().getThread();
						if (connectionThread == null || connectionThread.isInterrupted())
							return;
						// The handler was created on the main thread during construction, so
						// handleMessage runs there.
						handler.sendMessage(result.message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			// Queued before it starts, so a quick reply finds its request at the head of the queue.
			queueThread.offer(new ThreadAndMessage(connectionThread, msgParameter));
			connectionThread.start();
		}
	}

	private void showLoadingDialog(final MessageParameter msgParameter) {
		// Example: two requests in a row raise the count to 1, then 2. Only the first shows the
		// dialog, and the handler closes it when the second reply brings the count back to 0.
		runCount++;
		if (runCount == 1) {
			pd = ProgressDialog.show(this, null, getString(R.string.wait));
			pd.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {

						if (pd != null) {
							pd.dismiss();
							pd = null;
							runCount = 0;
						}
						// The size is read once and that many entries are polled, which empties
						// the queue. interrupt only sets each thread's flag; a later reply then
						// finds an empty queue in run and is not delivered.
						int size = queueThread.size();
						for (int i = 0; i < size; i++) {
							ThreadAndMessage queued = queueThread.poll();
							Thread connectionThread = queued.getThread();

							if (connectionThread != null) {
								connectionThread.interrupt();
							}
							if (queued.getMsgParameter().view != null) {
								queued.getMsgParameter().view.setEnabled(true);
							}
						}
						// Returning false lets the dialog's default back handling run as well.
						return false;
					}
					return false;
				}

			});
		}

	}

	@SuppressLint("HandlerLeak")
	private android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			MessageParameter mp = (MessageParameter) msg.obj;
			switch (msg.what) {
			case MessageType.MESSAGE_OK:
				try {
					parseResponseData(mp);
				} catch (JSONException e) {
					Dialog.showDialog(TemplateActivity.this, R.string.dialog_title,
							R.string.parser_json_fail);
				}
				break;
			case MessageType.MESSAGE_NO_DATA:
				parseNullData(mp);
				break;
			case MessageType.MESSAGE_SERVICE_STOP:
				Dialog.showDialog(TemplateActivity.this, R.string.dialog_title, R.string.service_stop);
				break;
			default:
				break;
			}

			// Runs for every message type, unknown ones included, so each delivered reply accounts
			// for one started request.
			runCount--;
			if (pd != null && runCount == 0) {
				pd.dismiss();
				pd = null;
			}

			if (mp.view != null) {
				mp.view.setEnabled(true);
			}

			// Removes the head entry, treating replies as if they arrive in the order their
			// requests were queued.
			queueThread.poll();
		}
	};

	private String madeURL(MessageParameter msgParameter) {
		String tmpURL = "";

		try {
			tmpURL = prepareURL(msgParameter);

			if (tmpURL == null) {
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG, tmpURL);
			return null;
		}

		// The view is disabled only once a URL exists. The handler, or back on the dialog, enables
		// it again.
		if (msgParameter.view != null) {
			msgParameter.view.setEnabled(false);
		}

		return URLFactory.PRE_URL + tmpURL;
	}

	/**
	 * Pairs a request's thread with its parameters, so a cancel can interrupt the thread and
	 * re-enable that request's view.
	 */
	private class ThreadAndMessage {
		private Thread thread;
		private MessageParameter msgParameter;

		public ThreadAndMessage(Thread thread, MessageParameter msgParameter) {
			this.thread = thread;
			this.msgParameter = msgParameter;
		}

		public Thread getThread() {
			return thread;
		}

		public MessageParameter getMsgParameter() {
			return msgParameter;
		}
	}
}
