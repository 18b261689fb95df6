package com.mimerel.blockchain.txapi.types;

import b.b.c.y.c_2;

/**
 * Outcome reported in each answer.
 */
public enum QueryStatus {

    @c_2("success") SUCCESS,
    @c_2("failure") FAILURE

}
