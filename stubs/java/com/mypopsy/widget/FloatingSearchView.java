// Stand-in for FloatingSearchView (com.mypopsy.widget; not served by Maven Central): a FrameLayout holding a
// navigation icon and one single-line search field, with a result list below them. The view is activated while
// the field has focus; the list shows only then, and deactivating it clears the field's focus.
package com.mypopsy.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FloatingSearchView extends FrameLayout {
    private final EditText field;
    private final ImageButton icon;
    private final RecyclerView list;

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageButton(context);
        icon.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        field = new EditText(context);
        field.setSingleLine(true);
        field.setOnFocusChangeListener((view, hasFocus) -> setActivated(hasFocus));
        LinearLayout bar = new LinearLayout(context);
        bar.addView(icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(field, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setVisibility(GONE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(list, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        field.setText(text);
    }

    public Editable getText() {
        return field.getText();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        field.addTextChangedListener(watcher);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        list.setAdapter(adapter);
    }

    public void setOnIconClickListener(View.OnClickListener listener) {
        icon.setOnClickListener(listener);
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        if (list == null) return;
        list.setVisibility(activated ? VISIBLE : GONE);
        if (!activated) field.clearFocus();
    }
}
