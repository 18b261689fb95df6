/*
 * Checked exception that TxApi's parse methods throw when an answer's status is not SUCCESS.
 */
package com.mimerel.blockchain.txapi.exception;

public class FailedQueryException extends Exception {

    private static final long serialVersionUID = 8186426882235205288L;

    public FailedQueryException(String message) {
        super(message);
    }
}
