package com.mimerel.blockchain.txapi.types;

import b.b.c.y.c_2;

/**
 * Kinds of ticket history events, serialized under lowercase names.
 */
public enum EventType {

    @c_2("create") CREATE,
    @c_2("transfer") TRANSFER,
    @c_2("validate") VALIDATE,
    @c_2("delete") DELETE

}
