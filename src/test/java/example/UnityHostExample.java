/*
 * Runs the three plug-ins in turn against one Robolectric activity that plays Unity's player
 * activity, and prints what each does instead of asserting. The activity goes into
 * UnityPlayer.currentActivity first, because the opener and the key mapping take no activity. The
 * run then reads back the Bluetooth settings intent and, after KeyInputMapping.init, dispatches
 * media and letter keys through the focused view. It then checks permissions, asks for enum 2 and
 * answers the dialog, asks for unknown enum 9, and opens location settings. Messages to Unity
 * appear on standard output because ShadowLog streams every log line there.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.draviria.bluetoothsettingsopener.BluetoothSettingsOpener;
import com.evderia.keyinputplugin.KeyInputMapping;
import com.obvilor.unityplugins.NoodlePermissionGranter;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** The start: plays Unity's part and calls each plug-in as a game's script would. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /** Stands for Unity's player activity: one focused view, and the key codes it is handed. */
    public static class UnityPlayerActivity extends Activity {
        /**
         * Created in onCreate and set as the content view, so it exists and is attached once
         * setup() returns.
         */
        View focused;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            focused = new View(this);
            setContentView(focused);
        }

        /**
         * Both callbacks print the code they are handed and report the key handled, so a mapped
         * key dispatched through the view reads as consumed.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            System.out.println("Unity onKeyDown " + keyCode);
            return true;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            System.out.println("Unity onKeyUp " + keyCode);
            return true;
        }
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Robolectric keeps the window's focus in a field of its own.
        shadowOf(activity).setCurrentFocus(activity.focused);
        UnityPlayer.currentActivity = activity;

        BluetoothSettingsOpener.OpenBluetoothSettings();
        System.out.println("started " + shadowOf(activity).getNextStartedActivity().getAction());

        KeyInputMapping.init();
        View focused = activity.focused;
        // Rewind is expected to be mapped and consumed on both down and up, while A is expected to
        // print false.
        System.out.println("rewind down consumed: " + focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND)));
        System.out.println("rewind up consumed: " + focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_REWIND)));
        System.out.println("A down consumed: " + focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        // The grantlist methods are called on the class, so the list they change belongs to no
        // activity and applies to every later granter call in this run.
        NoodlePermissionGranter.clearGrantlist();
        NoodlePermissionGranter.addToGrantlist(2);
        // No permission has been granted to the application yet, so this loop prints each enum's
        // state before the grant below.
        for (int permission = 0; permission < 3; permission++) {
            System.out.println("checkPermission " + permission + ": " + NoodlePermissionGranter.checkPermission(activity, permission));
        }

        // Bluetooth was granted at install, so the other two are requested.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
        NoodlePermissionGranter.grantPermission(activity, 2);
        // Idled so the permission request has been started before its intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] requested = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        System.out.println("requested " + Arrays.toString(requested));
        // The system's dialog: the first granted, the second denied.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // One grant and one denial should make the granter send PERMISSION_DENIED to Unity, and
        // the idle that follows lets the answer be handled.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, requested)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();

        // Enum 9 is unknown, so no request is expected, only a denial sent to Unity.
        NoodlePermissionGranter.grantPermission(activity, 9);

        NoodlePermissionGranter.enableLocation(activity);
        System.out.println("started " + shadowOf(activity).getNextStartedActivity().getAction());
        // Nothing here sets Settings.Secure.LOCATION_MODE, so this prints the answer for the mode
        // the emulated settings start with.
        System.out.println("location enabled: " + NoodlePermissionGranter.checkLocationEnabled(activity));
    }
}
