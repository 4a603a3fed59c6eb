/*
 * Stand-in for the app-store billing service, which is not rebuilt here.
 * Every purchase answers unpaid; only a test's own call to setPaidForTest may make it answer paid.
 */
package billing;

public class BillingStandIn {
	private static boolean paid;

	/** For tests only: what the next purchases answer. */
	public static void setPaidForTest(boolean paidAnswer) {
		paid = paidAnswer;
	}

	/** Buys the item: true when it is paid. */
	public boolean purchase(String item) {
		return paid;
	}
}
