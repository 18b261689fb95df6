package com.mimerel.blockchain.txapi.tx;

/**
 * Marker interface for a blockchain transaction.
 */
public interface BlockchainTransaction {

}
