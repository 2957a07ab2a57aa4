package com.solviria.internals;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

/**
 * The view the swipe cards stack in: it shows each card of its adapter, the first on top.
 */
public class CardStackView extends FrameLayout {
    private ArrayAdapter<?> adapter;

    public CardStackView(Context context) {
        super(context);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showCards();
            }
        });
        showCards();
    }

    private void showCards() {
        removeAllViews();
        // A FrameLayout draws its last child on top, so the cards are added from the last one.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            addView(adapter.getView(i, null, this));
        }
    }
}
