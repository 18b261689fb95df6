/*
 * A list row of view type 2 wrapping one item with optional extras, copied in argument order. It
 * also holds a position index and a group total, both set after construction. Click listeners
 * accumulate in call order through addClickListeners. Both list getters return the row's own lists
 * rather than copies, so changes made through them affect the row.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryEntryRow<T> extends ListRow {
    private final T item;
    private final List<Object> extras = new ArrayList<>();
    private final List<View.OnClickListener> clickListeners = new ArrayList<>();

    private int index;
    private int total;


    public HistoryEntryRow(final T item,final Object... extras){
        this.item = item;
        Collections.addAll(this.extras, extras);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public T getItem() {
        return this.item;
    }

    public List<Object> getExtras() {
        return extras;
    }

    @Override
    public int getViewType() {
        return 2;
    }

    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }

    public void addClickListeners(final View.OnClickListener... onClickListeners) {
        Collections.addAll(clickListeners, onClickListeners);
    }

    public List<View.OnClickListener> getClickListeners() {
        return clickListeners;
    }
}
