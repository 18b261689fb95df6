/*
 * A list row of view type 0 holding any number of extra values, copied in argument order, and a
 * count set after construction. Calling it with no arguments gives an empty extras list.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HeaderRow extends ListRow {
    private final List<Object> extras = new ArrayList<>();

    private int count;

    public HeaderRow(final Object... extras){
        Collections.addAll(this.extras, extras);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Object> getExtras() {
        return extras;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    public int getCount() {
        return count;
    }
}
