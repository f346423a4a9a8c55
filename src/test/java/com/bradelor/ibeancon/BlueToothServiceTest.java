/*
 * Drives BlueToothService's beacon scan under Robolectric. Setup turns on Bluetooth LE, grants
 * location permissions and builds MainActivity, which starts the service; Host.startService then
 * creates it. Each test hands scan results to the LE scan callbacks the service registered, then
 * watches Backend's recorded requests, the scheduled alarms and the shown notifications for the
 * service's response. Teardown ends the scan loop by clearing SystemEnv.appBlueToothConfig and
 * joining the service's threads. Backend is reset on both sides so that request lists start empty.
 */
package com.bradelor.ibeancon;

import static com.bradelor.testing.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;
import com.bradelor.views.me.NotificationDetailActivity;
import com.bradelor.views.product.ProductDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Beacon promotions: the scan of BlueToothService with Robolectric's Bluetooth, against the stand-in's promotions. */
@RunWith(RobolectricTestRunner.class)
public class BlueToothServiceTest {
    private Application app;
    private BlueToothService service;

    @Before
    public void startWithBluetooth() throws Exception {
        // Clears the recorded requests so askedBeacons sees only this test's pushPromotion calls.
        Backend.reset();
        app = RuntimeEnvironment.getApplication();
        // This is a static list that would otherwise keep devices from an earlier test in the same
        // process.
        BlueTooThManager.deviceList.clear();
        // a new process: the beacon service has not been started yet
        Field started = MainActivity.class.getDeclaredField("isInitBlueToothService");
        started.setAccessible(true);
        started.set(null, false);
        // LE support, location permissions and an enabled adapter are all set before the activity
        // and service come up, so the scan can begin.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Finds the BlueToothService intent the activity started, then runs create and
        // startCommand on it; null means no such start came within ten seconds.
        service = Host.startService(BlueToothService.class);
        assertNotNull(service);
    }

    /** Ends the scan loop of the service, which runs for the life of the process. */
    @After
    public void stopScanLoop() throws InterruptedException {
        SystemEnv.appBlueToothConfig = false;
        SystemEnv.setForbiddenNotify(true);
        // Notifications stay forbidden while the threads wind down, then are allowed again for the
        // next test; each join waits at most 15 s.
        for (Thread thread : Host.threadsOf(BlueToothService.class)) {
            thread.join(15000);
        }
        SystemEnv.setForbiddenNotify(false);
        Backend.reset();
    }

    /** An iBeacon advert with this major and the fair's service data (16-bit UUID FFF0), as a booth beacon sends. */
    private static byte[] advert(int major) {
        // The record has 62 bytes: a header at 0 to 8, the major big-endian at 25 and 26, and
        // service data at 30 to 35; the rest stays zero. For 10001 (0x2711) this gives record[25]
        // = 0x27 and record[26] = 0x11.
        byte[] record = new byte[62];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        record[25] = (byte) (major >> 8);
        record[26] = (byte) major;
        record[29] = (byte) 0xC5;
        byte[] service = {0x05, 0x16, (byte) 0xF0, (byte) 0xFF, 0x01, 0x02};
        System.arraycopy(service, 0, record, 30, service.length);
        return record;
    }

    /** The host hands the adverts of these beacons to the scan under way. */
    private static void beaconsInRange(int... majors) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Waits until the service has registered a scan callback, since adverts handed over
        // earlier would reach no one.
        assertTrue(idleUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty(), 6000));
        for (int major : majors) {
            // The address is built from the major, so each beacon is a distinct device: 10001
            // gives 00:11:22:33:27:11.
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(String.format("00:11:22:33:%02X:%02X", major >> 8, major & 0xFF));
            shadowOf(device).setName("Booth beacon");
            // Iterates over a copy, so the loop is unaffected if handling an advert changes the
            // registered callbacks.
            for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                callback.onLeScan(device, -60, advert(major));
            }
        }
    }

    private static List<String> askedBeacons() {
        // Gives the ibeaconId of each pushPromotion request in arrival order; the major is
        // compared as a string.
        return Backend.requests("promotion/pushPromotion.cf").stream().map(p -> p.get("ibeaconId")).collect(Collectors.toList());
    }

    @Test
    public void newBeaconShowsItsPromotionWhichOpensTheProduct() throws Exception {
        beaconsInRange(10001);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The promotion shows only once an alarm fires, so the test fires the first scheduled
        // alarm itself.
        assertTrue(idleUntil(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty(), 10000));
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 5000));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Brightway headphones week", shown.extras.getString(Notification.EXTRA_TITLE));

        // The app's task is reported as running before the notification's intent is sent.
        Host.appRunning();
        shown.contentIntent.send();
        assertTrue(idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        NotificationDetailActivity detail = Host.startNext();
        assertEquals("Brightway headphones week", ((TextView) detail.findViewById(R.id.tv_plan_name)).getText().toString());
        // Opening the detail screen sends exactly one updatePotentialCustomer request.
        assertTrue(idleUntil(() -> Backend.requests("favorite/updatePotentialCustomer.cf").size() == 1, 5000));
        detail.findViewById(R.id.ll_product).performClick();
        Intent product = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(101, product.getIntExtra("productId", -1));
    }

    @Test
    public void beaconSeenWithinTenMinutesIsNotAskedAgain() {
        beaconsInRange(10001, 10002);
        // Waits for one request per beacon, two in all.
        assertTrue(idleUntil(() -> askedBeacons().size() == 2, 12000));
        // The condition never holds, so this just runs the looper for 4.5 s, giving the service
        // time to send any repeat request.
        idleUntil(() -> false, 4500);
        assertEquals(List.of("10001", "10002"), askedBeacons());
    }

    @Test
    public void aDestroyedServiceEndsItsScan() throws Exception {
        // After setup exactly one thread of the service's classes is alive.
        assertEquals(1, Host.threadsOf(BlueToothService.class).size());
        // Calls onDestroy directly; the scan thread must end within 8 s of that.
        service.onDestroy();
        for (Thread thread : Host.threadsOf(BlueToothService.class)) {
            thread.join(8000);
            assertFalse(thread.isAlive());
        }
    }
}
