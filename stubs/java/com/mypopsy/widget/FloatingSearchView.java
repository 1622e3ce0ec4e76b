// Stand-in for FloatingSearchView (com.mypopsy.widget; not served by Maven Central): a FrameLayout holding one
// single-line search field whose text setText replaces.
package com.mypopsy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

public class FloatingSearchView extends FrameLayout {
    private final EditText field;

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        field = new EditText(context);
        field.setSingleLine(true);
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        field.setText(text);
    }
}
