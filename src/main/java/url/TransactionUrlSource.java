package url;

import ui.ProgressLabel;

/**
 * Gives the verify URL of one transaction, signed anew on each call.
 */
public class TransactionUrlSource {

	private final String verifyAddress;

	private final String trxId;

	private final String merchantId;

	private final String token;

	/**
	 * @param verifyAddress The verify server's address (a setting)
	 * @param trxId Transaction identification
	 * @param merchantId Merchant identification
	 * @param token Signing secret
	 */
	public TransactionUrlSource(String verifyAddress, String trxId, String merchantId, String token) {
		this.verifyAddress = verifyAddress;
		this.trxId = trxId;
		this.merchantId = merchantId;
		this.token = token;
	}

	public String getVerifyUrl() {
		return ProgressLabel.signTransaction(verifyAddress, trxId, merchantId, token);
	}
}
