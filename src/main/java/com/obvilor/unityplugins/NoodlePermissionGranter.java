/*
 * Manages Android runtime permissions for Unity. Integers 0, 1 and 2 stand for BLUETOOTH,
 * BLUETOOTH_ADMIN and ACCESS_COARSE_LOCATION. On API 23 and above, grantPermission checks all
 * three permissions and requests any that are missing through a temporary view-less Fragment. The
 * outcome goes back to Unity as a string through UnitySendMessage. checkPermission and
 * checkLocationEnabled answer synchronously with a boolean. enableLocation opens the system
 * location settings. Below API 23, permissions are reported as granted without any check.
 */
package com.obvilor.unityplugins;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class NoodlePermissionGranter {
    /**
     * These strings are the only payloads sent to the Unity callback method.
     */
    private static final String PERMISSION_GRANTED = "PERMISSION_GRANTED";
    private static final String PERMISSION_DENIED = "PERMISSION_DENIED";
    /**
     * The receiving GameObject and method must exist in Unity under exactly these names for
     * UnitySendMessage to deliver anything.
     */
    private static final String UNITY_CALLBACK_GAMEOBJECT_NAME = "NoodlePermissionGranter";
    private static final String UNITY_CALLBACK_METHOD_NAME = "permissionRequestCallbackInternal";

    /**
     * This list is static and process-wide; addToGrantlist appends to it, duplicates included, and
     * clearGrantlist empties it.
     */
    private static final ArrayList<Integer> permissionsToGrant = new ArrayList<Integer>();

    /**
     * Any value other than 0, 1 or 2 logs an error and throws a plain Exception. For example, 3
     * throws "Error. Unknown permissionEnum 3", so callers must catch it.
     */
    public static String getPermissionStringFromEnumInt(int permissionEnum) throws Exception {
        String permission;

        switch (permissionEnum) {
            case 0:
                permission = Manifest.permission.BLUETOOTH;
                break;
            case 1:
                permission = Manifest.permission.BLUETOOTH_ADMIN;
                break;
            case 2:
                permission = Manifest.permission.ACCESS_COARSE_LOCATION;
                break;
            default: {
                String errorString = String.format("Error. Unknown permissionEnum %d", permissionEnum);
                Log.e("NoodlePermissionGranter", "Error. Unknown permissionEnum " + permissionEnum);
                throw new Exception(errorString);
            }
        }
        return permission;
    }

    public static void clearGrantlist() {
        permissionsToGrant.clear();
    }

    public static void addToGrantlist(int permissionEnum) {
        permissionsToGrant.add(permissionEnum);
    }

    /**
     * Only permissionEnum is passed on, and the two-argument overload uses it as the request code;
     * p2, p3 and p4 have no effect.
     */
    public static void grantPermission(final Activity activity, int permissionEnum, int p2, int p3, int p4) {
       grantPermission(activity, permissionEnum);
    }

    /**
     * Unity hears back once per call. The reply is immediate below API 23, when nothing is
     * missing, or on error; otherwise it comes later from the fragment's result callback.
     */
    public static void grantPermission(final Activity activity, int PERMISSIONS_REQUEST_CODE) {
        Log.i("NoodlePermissionGranter", "grantPermission " + PERMISSIONS_REQUEST_CODE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.i("NoodlePermissionGranter", "Build.VERSION.SDK_INT < 23 (" + Build.VERSION.SDK_INT + ")");
            // only need to do this on android 6/23+
            UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, PERMISSION_GRANTED);
        } else {
            // An exception thrown anywhere in this block, including for an unknown enum, is turned
            // into a PERMISSION_DENIED message by the catch below.
            try {
                // validates the requested enum; throws for unknown values
                getPermissionStringFromEnumInt(PERMISSIONS_REQUEST_CODE);

                // The list is final so that the anonymous Fragment can read it later in onStart.
                final ArrayList<String> toRequestList = new ArrayList<String>();

                // All three permissions are checked whatever the requested enum is. For example, a
                // call with 2 while BLUETOOTH is missing also asks for BLUETOOTH.
                int isAlreadyGranted = activity.checkCallingOrSelfPermission(getPermissionStringFromEnumInt(0));

                if (isAlreadyGranted == PackageManager.PERMISSION_GRANTED) {
                    Log.i("NoodlePermissionGranter", getPermissionStringFromEnumInt(0) + " already granted");
                } else {
                    toRequestList.add(getPermissionStringFromEnumInt(0));
                }

                isAlreadyGranted = activity.checkCallingOrSelfPermission(getPermissionStringFromEnumInt(1));

                if (isAlreadyGranted == PackageManager.PERMISSION_GRANTED) {
                    Log.i("NoodlePermissionGranter", getPermissionStringFromEnumInt(1) + "already granted");
                } else {
                    toRequestList.add(getPermissionStringFromEnumInt(1));
                }

                isAlreadyGranted = activity.checkCallingOrSelfPermission(getPermissionStringFromEnumInt(2));

                if (isAlreadyGranted == PackageManager.PERMISSION_GRANTED) {
                    Log.i("NoodlePermissionGranter", getPermissionStringFromEnumInt(2) + "already granted");
                } else {
                    toRequestList.add(getPermissionStringFromEnumInt(2));
                }

                // When every permission is already held, no fragment is created and Unity is told
                // at once that they are granted.
                if (toRequestList.size() == 0) {
                    Log.i("NoodlePermissionGranter", "no permissions needed");
                    UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, PERMISSION_GRANTED);
                } else {
                    FragmentManager fm = activity.getFragmentManager();
                    // The Fragment exists only to call requestPermissions, because results are
                    // delivered to that same fragment's onRequestPermissionsResult. It captures
                    // fm, toRequestList and the request code.
                    Fragment myFragment = new Fragment() {
                        @Override
                        public void onStart()
                        {
                            super.onStart();
                            Log.i("NoodlePermissionGranter","fragment start");
                            // requestArray[0] cannot be out of range, because the fragment is only
                            // created when the list is non-empty.
                            String[] requestArray = toRequestList.toArray(new String[toRequestList.size()]);

                            Log.i("NoodlePermissionGranter","fragment start " + requestArray[0]);
                            // The request code sent here is the one checked in
                            // onRequestPermissionsResult to match the answer.
                            requestPermissions(requestArray, PERMISSIONS_REQUEST_CODE);
                        }

                        @Override
                        public void onRequestPermissionsResult(int requestCode,
                                                               String permissions[],
                                                               int[] grantResults) {
                            Log.i("NoodlePermissionGranter","onRequestPermissionsResult");
                            // A result with any other request code is ignored, so no message is
                            // sent and the fragment is not removed.
                            if (requestCode == PERMISSIONS_REQUEST_CODE) {
                                // Unity hears granted only when every requested permission was.
                                String answer = grantResults.length > 0 ? PERMISSION_GRANTED : PERMISSION_DENIED;
                                // One denial is enough to flip the answer. For example, [GRANTED,
                                // DENIED] gives PERMISSION_DENIED, and an empty result array also
                                // gives PERMISSION_DENIED.
                                for (int i = 0; i < grantResults.length; i++) {
                                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                        Log.i("NoodlePermissionGranter Granted", permissions[i]);
                                    } else {
                                        Log.i("NoodlePermissionGranter Denied", permissions[i]);
                                        answer = PERMISSION_DENIED;
                                    }
                                }

                                // remove the temporary fragment
                                FragmentTransaction fragTransaction = fm.beginTransaction();
                                // The fragment removes itself through the captured FragmentManager
                                // before Unity is notified.
                                fragTransaction.remove(this);
                                fragTransaction.commit();
                                UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, answer);
                            }
                        }
                    };
                    FragmentTransaction transaction = fm.beginTransaction();
                    // Container id 0 adds the fragment without attaching it to any view container.
                    transaction.add(0, myFragment);
                    transaction.commit();
                }
            } catch (Exception ex) {
                Log.w("[NoodlePermissionGranter]", String.format("Unable to request permission: %s", ex.getMessage()));
                UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, PERMISSION_DENIED);
            }
        }
    }

    /**
     * Returns true below API 23. Otherwise it returns true only if the mapped permission is
     * granted. An unknown enum is caught and gives false; for example, checkPermission(activity,
     * 5) returns false.
     */
    public static boolean checkPermission(final Activity activity, int permissionEnum) {
        boolean result;

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Log.i("NoodlePermissionGranter", "Build.VERSION.SDK_INT < 23 (" + Build.VERSION.SDK_INT + ")");
                // only need to do this on android 6/23+
                result = true;
            } else {
                int checkResult = activity.checkCallingOrSelfPermission(getPermissionStringFromEnumInt(permissionEnum));
                Log.i("NoodlePermissionGranter", "checking permission " + getPermissionStringFromEnumInt(permissionEnum) + " returns " + checkResult);

                if (checkResult != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                }
                else {
                    result = true;
                }
            }
        } catch (Exception ex) {
            Log.w("[NoodlePermissionGranter]", String.format("Unable to check permission: %s", ex.getMessage()));
            result = false;
        }

        return result;
    }

    /**
     * The settings screen is only launched; the method does not wait for the user or report
     * whether location was turned on.
     */
    public static void enableLocation(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }

    /**
     * Below API 23 this returns true without reading settings. Otherwise LOCATION_MODE is read,
     * and only high-accuracy, battery-saving or sensors-only modes count as enabled.
     */
    public static boolean checkLocationEnabled(Activity activity) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            // If the setting is missing, the exception is only printed and locationMode stays
            // LOCATION_MODE_OFF, so the result is false.
            try {
                locationMode =
                        Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            switch (locationMode) {
                case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                    result = true;
                    break;
                default:
                    result = false;
                    break;
            }
        }
        return result;
    }
}
