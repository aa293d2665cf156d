// Stand-in for the app store's billing service: it takes a purchase of an item id and answers
// whether it was paid. No store can be reached here, so the purchase sheet always answers unpaid.
package standin;

public class Billing {

	/** The store's purchase sheet: asks the player to pay for an item. */
	public interface Sheet {
		boolean pay(String itemId, double price);
	}

	private static final Sheet UNPAID = new Sheet() {
		public boolean pay(String itemId, double price) {
			return false;
		}
	};

	public static Sheet sheet = UNPAID;

	private boolean connected;

	/** Connects to the store; purchases before that are refused. */
	public void connect() {
		connected = true;
	}

	/** True when the store took the payment for the item. */
	public boolean purchase(String itemId, double price) {
		return connected && sheet.pay(itemId, price);
	}
}
