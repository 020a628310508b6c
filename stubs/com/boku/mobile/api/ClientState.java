/*
 * Stand-in for the billing SDK's transaction states: the ones that
 * TransactionVerifier names.
 */
package com.boku.mobile.api;

public enum ClientState {
    NOTSTARTED, INPROGRESS, SUCCESS
}
