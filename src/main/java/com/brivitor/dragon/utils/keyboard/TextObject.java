/*
 * Bridges a native game layer and a single Android EditText laid over the game layout, so the game
 * can collect typed text. The constructor decodes the UTF-8 content and schedules setupEditText on
 * the UI thread, a second later if the shared field is still visible; setup sizes the field, picks
 * the keyboard type, attaches this object as listener and shows the soft keyboard. The TextWatcher
 * callbacks snapshot the prior text, clamp numbers and undo edits that break the length limit. The
 * Done action or the IME back key runs finishEditing, which hides the field and waits until the GL
 * thread has run the native end-of-editing hooks. init must run before any instance is built
 * because it fetches the InputMethodManager, and the static editText and showing flag are shared
 * by every instance.
 */
package com.brivitor.dragon.utils.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.R;
import com.brivitor.dragon.utils.system.DeviceInfo;
import com.brivitor.dragon.utils.system.Logger;
import com.brivitor.dragon.utils.view.MyRelativeLayout;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance per native text input; it listens to the shared field for focus, key,
 * editor-action, text and IME-back events, and exposes getters and setters that the native side
 * calls from its own thread.
 */
public class TextObject implements TextWatcher, View.OnFocusChangeListener,
		View.OnKeyListener, TextView.OnEditorActionListener, MyRelativeLayout.ImeBackKeyListener {

	// ///////////////////////////////////////////////////////////////////////////////////
	/* Static Members */
	public static InputMethodManager		inputMethodManager;
	/**
	 * destroy cancels and clears this timer and task if they are set.
	 */
	public static Timer					timer;
	public static TimerTask				timerTask;
	private static native void initJNI();
	private static native void releaseJNI();

	/**
	 * Must run before any TextObject is built; setupEditText and the listeners use
	 * inputMethodManager without a null check, except onFocusChange.
	 */
	public static void init() {
		inputMethodManager = (InputMethodManager) GameActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
		initJNI();
	}

	public static void destroy() {
		// releaseJNI is queued on the GL renderer thread, so it runs there some time after destroy
		// returns rather than on the caller's thread.
		GameActivity.instance.glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				releaseJNI();
			}
		});

		if (TextObject.timerTask != null) {
			TextObject.timerTask.cancel();
			TextObject.timerTask = null;
		}
		if (TextObject.timer != null) {
			TextObject.timer.cancel();
			// purge drops the cancelled tasks from the timer's queue.
			TextObject.timer.purge();
			TextObject.timer = null;
		}

		// Clearing the static field makes the next setupEditText create and add a fresh EditText.
		if (editText != null) {
			GameActivity.instance.getGameLayout().removeView(editText);
			editText = null;
		}

		inputMethodManager = null;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	/* Instance Members */
	private String			inputName		= null;
	/**
	 * Static, so every instance shares one view; setupEditText reuses it when it already exists
	 * and only changes its height.
	 */
	public static EditText		editText;
	private boolean			isTextView		= false;
	/**
	 * Holds the start offset of the last accepted change from onTextChanged, or a value set
	 * through setMCursorPosition; it is separate from the field's live selection.
	 */
	private int				cursorPosition	= 0;
	/**
	 * Snapshot taken in beforeTextChanged; restoreText writes it back and getText may return it
	 * instead of the live text.
	 */
	private String			previousText	= "";
	/**
	 * Set on the UI thread once setupEditText finishes; volatile so other threads see the write.
	 */
	private volatile boolean		ready;
	private boolean			sizeSet;
	/**
	 * True only inside restoreText, so the watcher callbacks fired by its clear and append return
	 * early instead of taking a new snapshot or checking again.
	 */
	private boolean			fromSelfReverse	= false;
	/**
	 * The number of characters the last change replaced; a value above zero makes getText read the
	 * live text.
	 */
	private int				beforeCount		= 0;
	/**
	 * Handshake flag for finishEditing's wait; handleTextChanged sets it to true and
	 * checkTextChange sets it back to false when it accepts an edit.
	 */
	private volatile boolean		editEnded		= false;
	/**
	 * Used as the done flag for two waits: hide with editLock and setPos with positionLock.
	 */
	private volatile boolean		hideDone		= false;
	private volatile boolean		hiding			= false;
	/**
	 * Raised around the setText in setText so that all three watcher callbacks skip that
	 * replacement.
	 */
	private boolean			ignoreChanges	= false;
	/**
	 * Zero or below turns off the length check in checkTextChange.
	 */
	private int				maxLength		= 0;
	private int				minNumber		= 0;
	private int				maxNumber		= 0;
	/**
	 * True from setupEditText until releaseEditText; while it is false, the key, editor-action and
	 * text callbacks do nothing.
	 */
	public static boolean		 showing;
	/**
	 * Cleared when handleTextChanged is interrupted, which makes the next checkTextChange undo the
	 * edit; every handleTextChanged sets it to true again.
	 */
	private volatile boolean		 canTextChange	= true;

	private final Object editLock = new Object();
	private final Object positionLock = new Object();

	/**
	 * Returns before the field exists, because setup is posted to the UI thread; ready turns true
	 * once that work has run.
	 */
	public TextObject(final String instName, final String type,
			final String keyboardType, byte[] content, final int x, final int y,
			final int w, final int h, final boolean enable, final int alpha,
			final int fontSize, final int fontColor) throws InterruptedException {
		String _content = null;

		try {
			_content = new String(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.logException("TextObject", e);
		}

		// Copies the decoded string so the runnables below can capture it as a final value.
		final String contentStr = new String(_content);

		Logger.info(
			"TextObject",
			String.format(
					"Init info:\n" +
							"m_instname: %s, type: %s, keyboardType: %s, content: %s, x: %d, y: %d, w: %d, h: %d, enable: %s, alpha: %d, fontSize: %d, fontColor: %d",
					instName, type, keyboardType, contentStr, x, y, w, h, enable,
					alpha, fontSize, fontColor));

		// 如果设备上有一个输入框还可见
		if (editText != null && editText.getVisibility() != View.INVISIBLE) {
			// 晚一些创建输入框
			GameActivity.messageHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Clearing showing before setup makes any watcher still attached to the shared
					// field ignore the setText done in setupEditText.
					TextObject.showing = false;
					setupEditText(instName, type, keyboardType, contentStr, x, y, w, h, enable, alpha, fontSize, fontColor);
					ready = true;
				}
			}, 1000);
		} else {
			// When no field is visible, setup is posted without a delay; if the constructor
			// already runs on the UI thread, runOnUiThread runs it at once.
			GameActivity.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TextObject.showing = false;
					setupEditText(instName, type, keyboardType, contentStr, x, y, w, h, enable, alpha, fontSize, fontColor);
					ready = true;
				}
			});
		}
	}

	// 初始化输入框
	private void setupEditText(final String instName, final String type,
			final String keyboardType, String content, final int x, final int y,
			final int w, final int h, final boolean enable, final int alpha,
			final int fontSize, final int fontColor) {
		inputName = instName;

		// type must not be null.
		if (type.equals("TextView")) {
			// 如果类型是TextView
			isTextView = true;
		}

		// On a 1080-pixel-tall screen this gives 108 pixels, or 154 for a TextView (1080 ×
		// 0.14285715 = 154.28, which truncates).
		float scale = 0.1f;
		if (isTextView) {
			scale = 0.14285715f;
		}

		int height = (int) (DeviceInfo.getScreenHeight() * scale);

		Logger.info("TextObject", "EditText Height: " + height);

		// The first creation places the field at full screen width at the top-left; later setups
		// keep the width and margins set by setSize or setPos.
		if (editText == null) {
			editText = new EditText(GameActivity.instance);
			editText.setPadding(2, 0, 2, 0);
			editText.setGravity(Gravity.TOP | Gravity.LEFT);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					DeviceInfo.getScreenWidth(), height);

			lp.leftMargin = 0;
			lp.topMargin = 0;

			GameActivity.instance.getGameLayout().addView(editText, lp);
			// IME_ACTION_DONE gives the keyboard a Done key whose action reaches onEditorAction;
			// NO_EXTRACT_UI stops the IME from covering the screen with its own full-screen
			// editor.
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			editText.setBackgroundResource(R.drawable.edit_text_shape);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

		} else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editText
					.getLayoutParams();
			lp.height = height;
			editText.setLayoutParams(lp);
		}

		editText.bringToFront();
		editText.setVisibility(View.VISIBLE);
		editText.setEnabled(true);

		// Listeners are attached only later in this method, so this setText is not seen by this
		// instance's watcher.
		editText.setText(content);
		editText.setSelection(content.length());

		setInputType(keyboardType);
		setFontColor(fontColor);

		// finishEditing and hide remove this listener again through clearBackKeyListener.
		GameActivity.instance.getGameLayout().setImeBackKeyListener(this);
		attachListeners();

		// The field takes focus before showSoftInput is called, because the soft keyboard is shown
		// for the focused view.
		editText.requestFocus();

		this.hiding = false;
		showing = true;
		GameActivity.instance.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		inputMethodManager.showSoftInput(editText,
				InputMethodManager.SHOW_IMPLICIT);
		Logger.warn("TextObject", "init mEditText complete!");
	}
	
	
	
	/**
	 * editEnded is reset before the GL task is queued, so the wait below blocks until that task
	 * has run the native calls. While this thread holds editLock, the GL task can enter it only
	 * once wait() releases it; if the task ran first, editEnded is already true and no wait
	 * happens. The calling (UI) thread stays blocked until the GL thread gets to the task.
	 */
	private void finishEditing() {
		// The back-key listener is removed first, so that a second back press cannot start
		// finishing again.
		this.clearBackKeyListener();
		this.hiding = true;
		this.editEnded = false;
		GameActivity.instance.glRenderer.queueEvent(
			new Runnable() {
				public void run() {
					synchronized(editLock) {
						TextObject.this.jniEndEditing();
						TextObject.this.jniNotifyKeyboardHidden();
						TextObject.this.editEnded = true;
						editLock.notify();
					}
				}
			}
		);
		synchronized(this.editLock) {
			releaseEditText();
			while(!editEnded) {
				try {
					this.editLock.wait();
				} catch (InterruptedException e) {
					Logger.logException("TextObject", e);
				}
			}
		}
	}

	/**
	 * Only logs; the shared field is released through finishEditing, hide or destroy.
	 */
	public void release() {
		Logger.warn("TextObject",
				String.format("%s release", inputName));
		return;
	}

	public void show() throws InterruptedException {
		Logger.info("TextObject",
				String.format("show, mEditText == null? %s", editText == null));

	}

	/**
	 * Appends on the UI thread; the change passes through the watcher and is checked like typed
	 * text while showing is true.
	 */
	public void addText(byte[] text) {
		String _text = null;
		try {
			_text = new String(text,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.logException("TextObject", e);
		}

		final String appendedText = new String(_text);

		Logger.info("TextObject", String.format("addText: %s", appendedText));
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editText.setText(editText.getText().toString() + appendedText);
			}
		});
	}


	/**
	 * Reads the live field from the caller's thread when the last change deleted or replaced text,
	 * while hiding, or when isTyped is true. Otherwise it returns the snapshot taken before the
	 * last change: after typing "ab" and then "c", it returns "ab".
	 */
	public byte[] getText(boolean isTyped) {
		String text;
		if (beforeCount > 0 || hiding || isTyped)
			text = editText.getText().toString();
		else {
			text = previousText;
		}

		Logger.info("TextObject", String.format("getText: %s", text));

		byte[] ret = null;
		try {
			ret = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.logException("TextObject", e);
		}

		return ret;
	}



	/**
	 * Posts the UI work to messageHandler and blocks until it sets hideDone. The native calls then
	 * run on this caller's thread while it holds editLock, unlike finishEditing, which runs them
	 * on the GL thread. Called on the thread that runs messageHandler, the wait would never end,
	 * and an interrupt leaves the method before the native calls.
	 */
	public void hide() throws InterruptedException {
		Logger.info("TextObject",
				String.format("hide, mEditText == null? %s", editText == null));

		this.clearBackKeyListener();
		this.hiding = true;
		this.hideDone = false;

		GameActivity.messageHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (editLock) {
					releaseEditText();
					// The window token comes from the shared field, which is still attached to the
					// layout after releaseEditText, which only hides it.
					inputMethodManager.hideSoftInputFromWindow(TextObject.editText.getWindowToken(), 0);
					GameActivity.instance.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
					);
					hideDone = true;
					editLock.notify();
				}
			}
		});

		synchronized(editLock) {
			while (!hideDone) {
				editLock.wait();
			}

			jniEndEditing();
			jniNotifyKeyboardHidden();
		}
	}

	/**
	 * The selection is applied later on the UI thread, and setSelection throws if the position is
	 * beyond the text length at that time.
	 */
	public void setCursorPosition(final int position) {
		Logger.info("TextObject", String.format(
				"setCursorPosition: %d", position));

		if (editText == null)
			return;

		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editText.setSelection(position);
			}
		});
	}

	public native void jniEndEditing();
	public native void jniNotifyKeyboardHidden();

	/**
	 * A null, empty or unrecognised type falls back to plain text. Both numeric names map to
	 * exactly TYPE_CLASS_NUMBER, and handleTextChanged clamps numbers only when the type is
	 * exactly that value.
	 */
	private void setInputType(String kbdType) {
		// 统一采用NumberPad的数字输入法，而不是NumberAndSymbols
		int type = InputType.TYPE_CLASS_NUMBER;

		if (kbdType == null || kbdType.length() < 1
				|| kbdType.equals("ASCIICapable")) { // 变成键盘输入
			type = InputType.TYPE_CLASS_TEXT;
		} else if (kbdType.equals("NumbersAndPunctuation")) {
			type = InputType.TYPE_CLASS_NUMBER;
		} else if (kbdType.equals("URL")) {
			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
		} else if (kbdType.equals("NumberPad")) { // 键盘中间主要为数字
			type = InputType.TYPE_CLASS_NUMBER;
		} else if (kbdType.equals("PhonePad")) { // 键盘中间主要为数字
			type = InputType.TYPE_CLASS_PHONE;
		} else if (kbdType.equals("NamePhonePad")) {
			type = InputType.TYPE_CLASS_TEXT;
		} else if (kbdType.equals("EmailAddress")) {
			type = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		} else if (kbdType.equals("Password")) {
			type = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD;
		} else { // 变成键盘输入
			type = InputType.TYPE_CLASS_TEXT;
		}

		if (isTextView) {
			// Adding this flag changes the value away from exactly TYPE_CLASS_NUMBER, so number
			// clamping never applies to a TextView.
			type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}

		editText.setInputType(type);
	}

	private void setFontColor(int fontColor) {
		// TODO: 设置字体的颜色
	}

	/**
	 * Stores a value only; it does not move the selection in the field.
	 */
	public void setMCursorPosition(int position) {
		this.cursorPosition = position;
	}

	public int getMCursorPosition() {
		Logger.verbose("TextObject", "getMCursorPosition: " + cursorPosition);
		return cursorPosition;
	}

	/**
	 * Reads the live selection directly, so editText must exist.
	 */
	public int getCursorPosition() {
		return editText.getSelectionStart();
	}

	public String getInputName() {
		return this.inputName;
	}

	private void clearBackKeyListener() {
		GameActivity.instance.getGameLayout().setImeBackKeyListener(null);
	}



	/**
	 * Hides the keyboard, then runs finishEditing, which blocks this UI thread until the GL thread
	 * has run the native hooks.
	 */
	@Override
	public void onImeBackKey() {
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		GameActivity.instance.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		finishEditing();
	}



	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false lets the field handle the key normally.
		if (showing == false)
			return false;

		Logger.warn("TextObject", String.format(
			"%s onKey, keyCode: %d",
			inputName, keyCode));

		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (showing == false)
			return false;

		Logger.warn(
			"TextObject",
			String.format(
				"%s onEditorAction, actionId: %d",
				inputName, actionId
			)
		);

		// Only Done finishes editing; the method still returns false, so the default handling for
		// the action also runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			inputMethodManager.hideSoftInputFromWindow(
				editText.getWindowToken(), 0);

			GameActivity.instance.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			finishEditing();
		}

		return false;
	}

	@Override
	public void onFocusChange(View v, boolean focused) {
		Logger.warn("TextObject",
				String.format("%s onFocusChange, hasFocus: %s",
						inputName, focused));

		// Shows the keyboard again when the field regains focus; the null check covers calls after
		// destroy.
		if (focused && inputMethodManager != null) {
			inputMethodManager.showSoftInput(editText,
					InputMethodManager.SHOW_IMPLICIT);
		}


	}

	// 键盘改变的钩子
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The callbacks fire in a fixed order: beforeTextChanged saves the snapshot, this method
		// records the change and may clamp the number, and afterTextChanged may undo it.
		if (ignoreChanges)
			return;

		// beforeCount is stored before the showing and self-restore checks, so it also reflects
		// changes those checks ignore.
		beforeCount = before;

		Logger.warn(
			"TextObject",
			String.format(
				"%s onTextChanged, content: %s, start: %d, before: %d, count: %d, isShowing? %s, isFromSelfReverse? %s",
				inputName, s, start, before, count, showing,
				fromSelfReverse)
		);

		if (!showing || fromSelfReverse) {
			return;
		}

		cursorPosition = start;

		try {
			// Runs on the UI thread inside the change notification, so any clamping setText it
			// triggers runs at once, nested in this callback.
			handleTextChanged(s, start, count);
		} catch (InterruptedException e) {
			this.canTextChange = false;
			Logger.logException("TextObject", e);
		}
	}



	// 键盘输入改变之前的钩子
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (ignoreChanges)
			return;

		Logger.warn(
			"TextObject",
			String.format(
				"%s beforeTextChanged, content: %s, isShowing? %s, isFromSelfReverse? %s",
				inputName, s, showing, fromSelfReverse
			)
		);

		if (!showing || fromSelfReverse) {
			return;
		}

		// The snapshot that restoreText and getText fall back to.
		previousText = s.toString();
	}

	// 键盘输入这个事件之后的钩子
	@Override
	public void afterTextChanged(Editable s) {
		if (ignoreChanges)
			return;

		Logger.warn("TextObject", String.format(
				"%s afterTextChanged, content: %s, isShowing? %s, isFromSelfReverse? %s",
				inputName, s, showing, fromSelfReverse));

		if (!showing || fromSelfReverse) {
			return;
		}

		try {
			// Undoes the edit when the length limit is broken or handleTextChanged was
			// interrupted.
			checkTextChange(s);
		} catch (InterruptedException e) {
			Logger.logException("TextObject", e);
		}
	}

	/**
	 * releaseEditText undoes exactly these four registrations.
	 */
	private void attachListeners() {
		editText.setOnFocusChangeListener(this);
		editText.setOnKeyListener(this);
		editText.setOnEditorActionListener(this);
		editText.addTextChangedListener(this);
	}

	/**
	 * Must run on the UI thread, since it changes the view. showing turns false first, so the
	 * watcher ignores any text events set off by the calls below.
	 */
	private void releaseEditText() {
		Logger.warn("TextObject",
				String.format("%s releaseSelf", inputName));

		showing = false;

		editText.clearFocus();
		editText.setEnabled(false);

		editText.setOnFocusChangeListener(null);
		editText.setOnKeyListener(null);
		editText.setOnEditorActionListener(null);
		editText.removeTextChangedListener(this);

		editText.setVisibility(View.INVISIBLE);
	}

	/**
	 * The clear and append each fire the watcher, and onTextChanged still stores their before
	 * counts, so beforeCount ends at 0 after a restore.
	 */
	private void restoreText(Editable s) {
		fromSelfReverse = true;

		s.clear();
		s.append(previousText);

		fromSelfReverse = false;
	}

	public void setText(byte[] text) {
		String _text = null;
		try {
			_text = new String(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.logException("TextObject", e);
			// A decode failure falls back to an empty string instead of a null.
			_text = "";
		}

		Logger.info("TextObject", String.format("setText: %s", _text));
		final String content = new String(_text);

		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both flag writes and the setText run in one UI-thread block, and the watcher
				// callbacks fire during setText while the flag is raised.
				ignoreChanges = true;
				editText.setText(content);
				ignoreChanges = false;
			}
		});
	}

	public void setPos(int x, int y) {
		// Converts game coordinates to pixels and truncates: x = 100 with a width scale of 1.5
		// gives a left margin of 150.
		final int newX = (int) (x * DeviceInfo.getWidthScale());
		final int newY = (int) (y * DeviceInfo.getHeightScale());

		Logger.info(
			"TextObject",
			String.format(
				"setPos, x %d, y %d, newX %d, newY %d",
				x, y, newX, newY
			)
		);

		// hideDone is reused here as the done flag for positionLock. If setPos runs on the UI
		// thread, the block runs at once, so the loop does not wait.
		hideDone = false;

		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (positionLock) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editText
							.getLayoutParams();
					lp.leftMargin = newX;
					lp.topMargin = newY;
					editText.setLayoutParams(lp);
					hideDone = true;
					positionLock.notify();
				}
			}
		});

		synchronized (positionLock) {
			while (!hideDone) {
				try {
					positionLock.wait();
				} catch (InterruptedException e) {
					// An interrupt is only logged, and the loop keeps waiting until the layout has
					// been applied.
					Logger.logException("TextObject", e);
				}
			}
		}
	}

	/**
	 * Unlike setPos, this method does not wait for the UI thread to apply the size: w = 200 with a
	 * width scale of 0.75 gives 150 pixels.
	 */
	public void setSize(final int w, final int h) {
		if (editText == null) {
			return;
		}

		final int newW = (int) (w * DeviceInfo.getWidthScale());
		final int newH = (int) (h * DeviceInfo.getHeightScale());

		Logger.info("TextObject", String.format(
				"setSize, w %d, h %d, newW %d, newH %d",
				w, h, newW, newH));

		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sizeSet = true;
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editText
						.getLayoutParams();
				lp.width = newW;
				lp.height = newH;
				editText.setLayoutParams(lp);
			}
		});
	}

	public void setMaxLength(int length) {
		this.maxLength = length;
	}

	private void checkTextChange(Editable s) throws InterruptedException {
		Logger.verbose("TextObject",
				"start nativeAfterTextChanged, canTextChange? " + canTextChange);

		// With maxLength 5, typing a sixth character gives a length of 6, which is more than 5, so
		// the text reverts to the snapshot.
		if (!canTextChange || (this.maxLength > 0 && charLength(s.toString()) > this.maxLength)) {
			restoreText(s);
		} else {
			editEnded = false;
		}
	}

	/**
	 * Decodes the string's UTF-8 bytes back and counts the UTF-16 units, so "a😀" counts as 3.
	 */
	private int charLength(String str) {
		int len = 0;
		try {
			len = Charset
					.forName("UTF-8")
					.decode(ByteBuffer.wrap(str.getBytes("UTF-8"))).length();
		} catch (UnsupportedEncodingException e) {
			Logger.logException("TextObject", e);
		}
		return len;
	}

	private void handleTextChanged(CharSequence src, int start, int count)
			throws InterruptedException {
		// A change that inserts nothing becomes a backspace marker. Otherwise str runs from the
		// change start to the end of the text: typing "X" at index 2 of "hello" gives "Xello", not
		// just "X".
		String str = count == 0 ? "\b" : src.toString().substring(start);
		int range = count == 0 ? 0 : count;

		Logger.warn("TextObject", String.format("str is %s", str));

		Logger.verbose("TextObject", String.format(
				"nativeOnTextChanged start, str: %s, length: %d, position: %d, range: %d",
				str, str.length(), start, range));

		this.canTextChange = true;
		this.editEnded = true;

		// Clamping applies only when the input type is exactly TYPE_CLASS_NUMBER and maxNumber is
		// greater than minNumber, so setNumberValue(0, 0) turns it off. With min 1 and max 99,
		// typing "150" becomes "99" with the cursor at 2. A number below the minimum is raised
		// only once no further digit can bring it into range (a leading zero begins none), so
		// with min 10, typing "15" keeps its "1".
		if(editText.getInputType() == InputType.TYPE_CLASS_NUMBER)
		if (maxNumber > minNumber && !str.equals("\b")) {
			// Parses the whole field text, not only the changed part.
			long number = Long.valueOf(src.toString());

			if (number < minNumber && (number == 0 || number * 10 > maxNumber)) {
				// The replacement goes through setText, so ignoreChanges keeps it away from the
				// watcher and previousText keeps its earlier snapshot.
				setText(String.valueOf(minNumber).getBytes());
				setCursorPosition(String.valueOf(minNumber).length());
			} else if (number > maxNumber) {
				setText(String.valueOf(maxNumber).getBytes());
				setCursorPosition(String.valueOf(maxNumber).length());
			}

		}
		
		Logger.verbose("TextObject", "finish nativeOnTextChanged, canTextChange? " + canTextChange);
	}

	/**
	 * Passing equal values, or a max not greater than min, turns clamping off.
	 */
	public void setNumberValue(int min, int max) {
		minNumber = min;
		maxNumber = max;
	}

}
