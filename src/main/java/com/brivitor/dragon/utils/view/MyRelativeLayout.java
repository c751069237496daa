/*
 * A RelativeLayout that, while TextObject.showing is true and a listener is set, catches the back
 * key before the input method sees it and reports each completed press to the listener. While that
 * flag is set, it also caps its measured height at the screen height stored by DeviceInfo.
 */
package com.brivitor.dragon.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.brivitor.dragon.utils.keyboard.TextObject;
import com.brivitor.dragon.utils.system.DeviceInfo;

/**
 * Customized RelativeLayout to handle back key event
 */
public class MyRelativeLayout extends RelativeLayout {
    private ImeBackKeyListener imeBackKeyListener = null;

    public interface ImeBackKeyListener {
        public void onImeBackKey();
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (TextObject.showing && imeBackKeyListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                // Only the first down event of a press starts tracking, so auto-repeat events are
                // consumed without effect.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event)) {
                    imeBackKeyListener.onImeBackKey();
                    return true;
                }
            }
        }

        return super.dispatchKeyEventPreIme(event);
    }

    public ImeBackKeyListener getImeBackKeyListener() {
        return imeBackKeyListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before DeviceInfo.init, getScreenHeight returns 0, which caps the height at zero.
        super.onMeasure(widthMeasureSpec, TextObject.showing ? MeasureSpec.makeMeasureSpec(DeviceInfo.getScreenHeight(), MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

    /**
     * Passing null turns off back-key interception.
     */
    public void setImeBackKeyListener(ImeBackKeyListener imeBackKeyListener) {
        this.imeBackKeyListener = imeBackKeyListener;
    }
}
