/*
 * Stand-in for the app store's billing service, which is not rebuilt here. It answers unpaid: a
 * product counts as bought only after a test's own call to setBought.
 */
package billing;

import java.util.HashSet;
import java.util.Set;

public class Billing {

    private static final Set<String> bought = new HashSet<>();

    /** Runs the purchase of the product and tells whether it is bought. */
    public static boolean purchase(String productId) {
        return bought.contains(productId);
    }

    /** For tests only. */
    public static void setBought(String productId, boolean isBought) {
        if (isBought)
            bought.add(productId);
        else
            bought.remove(productId);
    }
}
