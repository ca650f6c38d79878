/*
 * Checks that the game activity's GL view forwards touches, window focus, soft-keyboard deletes
 * and engine dialog results to the engine's NativeInterface calls, read back in order through
 * Engine.calls(). Each test starts KaptainBraweABraweNewWorld, waits until the GL thread has run
 * everything queued during the start, and clears the log, so only the test's own calls are
 * compared. Engine calls from the view are queued on the GL thread, so a test waits on
 * awaitGlThread again before reading them. Dialogs also need the main looper run first.
 */
package net.sourceforge.valbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.g5e.kbrawe.android.KaptainBraweABraweNewWorld;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import engine.Engine;

/**
 * The game engine's glue: input, keyboard and dialogs reach the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class GameGlueTest {
    private Activity activity;

    @Before
    public void launch() throws InterruptedException {
        activity = Robolectric.buildActivity(KaptainBraweABraweNewWorld.class).setup().get();
        // Lets calls queued while the activity started run before the log is cleared, so they
        // cannot land in a test's list.
        awaitGlThread();
        ShadowLog.clear();
    }

    // Work queued on the GL thread has run once a later event has.
    private void awaitGlThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        activity.GlView.queueEvent(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        // Fails the test after 5 seconds, rather than hanging, if the GL thread never runs the
        // event.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * Builds and dispatches an event with the given action and pointer count, and returns whether
     * the GL view handled it. Pointer i has id i and sits at (10(i+1), 20(i+1)), so pointer 0 is
     * at (10, 20) and pointer 1 at (20, 40).
     */
    private boolean touch(int action, int pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 * (i + 1);
            coords[i].y = 20 * (i + 1);
        }
        // Down and event time are 0, there is no meta or button state, precision is 1 on both
        // axes, and device, edge flags, source and flags are all 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        boolean handled = activity.GlView.dispatchTouchEvent(event);
        // As the framework does once dispatch returns, so the next event may reuse it.
        event.recycle();
        return handled;
    }

    @Test
    public void touchesReachTheEngineForEveryPointerWithTheMappedAction() throws InterruptedException {
        // Pointer index 1 shifted into the action's index bits, so ACTION_POINTER_DOWN | second
        // marks the second pointer as the one going down.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The GL thread waits until every event has been dispatched and recycled.
        final CountDownLatch dispatched = new CountDownLatch(1);
        activity.GlView.queueEvent(new Runnable() {
            public void run() {
                try {
                    // Bounded, so a failing test cannot keep the GL thread blocked; an interrupt
                    // just ends the wait.
                    dispatched.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
        });
        // Dispatch must report handled for down, pointer down, move, pointer up and up while the
        // GL thread is still blocked. Each engine call below can therefore only use values taken
        // at dispatch time, not the recycled event.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 1));
        assertTrue(touch(MotionEvent.ACTION_POINTER_DOWN | second, 2));
        assertTrue(touch(MotionEvent.ACTION_MOVE, 2));
        assertTrue(touch(MotionEvent.ACTION_POINTER_UP | second, 2));
        assertTrue(touch(MotionEvent.ACTION_UP, 1));
        // Cancel is not handled and adds no engine call.
        assertFalse(touch(MotionEvent.ACTION_CANCEL, 1));
        dispatched.countDown();
        awaitGlThread();
        // Down and pointer down map to 0, up and pointer up to 1, and move to 2. Every pointer in
        // the event is reported, not only the one that changed, giving 1 + 2 + 2 + 2 + 1 = 8
        // calls.
        assertEquals(Arrays.asList("onTouch(0, 10.0, 20.0, 0)",
                "onTouch(0, 10.0, 20.0, 0)", "onTouch(0, 20.0, 40.0, 1)",
                "onTouch(2, 10.0, 20.0, 0)", "onTouch(2, 20.0, 40.0, 1)",
                "onTouch(1, 10.0, 20.0, 0)", "onTouch(1, 20.0, 40.0, 1)",
                "onTouch(1, 10.0, 20.0, 0)"), Engine.calls());
    }

    @Test
    public void focusReachesTheEngineAndBringsBackTheKeyboardItAskedFor() throws InterruptedException {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The engine asking for the keyboard must show the soft input at once.
        NativeInterface.showKeyboard(true);
        assertTrue(shadowOf(manager).isSoftInputVisible());
        // The system hides it while the window is away; focus brings it back.
        manager.hideSoftInputFromWindow(activity.GlView.getWindowToken(), 0);
        activity.GlView.onWindowFocusChanged(false);
        // Regaining focus must show the keyboard again, since the engine last asked for it.
        activity.GlView.onWindowFocusChanged(true);
        assertTrue(shadowOf(manager).isSoftInputVisible());
        NativeInterface.showKeyboard(false);
        // Once the engine has asked to hide it, regaining focus leaves the keyboard hidden.
        activity.GlView.onWindowFocusChanged(true);
        assertFalse(shadowOf(manager).isSoftInputVisible());
        awaitGlThread();
        // Every focus change is passed on, the repeated true included, and only after the GL
        // thread has caught up are they read.
        assertEquals(Arrays.asList("onWindowFocusChanged(false)", "onWindowFocusChanged(true)", "onWindowFocusChanged(true)"), Engine.calls());
    }

    @Test
    public void softKeyboardDeleteReachesTheEngineAsDelPressAndRelease() throws InterruptedException {
        // One character deleted before the cursor and none after, as a soft keyboard's backspace
        // does.
        activity.GlView.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
        awaitGlThread();
        // The delete reaches the engine as a KEYCODE_DEL press and then a release, each with 0 as
        // its character.
        assertEquals(Arrays.asList("onKeyDown(" + KeyEvent.KEYCODE_DEL + ", 0)", "onKeyUp(" + KeyEvent.KEYCODE_DEL + ", 0)"), Engine.calls());
    }

    @Test
    public void engineDialogShowsItsButtonsAndReturnsTheChosenIndex() throws InterruptedException {
        // Three buttons: the first becomes the positive button and the third the neutral one, so
        // the second is the negative button clicked below.
        DialogFactory.showDialog("Quit?", "Progress is saved.", new String[] { "Yes", "No", "Later" });
        // The dialog only shows once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        // Clicking the second button, No, must report index 1, its place in the array.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Both the main looper and the GL thread are run out before the dialog and the result are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        awaitGlThread();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("onDialogResult(1)"), Engine.calls());
    }
}
