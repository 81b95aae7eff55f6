package standin;

import android.util.Log;

/**
 * Stand-in for the store's billing service, which is not rebuilt: it lists the products with
 * their prices and answers unpaid; a purchase flow ends unpaid.
 */
public final class Billing {
    public static final String CURRENCY = "$";
    public static final long MONTHLY_MICROS = 4_990_000L;
    public static final long YEARLY_MICROS = 29_990_000L;
    public static final long LIFETIME_MICROS = 49_990_000L;
    /** The product of the last purchase flow launched. */
    public static String lastProduct;

    private Billing() { }

    /** No purchase is ever owned. */
    public static boolean isPremium() {
        return false;
    }

    /** The trial offer is open to a user who never bought. */
    public static boolean isTrialEligible() {
        return true;
    }

    public static void launchPurchaseFlow(String product) {
        lastProduct = product;
        Log.d("Billing", "stand-in, purchase not completed: " + product);
    }
}
