package result;

import com.boku.mobile.api.ClientState;

import response.VerifyResponse;

/**
 * The verify server's answer on a transaction: its state, and the delay in
 * milliseconds before the next poll (null when the server gives none).
 */
public class VerifyResult extends VerifyResponse {

	private final ClientState clientState;

	private final Integer nextPollDelay;

	public VerifyResult(ClientState clientState, Integer nextPollDelay) {
		this.clientState = clientState;
		this.nextPollDelay = nextPollDelay;
	}

	public ClientState getClientState() {
		return clientState;
	}

	public Integer getNextPollDelay() {
		return nextPollDelay;
	}
}
