/*
 * Checks that BluetoothSettingsOpener.OpenBluetoothSettings starts the system Bluetooth settings
 * screen from the activity held in UnityPlayer.currentActivity.
 */
package com.draviria.bluetoothsettingsopener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSettingsOpenerTest {
    @Test
    public void opensBluetoothSettingsFromUnityActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // OpenBluetoothSettings takes no activity, so the test puts its own in this static field
        // first and then looks for the started intent on that activity.
        UnityPlayer.currentActivity = activity;

        BluetoothSettingsOpener.OpenBluetoothSettings();

        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
