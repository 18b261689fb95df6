/*
 * Base type for list rows, each of which reports an integer view type.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows;

public abstract class ListRow {

    public abstract int getViewType() ;

}
