/*
 * Keeps a push connection open in the background. onCreate sets the shared volatile isRuning flag
 * and starts a worker thread; run() opens the PushManager singleton, registers a listener, then
 * retries login every 8 seconds until Connect returns true or the flag is cleared. Received
 * messages go to DispatchPushMessage with this service as context, and onReconnect runs its own
 * 8-second login loop. onDestroy clears the flag and disconnects, and onStart resends the login
 * message once the first login has succeeded.
 */
package cn.com.ralvonix.home.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.utils.PreferencesUtil;

import org.apache.mina.core.session.IoSession;

public class PushService extends Service implements Runnable {

	PushManager pushManager = PushManager.getInstance();
	boolean loginSuccess = false;
	/**
	 * Volatile because it is written on the main thread (onCreate, onDestroy) and polled by the
	 * worker thread and the reconnect loop.
	 */
	volatile boolean isRuning = false;


	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Before the first success, the run() loop is still sending the login, so only later
		// starts resend it here.
		if (loginSuccess) {
			String userId = (String) PreferencesUtil.getPreferences(this, "userid", "1");
			String loginMsg = MyApplication.getPushLogin(userId);
			pushManager.sendMessage(loginMsg);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the thread starts, so the loop in run() sees true on its first check.
		isRuning = true;
		Thread th = new Thread(this);
		th.setPriority(7);
		th.start();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("service start command" + android.os.Process.myPid()+ "-"+android.os.Process.myTid());
		super.onStartCommand(intent, flags, startId);
		// START_STICKY lets the system recreate the service after killing it, which runs onCreate
		// and a new login thread again.
		return START_STICKY;
	}
	@Override
	public void onDestroy() {
		// Cleared before disconnecting, so both retry loops stop at their next check.
		isRuning = false;
		try {
			pushManager.disConnect();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}
	@Override
	public void run() {
		// Built once; the loop below reuses this message, while onReconnect rereads the userid on
		// every attempt.
		String userId = (String) PreferencesUtil.getPreferences(this, "userid", "1");
		String loginMsg = MyApplication.getPushLogin(userId);
		pushManager.openPush();

		PushEventListener pushEventListener = new PushEventListener() {

			@Override
			public void onPushConnected() {
				System.out.println("service push open" + android.os.Process.myPid()+ "-"+android.os.Process.myTid());
				Log.i("pushtag", "连接成功");
			}

			@Override
			public void onPushExceptionCaught(IoSession session, Throwable cause) {
				Log.i("pushtag", "异常" + cause.getMessage());
			}

			@Override
			public void onPushMessageSent(IoSession session, Object message) {
				Log.i("pushtag", "发送数据" + message.toString());
			}

			@Override
			public void onPushMessageReceived(IoSession session, Object message) {

				Log.i("pushtag", "收到数据" + message);

				DispatchPushMessage.dispatchMessage(PushService.this,message.toString());

			}

			@Override
			public void onPushDisConnected() {
				System.out.println("service push close" + android.os.Process.myPid()+ "-"+android.os.Process.myTid());

			}

			@Override
			public void onReconnect() {
				Log.i("pushtag", "onReconnect");
				boolean flag = false;
				if(isRuning){
					// retry the login every 8 seconds until it succeeds or the service stops
					while (!flag) {
						Log.i("pushtag", "重新连接");
						try {
							// Defaults to "1" when no userid is stored.
							String userId = (String) PreferencesUtil.getPreferences(PushService.this, "userid", "1");
							String loginMsg = MyApplication.getPushLogin(userId);
							flag = pushManager.Connect(loginMsg);
							// Returns straight after an attempt once the service has stopped,
							// skipping the 8-second sleep.
							if(!isRuning){
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							Thread.sleep(8000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}

		};
		// Set before the first Connect so events from that connection reach this listener.
		pushManager.setPushEventListener(pushEventListener);

		loginSuccess = false;

		// A failed or throwing Connect waits 8 seconds and tries again; the loop also sleeps once
		// after a success before it exits.
		while (!loginSuccess && isRuning) {
			try {
				loginSuccess = pushManager.Connect(loginMsg);
			} catch (Exception e) {
				e.printStackTrace();

			}

			try {
				Thread.sleep(8000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}



}
