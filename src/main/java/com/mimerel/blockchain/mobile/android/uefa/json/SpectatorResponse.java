package com.mimerel.blockchain.mobile.android.uefa.json;

/**
 * The user's personal details as answered by GET public/user under "spectatorDetail"
 * (SpectatorDetailResponse): the same keys and accessors as SpectatorRequest.
 */
public class SpectatorResponse extends SpectatorRequest {
}
