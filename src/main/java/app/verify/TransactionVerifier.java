package app.verify;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import url.TransactionUrlSource;

import com.boku.mobile.android.PaymentPanelActivity;
import com.boku.mobile.api.ClientState;

import result.VerifyResult;
import settings.RetryConfig;
import response.VerifyResponse;

import logging.TxLog;

import java.lang.ref.WeakReference;

import ui.TransactionClient;

public final class TransactionVerifier implements Runnable {

	private WeakReference<PaymentPanelActivity> activityRef;

	private Handler handler;

	private TransactionClient transactionClient;

	private TransactionUrlSource urlProvider;

	private RetryConfig retryConfig;

	public TransactionVerifier(PaymentPanelActivity activity, Handler mHandler,
			TransactionClient transactionClient, TransactionUrlSource urlProvider, RetryConfig retryConfig) {

		this.activityRef = new WeakReference<PaymentPanelActivity>(activity);
		this.handler = mHandler;
		this.transactionClient = transactionClient;
		this.urlProvider = urlProvider;
		this.retryConfig = retryConfig;
	}

	/**
	 * Polls the verify URL until the transaction is no longer in progress,
	 * posting each result to the handler. Network failures are retried a
	 * configured number of times before an error message is posted; any
	 * unexpected exception posts a failure message.
	 */
	@Override
	public final void run() {
		
		try {

			// A non-numeric retry count or interval throws here and is reported through the outer
			// catch as message 307.
			Integer attemptCount = Integer.parseInt( retryConfig.getRetryCount());
			Integer verifyDelay = Integer.parseInt( retryConfig.getVerifyInterval() ) * 1000;

			PaymentPanelActivity activity = activityRef.get();

			// If the activity has been collected or any collaborator is missing, the run ends
			// without posting any message.
			if (activity != null && handler != null && urlProvider != null && transactionClient != null && retryConfig != null) {
				
				// Logging purposes only
				long startTime = System.currentTimeMillis();

				VerifyResult currentVerify = null;

				// Keep looping till either successful response or error
				while (currentVerify == null || ClientState.NOTSTARTED.equals(currentVerify.getClientState()) || ClientState.INPROGRESS.equals(currentVerify.getClientState()) ) {

					String paymentVerifyUrl = this.urlProvider.getVerifyUrl();
					
					TxLog.debug("Verify Transaction", "url: " + paymentVerifyUrl);
					
					// Logging purposes only
					TxLog.verbose("Verify Transaction", "Time Passed: " + (System.currentTimeMillis() - startTime));
					
					//The actual network call
					VerifyResponse vResponse = transactionClient.verifyTransaction(paymentVerifyUrl);

					final int BACKOFF_THRESHOLD = 7000;
					// The delay grows by 1000 ms per poll only while it is at or below 7000, so it
					// tops out at 8000. For example, an interval of 2 gives sleeps of 3000, 4000
					// and so on up to 8000.
					if (verifyDelay <= BACKOFF_THRESHOLD) {
						// Increase the time taken by 1 seconds each time till
						// the threshold
						verifyDelay += 1000;
					}

					if (vResponse == null) {

						// This is for logging purposes
						TxLog.verbose("Verify Transaction", "Network Error while verifying transaction - will retry "
										+ attemptCount
										+ " more times");

						// This count is never reset, so it limits null responses over the whole
						// run, not only consecutive ones.
						attemptCount--;

						if (attemptCount <= 0) {
							// If we still don't have a response back after n
							// attempts, then move to default error handling
							handler.obtainMessage(301)
									.sendToTarget();
							break;
						}

					} else if (vResponse instanceof VerifyResult) {

						currentVerify = (VerifyResult) vResponse;

						Message verifyMessage = null;

						// If the response back from the server is null then its
						// defaulted to error
						// so check for incorrect response.
						ClientState theResult = currentVerify.getClientState();

						if (theResult == null) {
							verifyMessage = handler.obtainMessage(306, currentVerify);
						} else {
							// Process returned verify result
							switch (theResult) {
							case SUCCESS:
								verifyMessage = handler.obtainMessage(111, currentVerify);
								break;
							case INPROGRESS:
							case NOTSTARTED:
								verifyMessage = handler.obtainMessage(110, currentVerify);
								break;
							default:
								verifyMessage = handler.obtainMessage(306, currentVerify);
								break;
							}
						}

						// Every parsed result posts exactly one message, including the in-progress
						// ones (110).
						verifyMessage.sendToTarget();

						if (currentVerify.getNextPollDelay() != null) {
							// A server-supplied delay replaces the backoff value, but the next
							// poll still adds 1000 to it if it is at or below the threshold.
							verifyDelay = currentVerify.getNextPollDelay();
						}

					} else {
						handler.obtainMessage(306)
								.sendToTarget();
						break;
					}

					// This sleep also runs once after a final state, before the loop condition
					// ends polling.
					try {
						// Always delay regardless of their setting
						Thread.sleep(verifyDelay);
					} catch (InterruptedException e) {
						TxLog.debug("Verify Transaction", "Transaction verification interrupted - exiting");
						// An interrupt stops polling without posting any message to the handler.
						return;
					}
				}
			}

		} catch (Exception e) {
			Log.e("Verify Transaction", "Uncaught Exception", e);
			if (handler != null ){
				handler.obtainMessage(307).sendToTarget();
			}
		}
	}
}
