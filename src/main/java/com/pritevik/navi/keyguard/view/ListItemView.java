/*
 * A row layout that holds a key naming its task and a child view that is shown or hidden to expand
 * or collapse the row. A tap toggles that child and tells the listener. Calling expand or collapse
 * directly only changes visibility. The child with the expand id must exist in the row's layout
 * before any of these run.
 */
package com.pritevik.navi.keyguard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.smart.system.keyguard.R;

/**
 * A list row that a tap expands or collapses, showing or hiding its part
 * {@code R.id.list_item_expand_view}. Only a tap tells the listener.
 */
public class ListItemView extends LinearLayout {

    public interface ExpandChangeListener {
        void onExpandChange(boolean expand);
    }

    private String key;
    private ExpandChangeListener expandChangeListener;

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the opposite of the state read from the child's current
                // visibility.
                boolean expand = !isExpanded();
                if (expand) {
                    expand(true);
                } else {
                    collapse(true);
                }
                // The listener gets the new state; for example, a tap on a collapsed row passes
                // true.
                if (expandChangeListener != null) {
                    expandChangeListener.onExpandChange(expand);
                }
            }
        });
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setExpandChangeListener(ExpandChangeListener listener) {
        this.expandChangeListener = listener;
    }

    public boolean isExpanded() {
        // Any visibility other than VISIBLE, INVISIBLE included, counts as collapsed.
        return findViewById(R.id.list_item_expand_view).getVisibility() == VISIBLE;
    }

    public void expand(boolean animate) {
        findViewById(R.id.list_item_expand_view).setVisibility(VISIBLE);
    }

    public void collapse(boolean animate) {
        // GONE rather than INVISIBLE, so the collapsed part takes no space.
        findViewById(R.id.list_item_expand_view).setVisibility(GONE);
    }
}
