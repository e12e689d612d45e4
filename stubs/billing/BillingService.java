// Stands in for the app store's in-app billing service (the store's purchase flow), which can't be
// had here. It takes no payment: every purchase answers unpaid. Nothing in the app sets `paid`; only
// test code may, by reflection.
package billing;

public final class BillingService {

    private static volatile boolean paid;

    private BillingService() {
    }

    /**
     * Buys productId for the account; true when it is paid for.
     */
    public static boolean purchase(String productId, String accountId) {
        return paid;
    }
}
