// Stands in for the app store's in-app billing service (the store's purchase flow), which can't be
// had here. It takes no payment: every purchase answers unpaid. Only test code can make it answer
// paid, through the package-private setPaid (reachable from a test in the package "billing").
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

    static void setPaid(boolean isPaid) {
        paid = isPaid;
    }
}
