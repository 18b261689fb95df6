package com.mimerel.blockchain.mobile.android.uefa.dao;

/**
 * Entity for one ticket that its user kept for himself (table "KEEP_MYSELF"); userId is null
 * when no user id was stored.
 */
public class KeepMyself {

    /**
     * Null until stored; KeepMyselfDao.updateKeyAfterInsert then writes the generated row id back
     * here.
     */
    private Long id;
    private String ticketId;
    private String matchId;
    private String userId;

    public KeepMyself() {
    }

    /**
     * Arguments follow column order 0..3, which is the order KeepMyselfDao.readEntity passes them
     * in.
     */
    public KeepMyself(Long id, String ticketId, String matchId, String userId) {
        this.id = id;
        this.ticketId = ticketId;
        this.matchId = matchId;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
