/*
 * Stand-in for the billing SDK's payment panel, the activity that hosts the
 * payment and starts TransactionVerifier: a plain activity, nothing more.
 */
package com.boku.mobile.android;

import android.app.Activity;

public class PaymentPanelActivity extends Activity {
}
