/*
 * Lists the four outcomes a load can report: success, in progress, failure or no network.
 */
package com.valderex.wallzoneluffy.network;

public enum LoadState {
    SUCCESS,
    LOADING,
    ERROR,
    NO_NETWORK
}
