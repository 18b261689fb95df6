/*
 * Top-level list of pending transfers read from the "transfers" key; each element pairs a
 * recipient with a ticket.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PendingListResponse {

    @Expose
    @SerializedName("transfers")
    private List<PendingResponse> transfers = null;

    public List<PendingResponse> getPendingTransferResponse() {
        return transfers;
    }

    public void setPendingTransferResponse(List<PendingResponse> transferResponse) {
        this.transfers = transferResponse;
    }

}
