/*
 * Tests TextObject, the text field the engine opens over the game: keyboard types, layout, length
 * and number limits, and the ways editing ends. The TextObjects here share one static EditText on
 * the game layout, while TextObject.showing and the static input method manager track whether the
 * keyboard is up, so setUp clears the static fields before each game starts. Engine.calls records
 * the notifications TextObject sends back to the engine.
 */
package com.brivitor.dragon.utils.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.utils.system.DeviceInfo;
import com.brivitor.dragon.utils.view.MyRelativeLayout;

import engine.Engine;
import launcher.GameLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TextObjectTest {
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        TextObject.editText = null; // the shared field of an earlier test's activity
        TextObject.showing = false;
        new Instrumentation().setInTouchMode(true); // the player types on a touch screen
        activity = GameLauncher.startGame();
    }

    /** A field as the engine makes it; one still shown first gets a second to go. */
    private static TextObject field(String name, String type, String keyboard, String content) throws Exception {
        TextObject text = new TextObject(name, type, keyboard, content.getBytes(StandardCharsets.UTF_8), 0, 0, 300, 40, true, 255, 22, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return text;
    }

    private static String text(TextObject text) {
        // getText(true) returns UTF-8 bytes, decoded here for comparing.
        return new String(text.getText(true), StandardCharsets.UTF_8);
    }

    private static void assertEnded(String name) {
        // Editing is expected to end with exactly these two engine calls in this order, and the
        // EditText is made invisible rather than removed.
        assertEquals(Arrays.asList("jniEndEditing(" + name + ")", "jniNotifyKeyboardHidden(" + name + ")"),
                Engine.calls.subList(Engine.calls.size() - 2, Engine.calls.size()));
        assertFalse(TextObject.showing);
        assertEquals(View.INVISIBLE, TextObject.editText.getVisibility());
    }

    @Test
    public void shownWithEachKeyboardType() throws Exception {
        int text = InputType.TYPE_CLASS_TEXT;
        int number = InputType.TYPE_CLASS_NUMBER;
        // Keyboard name and expected input type; null and names with no mapping of their own, such
        // as NamePhonePad and Twitter, fall back to plain text.
        Object[][] keyboards = {{"ASCIICapable", text}, {null, text}, {"NumbersAndPunctuation", number},
                {"URL", text | InputType.TYPE_TEXT_VARIATION_URI}, {"NumberPad", number}, {"PhonePad", InputType.TYPE_CLASS_PHONE},
                {"NamePhonePad", text}, {"EmailAddress", text | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS},
                {"Password", text | InputType.TYPE_TEXT_VARIATION_PASSWORD}, {"Twitter", text}};
        for (Object[] keyboard : keyboards) {
            field("name", "TextField", (String) keyboard[0], "Hero");
            // String.valueOf keeps the null keyboard name usable as the failure message.
            assertEquals(String.valueOf(keyboard[0]), keyboard[1], TextObject.editText.getInputType());
        }
        // The same EditText is reused for every field, so this reference still applies after the
        // TextView below is shown.
        EditText edit = TextObject.editText;
        assertSame(activity.getGameLayout(), edit.getParent());
        assertEquals("Hero", edit.getText().toString());
        // A single-line TextField takes a tenth of the screen height, truncated.
        assertEquals((int) (DeviceInfo.getScreenHeight() * 0.1f), edit.getLayoutParams().height);
        assertTrue(TextObject.showing && edit.isShown() && edit.hasFocus());
        assertTrue(shadowOf(TextObject.inputMethodManager).isSoftInputVisible());

        field("bio", "TextView", "NumberPad", "");
        // A TextView adds the multi-line flag to the keyboard's class and is taller than a
        // TextField.
        assertEquals(number | InputType.TYPE_TEXT_FLAG_MULTI_LINE, edit.getInputType());
        assertEquals((int) (DeviceInfo.getScreenHeight() * 0.14285715f), edit.getLayoutParams().height);
    }

    @Test
    public void typingLimitsRangeAndTextCalls() throws Exception {
        TextObject nick = field("nick", "TextField", "ASCIICapable", "ab");
        // With a limit of 4, "c" fits at 3 characters, but appending "de" would make 5, so that
        // whole edit is rejected and "abc" stays.
        nick.setMaxLength(4);
        EditText edit = TextObject.editText;
        edit.getText().append("c");
        assertEquals("abc", text(nick));
        edit.getText().append("de");
        assertEquals("abc", edit.getText().toString());
        // setText replaces the content and addText appends to it.
        nick.setText("hi".getBytes(StandardCharsets.UTF_8));
        nick.addText("!".getBytes(StandardCharsets.UTF_8));
        assertEquals("hi!", text(nick));

        nick.setPos(100, 50);
        nick.setSize(200, 30);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) edit.getLayoutParams();
        float ws = DeviceInfo.getWidthScale();
        float hs = DeviceInfo.getHeightScale();
        // Position and size are game units scaled by the device's width and height scales and
        // truncated.
        assertArrayEquals(new int[] {(int) (100 * ws), (int) (50 * hs), (int) (200 * ws), (int) (30 * hs)},
                new int[] {lp.leftMargin, lp.topMargin, lp.width, lp.height});

        TextObject count = field("count", "TextField", "NumberPad", "");
        // Typed numbers are kept in the range: 150 becomes 99 with the cursor at its end, and 0
        // rises to the minimum 1.
        count.setNumberValue(1, 99);
        edit.getText().append("150");
        assertEquals("99", text(count));
        assertEquals(2, count.getCursorPosition());
        edit.getText().clear();
        edit.getText().append("0");
        assertEquals("1", text(count));
        // At a minimum of 10, a lone "1" is not raised, since the next digit still gives 15.
        count.setNumberValue(10, 99);
        edit.getText().clear();
        edit.getText().append("1");
        edit.getText().append("5");
        assertEquals("15", text(count));
    }

    @Test
    public void doneKeyImeBackAndHideEndEditing() throws Exception {
        field("chat", "TextField", "ASCIICapable", "hello");
        // The Done action ends editing and also hides the soft keyboard.
        TextObject.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEnded("chat");
        assertFalse(shadowOf(TextObject.inputMethodManager).isSoftInputVisible());

        field("mail", "TextField", "EmailAddress", "");
        MyRelativeLayout layout = activity.getGameLayout();
        // While a field is shown, Back is consumed on both down and up before the IME sees it, and
        // ends the editing.
        assertTrue(layout.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(layout.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEnded("mail");
        int calls = Engine.calls.size();
        // Once editing has ended, Back passes through and sends nothing to the engine.
        assertFalse(layout.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(layout.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(calls, Engine.calls.size());

        final TextObject pin = field("pin", "TextField", "NumberPad", "12");
        // hide is called from another thread and can throw InterruptedException, so it waits; the
        // test polls until that thread ends before checking the result.
        Thread engine = new Thread(() -> {
            try {
                pin.hide();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        engine.start();
        GameLauncher.waitUntil(() -> !engine.isAlive());
        assertEnded("pin");
    }
}
