/*
 * Opens the system Bluetooth settings screen for Unity by starting an ACTION_BLUETOOTH_SETTINGS
 * intent from UnityPlayer's current activity.
 */
package com.draviria.bluetoothsettingsopener;

import android.content.Intent;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

@SuppressWarnings("unused")
public class BluetoothSettingsOpener {
    public static void OpenBluetoothSettings() {
        Intent intentOpenBluetoothSettings = new Intent();
        intentOpenBluetoothSettings.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        UnityPlayer.currentActivity.startActivity(intentOpenBluetoothSettings);
    }
}
