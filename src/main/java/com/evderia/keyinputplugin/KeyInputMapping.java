/*
 * Turns a remote's media rewind, play/pause and fast-forward keys into F10, F11 and F12 for Unity.
 * init installs a key listener on whichever view has focus in Unity's activity. For key down and
 * key up events of those three keys, the listener builds a substitute KeyEvent and passes it
 * straight to the activity's onKeyDown or onKeyUp, then consumes the original. Every other key or
 * action is left to normal handling. A view must hold focus when init runs, because the listener
 * is attached to getCurrentFocus().
 */
package com.evderia.keyinputplugin;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.unity3d.player.UnityPlayer;

@SuppressWarnings("unused")
public class KeyInputMapping {

    /**
     * These three constants set the key codes Unity receives: rewind arrives as F10, play/pause as
     * F11 and fast-forward as F12.
     */
    private static final int rewindKeyCode = KeyEvent.KEYCODE_F10;
    private static final int playKeyCode = KeyEvent.KEYCODE_F11;
    private static final int fastForwardKeyCode = KeyEvent.KEYCODE_F12;

    public static void init() {
        Log.i("KEY_MAPPING_PLUGIN", "Initializing amazon remote key input plugin");
        // setOnKeyListener keeps a single listener per view, so this replaces any earlier one on
        // the focused view.
        UnityPlayer.currentActivity.getCurrentFocus().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.i("KEY_MAPPING_PLUGIN", "Key pressed");
                boolean result;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                        InvokeUnityKeyDown(event, rewindKeyCode);
                        result = true;
                    }
                    else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        InvokeUnityKeyDown(event, playKeyCode);
                        result = true;
                    }
                    else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                        InvokeUnityKeyDown(event, fastForwardKeyCode);
                        result = true;
                    }
                    else {
                        // Returning false lets the view process any other key as it normally
                        // would.
                        result = false;
                    }
                }
                else if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                        InvokeUnityKeyUp(event, rewindKeyCode);
                        result = true;
                    }
                    else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        InvokeUnityKeyUp(event, playKeyCode);
                        result = true;
                    }
                    else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                        InvokeUnityKeyUp(event, fastForwardKeyCode);
                        result = true;
                    }
                    else {
                        result = false;
                    }
                }
                else {
                    // Actions other than down and up, such as ACTION_MULTIPLE, are not consumed.
                    result = false;
                }
                return result;
            }
        });
    }

    private static void InvokeUnityKeyDown(KeyEvent original, int keyCode) {
        KeyEvent unityEvent = mapKey(original, keyCode);
        UnityPlayer.currentActivity.onKeyDown(keyCode, unityEvent);
    }

    private static void InvokeUnityKeyUp(KeyEvent original, int keyCode) {
        KeyEvent unityEvent = mapKey(original, keyCode);
        UnityPlayer.currentActivity.onKeyUp(keyCode, unityEvent);
    }

    private static KeyEvent mapKey(KeyEvent original, int keyCode) {
        // The new event keeps only the original action and the substituted code, so fields such as
        // repeat count, meta state and event time are not carried over.
        return new KeyEvent(original.getAction(), keyCode);
    }
}
