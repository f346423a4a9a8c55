/*
 * A started service that runs one background thread. In a loop, the thread scans for beacons and
 * picks at most one whose major value has not been posted in the last ten minutes. It posts that
 * value to the promotion endpoint and shows the notification that comes back. onStartCommand
 * starts the thread only when none is recorded, and onDestroy clears the field the thread checks,
 * which ends its loop. Between cycles, the state kept is the id map and the notification counter.
 */
package com.bradelor.ibeancon;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.bradelor.app.SystemEnv;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.notification.ShowNotificationReceiver;
import com.bradelor.parse.result.PushPromotionJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.NotificationUtil;
import com.bradelor.vo.local.NotificationDTO;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlueToothService extends Service {
	public static final String TAG = BlueToothService.class.getSimpleName();
	private volatile ZeroMQMessageTask zeroMQMessageTask;
	/**
	 * Maps a beacon id, as a decimal string, to the time in milliseconds it was last allowed to
	 * post.
	 */
	private Map<String, Long> idMap = new HashMap<String, Long>();
	private static int notificationId = 0;
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (zeroMQMessageTask == null) {
			zeroMQMessageTask = new ZeroMQMessageTask();
			zeroMQMessageTask.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/** The loop ends at its next cycle; a service started again runs a new one. */
	@Override
	public void onDestroy() {
		zeroMQMessageTask = null;
		super.onDestroy();
	}
	
	private static int getNotificationId(){
		// Cycles through 15 to 29: starting from 0 it yields 16, 17, … 29, then (29 + 1) % 15 + 15
		// = 15, then 16 again.
		notificationId=(notificationId+1)%15+15;
		return notificationId;
		
	}

	/**
	 * Returns true and records the current time when the id is new or was last allowed more than
	 * 600000 ms (ten minutes) ago. Otherwise it returns false and keeps the stored time, so the
	 * window counts from the last allowed post.
	 */
	private boolean checkIbeanconId(int id){
		if(idMap== null){
			idMap = new HashMap<String, Long>();
		}
		boolean flag = true;
		if(idMap.containsKey(""+id)){
			Long time = idMap.get(""+id);
			long now = System.currentTimeMillis();
			if(now-time>600000L){
				idMap.put(""+id, System.currentTimeMillis());
			}else{
				flag = false;
			}
		}else{
			idMap.put(""+id, System.currentTimeMillis());
		}
		return flag;
	}
	
	/**
	 * Each cycle scans for one second, posts for at most one beacon, stops scanning and then
	 * sleeps three seconds. The loop runs until SystemEnv.forbiddenNotify() returns true or the
	 * service is destroyed.
	 */
	private class ZeroMQMessageTask extends Thread {
		private BlueTooThManager blueTooThManager;

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
		public ZeroMQMessageTask() {
			try {
				// The LE scan API needs API 18; on older releases the manager stays null and the
				// loop only sleeps.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			          this.blueTooThManager = new BlueTooThManager(new BlueToothAdapter() {});
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void run() {
			while (!SystemEnv.forbiddenNotify() && zeroMQMessageTask == this) {
				try {
					if (this.blueTooThManager != null) {
						if (this.blueTooThManager.isEnable()) {
							this.blueTooThManager.scanLeDevice(true);
							Thread.currentThread().sleep(1000);
							// Walks a copy, so results that scan callbacks add in the meantime do
							// not change the list being read.
							List<BluetoothDeviceAndRssi> deviceList = new ArrayList<BluetoothDeviceAndRssi>(BlueTooThManager.deviceList);
							final int count = deviceList.size();
							int pushCount = 0;
							for (int i = 0; i < count && pushCount < 1; i++) {
								try {
									// The major field is read as hex. An entry that fails to parse
									// is skipped by the empty catch below and does not count
									// toward the one post.
									int ibeaconId = Integer.parseInt(
											deviceList.get(i).getMajor(), 16);
									if (checkIbeanconId(ibeaconId)) {
										pushCount++;
										RequestParams params = new RequestParams();
										params.put("ibeaconId", ibeaconId);
										// Posts synchronously on this thread; on success with
										// data, a notification is shown carrying the serialized
										// DTO and type 8.
										HttpUtil.postSync(getApplication(),
												"promotion/pushPromotion.cf", params,
												new CantonAsyncHttpResponseHandler<PushPromotionJsonResult>(
														getApplicationContext(),
														PushPromotionJsonResult.class) {
											@Override
											public void success(
													PushPromotionJsonResult json) {
												if (json != null
														&& json.isSuccess()) {
													NotificationDTO notificationDTO = json.getData();
													if (notificationDTO != null) {
														Intent intent = new Intent(
																BlueToothService.this,
																ShowNotificationReceiver.class);
														intent.putExtra(
																"notification",
																GsonUtil.ser(notificationDTO));
														intent.putExtra(
																"type",
																8);
														int notificationId = BlueToothService
																.getNotificationId();
														NotificationUtil
																.pushShowNotificationReceiver(
																		BlueToothService.this,
																		intent,
																		notificationId,
																		notificationDTO
																				.getPlanName(),
																		notificationDTO
																				.getDescription());
													}
												}
											}

											@Override
											public void failure(
													PushPromotionJsonResult json) {
											}
										});
									}
								} catch (Exception e) {
								}
							}
							this.blueTooThManager.scanLeDevice(false);
						}
					}
					Thread.currentThread().sleep(3000);
				} catch (Exception e) {
					Log.w(TAG, "scan push error:"+e.getMessage(),e);
					// After any error, scanning is stopped and the thread waits ten seconds before
					// the next cycle.
					this.blueTooThManager.scanLeDevice(false);
					try {
						Thread.currentThread().sleep(10000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}
}
