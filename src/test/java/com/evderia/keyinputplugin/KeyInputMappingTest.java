/*
 * Checks that after KeyInputMapping.init the focused view hands media rewind, play/pause and
 * fast-forward presses to the activity's onKeyDown and onKeyUp as other codes and reports them
 * consumed, while letter keys and ACTION_MULTIPLE events stay unconsumed and never reach the
 * activity. A recording Activity subclass stands for Unity's activity. setUp gives it a focused
 * view through the shadow, so dispatchKeyEvent has a target, and sets UnityPlayer.currentActivity
 * before calling init.
 */
package com.evderia.keyinputplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyInputMappingTest {
    /** Plays Unity's activity: records the key events it is handed. */
    public static class UnityActivity extends Activity {
        /**
         * Each entry holds the callback, the keyCode argument and the event's own code, so a test
         * can see whether the two agree.
         */
        final List<String> received = new ArrayList<>();

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            received.add("down " + keyCode + " " + event.getKeyCode());
            return true;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            received.add("up " + keyCode + " " + event.getKeyCode());
            return true;
        }
    }

    private UnityActivity activity;
    private View focused;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        focused = new View(activity);
        shadowOf(activity).setCurrentFocus(focused);
        UnityPlayer.currentActivity = activity;
        KeyInputMapping.init();
    }

    @Test
    public void mediaKeysReachUnityActivityAsMappedCodes() {
        int[] keys = {KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD};
        for (int key : keys) {
            assertTrue(focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertTrue(focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key)));
        }

        // Each media key is expected to arrive as 140, 141 and 142 in the order sent, and the
        // event's own code must match the argument, so the activity sees the mapped value both
        // ways.
        assertEquals(Arrays.asList("down 140 140", "up 140 140", "down 141 141", "up 141 141",
                "down 142 142", "up 142 142"), activity.received);
    }

    @Test
    public void otherKeysAndActionsPassThrough() {
        assertFalse(focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // ACTION_MULTIPLE with a repeat count of 2 on a media key is expected to pass through, so
        // only down and up actions are mapped.
        assertFalse(focused.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_MEDIA_REWIND, 2)));

        // The list is empty, so unmapped events are not forwarded to the activity either.
        assertTrue(activity.received.isEmpty());
    }
}
