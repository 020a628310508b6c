package lt.fenrania.quabelia;

import com.quabelia.multinet.MNDirect;

/**
 * Receives the vShop checkout result: getSMSstate then answers 1 when paid, -1 when not
 * (0 while the checkout runs).
 */
public class VShopEventHandler implements MNDirect.VShopProvider.EventHandler {

	@Override
	public void onCheckoutVShopPackResult(boolean paid) {
		QuabeLia.state_sms = paid ? 1 : -1;
	}
}
