package com.mimerel.blockchain.txapi.types;

import b.b.c.y.c_2;

/**
 * Ticket lifecycle states, serialized under lowercase names.
 */
public enum TicketState {

    @c_2("valid") VALID,
    @c_2("invalid") INVALID,
    @c_2("validated") VALIDATED,
    @c_2("deleted") DELETED

}
