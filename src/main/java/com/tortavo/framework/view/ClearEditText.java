/*
 * Keeps the right compound drawable in step with the text and focus: every text change and focus
 * change runs updateClearIcon, which shows clearDrawable only while the field is focused and
 * non-empty. A touch released over that icon clears the text and reports the old text through
 * deleteCallback. Any left, top and bottom compound drawables are kept, but the right slot belongs
 * to this class.
 */
package com.tortavo.framework.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tortavo.framework.callback.FilterCallback;

/**
 * 带清除图标的输入框：获得焦点且有文字时右侧显示清除图标，点击后清空文字并把清掉的文字交给 deleteCallback
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;
    private FilterCallback<Object> deleteCallback;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // The icon is a square the size of the text in pixels; setCompoundDrawables draws nothing
        // sized unless bounds are set first.
        clearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    public void setDeleteCallback(FilterCallback<Object> deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    private void updateClearIcon() {
        // onTextChanged runs from the super constructor too, before clearDrawable is set.
        if (clearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = hasFocus() && length() > 0 ? clearDrawable : null;
        // Keeps the other three drawables as they are; a right drawable set from outside is
        // replaced on the next update.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts only on release, only while the icon is showing, and only to the right of the
        // icon's left edge; for example, width 300, right padding 10 and icon 40 accept x from 250
        // up.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearDrawable
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            String cleared = getText() == null ? "" : getText().toString();
            // setText itself triggers onTextChanged, which hides the icon again.
            setText("");
            if (deleteCallback != null) {
                deleteCallback.onSelect(cleared);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
