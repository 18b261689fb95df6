/*
 * Shows the history of one contact as a flat list: a header with the contact's email, name and
 * overall count, then, for each date, a count row followed by that date's entries numbered from 1.
 * setDetails stores the contact, and onActivityCreated calls loadIfReady. The parent list screen
 * calls loadIfReady again after a refresh to rebuild the list. Every query filters on the static
 * user id as well as email and contact name.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.History;
import com.mimerel.blockchain.mobile.android.uefa.dao.HistoryCount;
import com.mimerel.blockchain.mobile.android.uefa.dao.HistoryCountDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.HistoryDao;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.BaseHomeFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.CountRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HeaderRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.HistoryEntryRow;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.listrows.ListRow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class HistoryDetailFragment extends BaseHomeFragment {
    RecyclerView mHistoryDetailView;

    /**
     * Shown in the header as given by the caller; it is not recomputed from the queries below.
     */
    private long totalCount = 0;
    private String contactId;
    private String contactName;
    private String email;

    @SuppressLint("SetTextI18n")
    private void loadDetails() {

        // A raw AbstractDao, so the query builder's list() is untyped and is assigned to
        // List<History> without a check.
        AbstractDao historyDao = application.getHistoryDao();

        // The raw SQL where clause has three ? placeholders, bound in order to email, contactName
        // and userId, so the array order must match the clause order.
        List<HistoryCount> dateCounts = new HistoryCountDao().groupByDate(application.getDaoSession(), HistoryDao.Properties.TicketDate.columnName, HistoryDao.Properties.Email.columnName + " = ? AND " + HistoryDao.Properties.ContactName.columnName
                + " = ? AND " + HistoryDao.Properties.UserId.columnName + " = ?", new String[]{email, contactName, UefaBlockchainApplication.userId});
        List<ListRow> items = new ArrayList<>();
        HeaderRow header = new HeaderRow(email, contactName);
        header.setCount((int)totalCount);
        items.add(header);
        for (HistoryCount historyCount: dateCounts) {
            CountRow countRow = new CountRow(historyCount);
            countRow.setTotal((int)historyCount.getTotalCount());
            items.add(countRow);
            // Numbering restarts for each date: two entries on one date get indexes 1 and 2, and
            // the first entry of the next date gets 1 again.
            int count = 1;
            List<History> dateHistories = historyDao.queryBuilder()
                    .where(HistoryDao.Properties.Email.eq(email), HistoryDao.Properties.ContactName.eq(contactName), HistoryDao.Properties.TicketDate.eq(historyCount.getTransferDate()), HistoryDao.Properties.UserId.eq(UefaBlockchainApplication.userId)).list();
            for (History history: dateHistories) {
                HistoryEntryRow historyEntryRow = new HistoryEntryRow(history);
                historyEntryRow.setIndex(count++);
                // Each entry carries its date group's total, the same value as the count row above
                // it.
                historyEntryRow.setTotal((int)historyCount.getTotalCount());
                items.add(historyEntryRow);
            }
        }
        HistoryDetailAdapter adapter = new HistoryDetailAdapter(activity, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // A new adapter and layout manager are installed on every call, so a second loadIfReady
        // replaces the shown list instead of appending to it.
        mHistoryDetailView.setAdapter(adapter);
        mHistoryDetailView.setLayoutManager(layoutManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_detail, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadIfReady();
    }

    /**
     * Queries run only once setDetails has supplied non-null email, contact name and contact id;
     * otherwise the call does nothing. loadDetails writes to mHistoryDetailView, so the view must
     * already be bound.
     */
    void loadIfReady() {
        if (email != null && contactName != null && contactId != null) {
            loadDetails();
        }
    }

    /**
     * Has to be called before the fragment is added, so that loadIfReady finds the values in onActivityCreated().
     */
    void setDetails(String email, String contactName, String contactId, long totalCount) {
        this.email = email;
        this.contactName = contactName;
        this.contactId = contactId;
        this.totalCount = totalCount;
    }

}
