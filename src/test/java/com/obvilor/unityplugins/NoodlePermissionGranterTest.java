/*
 * Drives NoodlePermissionGranter through Robolectric. Enums 0, 1 and 2 name Bluetooth, Bluetooth
 * admin and coarse location. grantPermission is expected to request only permissions not yet
 * granted, through a fragment that is gone once answered, and to send PERMISSION_GRANTED or
 * PERMISSION_DENIED to Unity. checkPermission, checkLocationEnabled and enableLocation are checked
 * against granted permissions, the SDK level and the Settings.Secure location mode. Messages to
 * Unity are read back from the log, since the UnityPlayer used here logs each UnitySendMessage,
 * and the main looper is idled after each grant so queued work has run before assertions.
 */
package com.obvilor.unityplugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoodlePermissionGranterTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh activity per test keeps started intents, fragments and granted permissions from
        // carrying over, and Robolectric clears ShadowLog between tests, so sentToUnity sees only
        // this test's messages.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Collects, in order, the texts logged under the UnityPlayer tag; each has the form
     * gameObject.method(message).
     */
    private List<String> sentToUnity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void permissionEnumsMapInOrderAndOthersThrow() throws Exception {
        assertEquals(Manifest.permission.BLUETOOTH, NoodlePermissionGranter.getPermissionStringFromEnumInt(0));
        assertEquals(Manifest.permission.BLUETOOTH_ADMIN, NoodlePermissionGranter.getPermissionStringFromEnumInt(1));
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, NoodlePermissionGranter.getPermissionStringFromEnumInt(2));
        // Enums past 2 are expected to throw here, while grantPermission and checkPermission below
        // are expected to answer denied or false for such enums.
        assertThrows(Exception.class, () -> NoodlePermissionGranter.getPermissionStringFromEnumInt(3));
    }

    /** Asks for enum 2 with Bluetooth granted, checks what is requested, and answers with results. */
    private void requestAndAnswer(int... results) {
        // With only Bluetooth granted, passing enum 2 alone is expected to produce a request for
        // Bluetooth admin and coarse location, the two not yet granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);

        NoodlePermissionGranter.grantPermission(activity, 2);
        // Idling runs queued main-thread work, so the request intent and the fragment exist before
        // they are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // The framework sends the permission request out as a started intent, which the shadow
        // records, with the names under EXTRA_REQUEST_PERMISSIONS_NAMES.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] requested = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[] {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION}, requested);
        // While the request is pending, one fragment is attached and nothing has been sent to
        // Unity yet.
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        assertTrue(sentToUnity().isEmpty());

        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, requested)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // receiveResult routes the answer back by the request intent to whoever asked; the results
        // array lines up index for index with the requested names.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment is expected to remove itself once answered, so no fragment is left behind
        // after a request.
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void grantPermissionRequestsThoseNotGrantedAndSendsDeniedWhenOneIsDenied() {
        requestAndAnswer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);

        // One denial among the results is enough for a single PERMISSION_DENIED message.
        assertEquals(List.of("NoodlePermissionGranter.permissionRequestCallbackInternal(PERMISSION_DENIED)"), sentToUnity());
    }

    @Test
    public void grantPermissionSendsGrantedWhenTheDialogGrantsAll() {
        requestAndAnswer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);

        assertEquals(List.of("NoodlePermissionGranter.permissionRequestCallbackInternal(PERMISSION_GRANTED)"), sentToUnity());
    }

    @Test
    public void grantPermissionRequestsNothingAndSendsGrantedWhenAllAreGranted() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Repeated enums with every permission already granted should start no request and attach
        // no fragment, and should send exactly one message.
        NoodlePermissionGranter.grantPermission(activity, 0, 1, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
        assertEquals(List.of("NoodlePermissionGranter.permissionRequestCallbackInternal(PERMISSION_GRANTED)"), sentToUnity());
    }

    @Test
    public void grantPermissionWithUnknownEnumSendsDeniedToUnity() {
        // Enum 7 is unknown: no request starts, and Unity gets PERMISSION_DENIED rather than the
        // exception that getPermissionStringFromEnumInt throws.
        NoodlePermissionGranter.grantPermission(activity, 7);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("NoodlePermissionGranter.permissionRequestCallbackInternal(PERMISSION_DENIED)"), sentToUnity());
    }

    @Test
    public void checkPermissionAnswersGrantedOnlyForAGrantedKnownEnum() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);

        assertTrue(NoodlePermissionGranter.checkPermission(activity, 0));
        assertFalse(NoodlePermissionGranter.checkPermission(activity, 1));
        // Enum 5 is unknown and counts as not granted instead of throwing.
        assertFalse(NoodlePermissionGranter.checkPermission(activity, 5));
    }

    @Test
    public void belowApi23EverythingCountsAsGranted() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static final, so ReflectionHelpers is needed to change it, and the finally
        // block restores it so later tests see the configured level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            // Runtime permissions begin at API 23, so here a grant is expected to report granted
            // at once, with no looper idle, and location counts as enabled.
            NoodlePermissionGranter.grantPermission(activity, 1);
            assertEquals(List.of("NoodlePermissionGranter.permissionRequestCallbackInternal(PERMISSION_GRANTED)"), sentToUnity());
            assertTrue(NoodlePermissionGranter.checkPermission(activity, 1));
            assertTrue(NoodlePermissionGranter.checkLocationEnabled(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void enableLocationOpensLocationSettings() {
        NoodlePermissionGranter.enableLocation(activity);

        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void locationCountsAsEnabledInEveryModeButOff() {
        // Every LOCATION_MODE except LOCATION_MODE_OFF should count as enabled; each mode is
        // written straight into Settings.Secure on the activity's resolver.
        int[] onModes = {Settings.Secure.LOCATION_MODE_HIGH_ACCURACY, Settings.Secure.LOCATION_MODE_BATTERY_SAVING,
                Settings.Secure.LOCATION_MODE_SENSORS_ONLY};
        for (int mode : onModes) {
            Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
            assertTrue("mode " + mode, NoodlePermissionGranter.checkLocationEnabled(activity));
        }
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        assertFalse(NoodlePermissionGranter.checkLocationEnabled(activity));
    }
}
