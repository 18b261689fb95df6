/*
 * A list row of view type 1 that wraps one item, such as a per-date count, with a total set after
 * construction.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows;

public class CountRow<T> extends ListRow {
    private final T item;
    private int total;


    public CountRow(final T item){
        this.item = item;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public T getItem() {
        return this.item;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    public int getTotal() {
        return total;
    }
}
