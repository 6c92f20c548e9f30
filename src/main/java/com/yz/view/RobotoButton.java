/*
 * A Button whose font comes from its XML typeface attribute. The attribute string is handed to
 * CustomTypeface.getTypeface and the result is applied; the code-only constructor keeps the
 * default font.
 */
package com.yz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.yz.base.R;

public class RobotoButton extends Button {
    public RobotoButton(Context context) {
        super(context);
    }

    public RobotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public RobotoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    /**
     * Skipped in the layout editor's preview. If the attribute is absent, getString yields null,
     * and that null is still passed to CustomTypeface. The TypedArray is recycled once read so it
     * can return to the shared pool.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        if (isInEditMode()) return;

        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.RobotoButton);

        String typefaceAssetPath = values.getString(R.styleable.RobotoButton_typeface);

        Typeface customTypeface = CustomTypeface.getInstance(context).getTypeface(typefaceAssetPath);
        setTypeface(customTypeface);

        values.recycle();
    }
}
