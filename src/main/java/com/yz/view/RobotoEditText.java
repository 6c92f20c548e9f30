/*
 * An EditText that applies the typeface named by its XML attribute, through CustomTypeface. It
 * reads the RobotoButton styleable, so its XML uses the same attribute as the buttons; the
 * code-only constructor keeps the default font.
 */
package com.yz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.yz.base.R;

public class RobotoEditText extends EditText {
    public RobotoEditText(Context context) {
        super(context);
    }

    public RobotoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public RobotoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        // Preview rendering in the layout editor skips the lookup. A missing attribute passes null
        // to CustomTypeface, and the TypedArray is recycled after it is read.
        if (isInEditMode()) return;

        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.RobotoButton);

        String typefaceAssetPath = values.getString(R.styleable.RobotoButton_typeface);

        Typeface customTypeface = CustomTypeface.getInstance(context).getTypeface(typefaceAssetPath);
        setTypeface(customTypeface);

        values.recycle();
    }
}
