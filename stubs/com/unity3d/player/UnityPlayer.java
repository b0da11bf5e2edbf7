// Stand-in for Unity's engine class, which no registry serves: only the members that the plug-ins
// call. A game has Unity's real class, so the packaged jar leaves this one out.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Writes what Unity would receive to the log. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs; Unity's own class calls that GameObject's method.
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
