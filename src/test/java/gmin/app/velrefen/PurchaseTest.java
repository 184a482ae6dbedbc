/*
 * Checks the licence purchase flow reached from the settings screen. Before each test, main is
 * started and settings is opened; some tests first record a purchase through
 * BillingClient.recordPurchase and then open the purchase screen. product and line read the single
 * product row: its first child holds the text lines and its second child is the buy button. The
 * licence state is checked both through LicenseExpiry and in shared preferences under the licence
 * key, where the purchase time is kept.
 */
package gmin.app.velrefen;

import static gmin.app.velrefen.AppDriver.follow;
import static gmin.app.velrefen.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.velrefen.db.DateFormatter;
import app.velrefen.db.LicenseExpiry;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    ActMain main;
    ActAppConfig config;

    @Before
    public void start() {
        main = AppDriver.startMain();
        config = AppDriver.settings(main);
    }

    PurchaseProdAct openPurchases() {
        // The paid info button in settings opens the purchase screen; settle lets it finish
        // loading before anything is read.
        config.findViewById(R.id.paid_info_btn).performClick();
        PurchaseProdAct purchases = follow(config, PurchaseProdAct.class);
        settle();
        return purchases;
    }

    static ViewGroup product(PurchaseProdAct purchases) {
        ViewGroup list = purchases.findViewById(R.id.sku_list);
        // Fails unless exactly one product is listed.
        assertEquals(1, list.getChildCount());
        return (ViewGroup) list.getChildAt(0);
    }

    static String line(ViewGroup product, int index) {
        return ((TextView) ((ViewGroup) product.getChildAt(0)).getChildAt(index)).getText().toString();
    }

    @Test
    public void withoutAConnectionThePurchaseScreenSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the purchase screen treats as having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        PurchaseProdAct purchases = openPurchases();
        assertEquals("No network connection", ((TextView) purchases.findViewById(R.id.progress_spinner_tv)).getText().toString());
        assertEquals(0, ((ViewGroup) purchases.findViewById(R.id.sku_list)).getChildCount());
    }

    @Test
    public void theLicenceIsOfferedFoundUnpaidAndBuyingItEndsUnpaid() {
        // Guards that the default network counts as connected, so the product list loads.
        assertTrue(network.ConnectionChecker.getConnectionType(main) != 0);
        PurchaseProdAct purchases = openPurchases();
        ViewGroup product = product(purchases);
        assertEquals("Licence (stand-in)", line(product, 0));
        assertEquals("Price:  not for sale (stand-in)", line(product, 1));

        ImageButton buy = (ImageButton) product.getChildAt(1);
        assertTrue(buy.isEnabled());
        // Buying completes without granting a licence: nothing is stored under the licence key, so
        // the default 0 is read.
        buy.performClick();
        settle();
        assertFalse(LicenseExpiry.isActive(main));
        assertEquals(0L, main.getSharedPreferences(main.getPackageName(), 0).getLong(LicenseExpiry.getLicenseKey(), 0));
    }

    @Test
    public void aRecordedPurchaseIsConsumedStoredAndShownWithItsExpiry() {
        Calendar bought = Calendar.getInstance();
        // A purchase three days old is still inside the validity period.
        bought.add(Calendar.DAY_OF_YEAR, -3);
        BillingClient.recordPurchase(main, LicenseExpiry.getLicenseKey(), bought.getTimeInMillis());
        PurchaseProdAct purchases = openPurchases();

        assertTrue(LicenseExpiry.isActive(main));
        // The value stored is the purchase time itself.
        assertEquals(bought.getTimeInMillis(), main.getSharedPreferences(main.getPackageName(), 0)
                .getLong(LicenseExpiry.getLicenseKey(), 0));
        ViewGroup product = product(purchases);
        // The expiry shown is the purchase time plus 183 days, so a purchase made three days ago
        // is valid for 180 more days.
        bought.add(Calendar.DAY_OF_YEAR, 183);
        assertEquals("Valid until:  " + DateFormatter.formatDateTime(main, bought), line(product, 1));
        // The buy button is disabled while the licence is active.
        assertFalse(product.getChildAt(1).isEnabled());
    }

    @Test
    public void anExpiredPurchaseIsOfferedAgain() {
        Calendar bought = Calendar.getInstance();
        // Two hundred days ago is past the 183-day period, so the product is offered at its price
        // again.
        bought.add(Calendar.DAY_OF_YEAR, -200);
        BillingClient.recordPurchase(main, LicenseExpiry.getLicenseKey(), bought.getTimeInMillis());
        PurchaseProdAct purchases = openPurchases();
        assertFalse(LicenseExpiry.isActive(main));
        assertEquals("Price:  not for sale (stand-in)", line(product(purchases), 1));
    }

    @Test
    public void theVersionShowsAndTheStoreButtonOpensTheStorePage() {
        assertEquals("1.0", ((TextView) config.findViewById(R.id.appVersion_tv)).getText().toString());
        config.findViewById(R.id.appStore_btn).performClick();
        Intent store = shadowOf(config).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link uses the market scheme with the app's package id.
        assertEquals("market://details?id=gmin.app.velrefen", store.getData().toString());
    }
}
