/*
 * A TextView that applies the typeface named by its XML attribute from the RobotoTextView
 * styleable, loading it through CustomTypeface. The code-only constructor skips attribute parsing
 * and keeps the default font.
 */
package com.yz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yz.base.R;

public class RobotoTextView extends TextView {
    public RobotoTextView(Context context) {
        super(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        // The layout editor preview skips loading. A missing attribute passes null to getTypeface,
        // and recycling the TypedArray returns it to the shared pool.
        if (isInEditMode()) return;

        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);

        String typefaceAssetPath = values.getString(R.styleable.RobotoTextView_typeface);

        Typeface customTypeface = CustomTypeface.getInstance(context).getTypeface(typefaceAssetPath);
        setTypeface(customTypeface);

        values.recycle();
    }

    /**
     * Does nothing; the typeface is taken from the xml attributes.
     */
    public void setTypeface(Context context, int style) {

    }

}
