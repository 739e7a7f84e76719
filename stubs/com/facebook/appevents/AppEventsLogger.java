// Stand-in for the Facebook SDK's AppEventsLogger: logPurchase() records each purchase in the
// static list loggedPurchases instead of sending it, so a test can read what was logged.
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    /** One logged purchase: the amount, the currency and the package of the app that logged it. */
    public static final class Purchase {
        public final BigDecimal amount;
        public final Currency currency;
        public final String packageName;

        Purchase(BigDecimal amount, Currency currency, String packageName) {
            this.amount = amount;
            this.currency = currency;
            this.packageName = packageName;
        }

        @Override
        public String toString() {
            return amount + " " + currency + " (" + packageName + ")";
        }
    }

    /** Every purchase logged so far, oldest first. A test may clear it. */
    public static final List<Purchase> loggedPurchases = Collections.synchronizedList(new ArrayList<Purchase>());

    private final String packageName;

    private AppEventsLogger(String packageName) {
        this.packageName = packageName;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        if (purchaseAmount == null || currency == null) {
            throw new IllegalArgumentException("purchaseAmount and currency must not be null");
        }
        loggedPurchases.add(new Purchase(purchaseAmount, currency, packageName));
    }
}
