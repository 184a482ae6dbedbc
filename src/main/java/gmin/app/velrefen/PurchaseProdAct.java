/*
 * Shows the in-app products that the billing library offers. Each product is shown as a row with
 * either its price and an active basket button, or an expiry date and a disabled button. onCreate
 * connects the BillingClient, and a successful setup calls reloadBillingData. That method clears
 * the rows, checks the network, queries product details for the LicenseExpiry keys and then the
 * purchase history, and consumes each purchased sku. It then broadcasts "<package>.pu", so the
 * receiver runs refreshSkuViews, which matches products to history records and posts addSkuView on
 * the main handler. A 5-second timer restarts the activity unless refreshSkuViews clears
 * timerStartTime first.
 */
package gmin.app.velrefen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.velrefen.db.LicenseExpiry;
import app.velrefen.db.ThemeHelper;

///////////////////////////////////////////////////////////////////
public class PurchaseProdAct extends Activity{

    /**
     * Built in onCreate and used for billing flows, queries and consumption; consumePurchase
     * returns early while it is null.
     */
    private BillingClient billingClient;
    /**
     * Static, so it outlives one activity instance; each product-details response replaces it, and
     * reloadBillingData clears it before querying again.
     */
    private static List<SkuDetails> skuDetailsList;//available products
    /**
     * Also static; the history callback assigns it before the refresh broadcast, so
     * refreshSkuViews can iterate it, and a null history becomes an empty list.
     */
    private static List<PurchaseHistoryRecord> purchaseHistoryList;//containing purchase date
    private Handler handler;
    /**
     * False from the start of a reload until product details arrive; the history callback sends
     * the refresh broadcast only while it is true.
     */
    private static boolean detailsLoaded = false;

    private CountDownTimer reloadTimer;
    /**
     * Raised before each row is built, so the first button gets id 2019, the next 2020, and each
     * row's text column can point LEFT_OF its own button.
     */
    private int viewIdCounter = 2018;

    /**
     * Non-zero only between startReloadTimer and refreshSkuViews; onFinish restarts the activity
     * only while it is still non-zero.
     */
    private long timerStartTime = 0;//used to know if App is waiting for the Store Api to respond, or not ...

    /**
     * Registered in onCreate for the "<package>.pu" action and unregistered in onDestroy.
     */
    private BroadcastReceiver purchaseReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter receiverFilter;

    ////////////////////////////////////////////////////////////////
    // start billing
    private final BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        // No reconnect is tried here; if data never arrives, the reload timer restarts the whole
        // activity.
        @Override
        public void onBillingServiceDisconnected() {
        }

        @Override
        public void onBillingSetupFinished(BillingResult query_result) {

            // Only an OK setup loads data; with any other code the spinner stays up until the
            // reload timer fires.
            if (query_result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                reloadBillingData();
            }
        }
    };

    ////////////////////////////////////////////////////////////////
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult purchase_result, List<Purchase> purchases_list) {

            int purchase_result_code = purchase_result.getResponseCode();
            // Only an OK result with a non-null list is handled; any other result changes nothing
            // on screen.
            if ((purchase_result_code == BillingClient.BillingResponseCode.OK)&&(purchases_list != null)){
                for (Purchase purch : purchases_list) {

                    // Pending or other non-final purchases are skipped, so only PURCHASED ones are
                    // consumed and saved.
                    if (purch.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }

                    // Each sku of the purchase gets its own consume call with the same token and
                    // purchase time.
                    for (String sku : purch.getSkus()) {
                        consumePurchase(purch.c(), sku, purch.getPurchaseTime());
                    }

                }
                // Rebuilds all rows from the store so the new purchase shows as owned, with its
                // expiry date.
                reloadBillingData();
            }
            else{
                purchase_result.getResponseCode();
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////
    // add view with skuDetails into LinearLayout
    private synchronized void addSkuView(final SkuDetails details, final String licKey, final PurchaseHistoryRecord histRec) {

        // Builds one row for a product: title, then either the price or the expiry date, plus a
        // basket button. It appends the row to sku_list. It touches views, so refreshSkuViews
        // calls it only through the main-thread handler.
        String payText = details.c();

        // title_text:
        TextView titleText = new TextView(getApplicationContext());//context
        ThemeHelper.applyTextViewAppearance(getApplicationContext(), titleText, R.style.dataForm_labelStyle);
        titleText.setTextColor(ThemeHelper.resolveThemeColor(this, R.attr.textWhiteColor));
        titleText.setText(details.a());

        // price_text:
        TextView priceText = new TextView(getApplicationContext());//context
        ThemeHelper.applyTextViewAppearance(getApplicationContext(), priceText, R.style.dataForm_labelStyle);
        priceText.setTextColor(ThemeHelper.resolveThemeColor(this, R.attr.textBlueColor));

        priceText.setPadding(
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
                       );

        priceText.setText(getString(R.string.text_PriceC) + "  " + payText);

        String expireDate = "";

        // Without a history record expireDate stays empty, but dateText is then never added,
        // because such rows show the price instead.
        if (histRec != null){

            String toLabel = LicenseExpiry.formatExpiry(this, licKey, histRec.getPurchaseTime());

            expireDate += toLabel;

        }

        //expiredate_text:
        TextView dateText = new TextView(getApplicationContext());//context
        ThemeHelper.applyTextViewAppearance(getApplicationContext(), dateText, R.style.dataForm_labelStyle);
        dateText.setTextColor(ThemeHelper.resolveThemeColor(this, R.attr.textGreenColor));

        dateText.setText(getString(R.string.text_ToDateC) + "  " + expireDate);
        dateText.setPadding(
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
        );

        //imgButton:
        viewIdCounter++;
        ImageButton imgbtn = new ImageButton(getApplicationContext());
        // The id ties the button to paramsFine's LEFT_OF rule below, so the texts stop at this
        // row's button.
        imgbtn.setId(viewIdCounter);
        int appSchema = ThemeHelper.getThemeIndex(this);
        // Theme indexes below 4 get one basket icon; 4 and above get the alternative drawable.
        if(appSchema < 4) {
            imgbtn.setImageResource(R.drawable.ic_shop_basket);
        }
        else {
            imgbtn.setImageResource(R.drawable.ic_shop_basket_thl);
        }
        imgbtn.setBackgroundResource(ThemeHelper.resolveStyleResId(this, R.attr.actFotterBtnBg));
        imgbtn.setPadding(
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
        );

        LicenseExpiry licExp = new LicenseExpiry();
        // imgButton onClickListener:
        if( (histRec == null)||( licExp.isExpired(licKey, histRec.getPurchaseTime()) ) ) {
            imgbtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
                    // The outcome of the flow arrives later in purchasesUpdatedListener, not
                    // through this return value.
                    int responseCode = billingClient.launchBillingFlow(PurchaseProdAct.this, billingFlowParams).getResponseCode();
                }
            });
        }
        // the parent of skuView:
        LinearLayout.LayoutParams layParams = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layParams.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin), 0, this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin));//set margins (left,top,right,bottom)

        // fine LinearLayout layout:
        LinearLayout linLayout = new LinearLayout(getApplicationContext());//context
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linLayout.setLayoutParams(llp);

        linLayout.setOrientation(LinearLayout.VERTICAL);

        // RelativeLayout layout:
        RelativeLayout relLayout = new RelativeLayout(getApplicationContext());//context
        relLayout.setBackgroundColor(0x44AAAAAA);

        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relLayout.setLayoutParams(rllp);

        relLayout.setPadding(
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding)
                            );

        // layout params for Texts
        RelativeLayout.LayoutParams paramsFine = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the text column to the left, centred vertically, and ends it at the button, so long
        // titles wrap instead of running under the button.
        paramsFine.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsFine.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsFine.addRule(RelativeLayout.LEFT_OF, viewIdCounter);

        //params for button:
        RelativeLayout.LayoutParams paramsBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Puts the button at the right edge at full row height.
        paramsBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsBtn.addRule(RelativeLayout.CENTER_VERTICAL);

        // add the textViews on the left and the button on the right:
        linLayout.addView(titleText, llp);

        // Same test as for the click listener: unbought or expired rows show the price, and owned
        // rows show the expiry date, lose the button and store their purchase time.
        if ( (histRec == null)||(licExp.isExpired(licKey, histRec.getPurchaseTime())) ) {
            linLayout.addView(priceText, llp);
        }
        else{
            linLayout.addView(dateText, llp);
            imgbtn.setEnabled(false);

            // Stores the purchase time in SharedPreferences under this product's licence key.
            savePurchaseTime(licKey, histRec.getPurchaseTime());
        }

        relLayout.addView(linLayout, paramsFine);
        relLayout.addView(imgbtn, paramsBtn);

        LinearLayout skuContainer = (LinearLayout) findViewById(R.id.sku_list);
        // Rows come out in the order their Runnables were posted, which follows the order of
        // skuDetailsList.
        skuContainer.addView(relLayout, layParams);
    }

    //////////////////////////////////////////////////////////////////////////
    // send broadcast to refresh the sku views
    private void sendRefreshBroadcast() {

        // Null until onCreate sets it, in which case no refresh happens.
        if (localBroadcastManager != null) {

            Intent broadcastIntent = new Intent();
            // Must match the action in receiverFilter, or refreshSkuViews never runs.
            broadcastIntent.setAction(getPackageName() + ".pu");
            localBroadcastManager.sendBroadcast(broadcastIntent);
        }
    }

    //////////////////////////////////////////////////////////////////
    // update all skuViews
    private synchronized void refreshSkuViews(){

        Calendar now = Calendar.getInstance();
        LicenseExpiry licExp = new LicenseExpiry();

        // With no product details, no rows are added, but the spinner is still hidden and the
        // timer stopped below.
        if (skuDetailsList != null) {
            for (final SkuDetails details : skuDetailsList) {

                long purchaseTime = 0;

                PurchaseHistoryRecord histRec = null;

                // A history record matches when every sku it lists equals this product's d(). Skus
                // ["a"] match product "a", while ["a","b"] do not, because "b" differs. A record
                // with no skus also counts as a match. The first match wins.
                for (int ph_iter = 0; ph_iter < purchaseHistoryList.size(); ph_iter++) {

                    boolean not_matching = false;

                    for (String sku : purchaseHistoryList.get(ph_iter).getSkus()) {
                        if (!sku.equals(details.d())) {
                            not_matching = true;
                        }
                    }
                    if (!not_matching) {

                        histRec = purchaseHistoryList.get(ph_iter);

                        purchaseTime = purchaseHistoryList.get(ph_iter).getPurchaseTime();

                        now.setTimeInMillis(purchaseTime);

                        break;
                    }
                }

                // Copied into a final local so the anonymous Runnable can capture it.
                final PurchaseHistoryRecord matchedRecord = histRec;

                // Posted to the handler so it runs after the row-clearing Runnable that
                // reloadBillingData posted earlier, because the handler runs posts in order.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addSkuView(details, details.d(), matchedRecord);
                    }
                });
            }
        }

        //Stop waiting spinner
        handler.post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.running_circle_progress_rl).setVisibility(View.GONE);
            }
        });

        //reset the waiting timer
        timerStartTime = 0;

        // The data has arrived, so with timerStartTime now zero and the timer cancelled, no
        // automatic restart follows.
        if (reloadTimer != null){
            try{
                reloadTimer.cancel();
            }
            catch (Exception e){
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    // reload the sku details and the purchase history from the store
    private synchronized void reloadBillingData(){

        // Queued first, so old rows are removed and the spinner shown before any new rows that the
        // refresh posts later.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Remove the SkuViews:
                LinearLayout skuContainer = (LinearLayout) findViewById(R.id.sku_list);
                skuContainer.removeAllViews();

                //Start the waiting spinner
                findViewById(R.id.running_circle_progress_rl).setVisibility(View.VISIBLE);

            }
        });

        // Connection type 0 is treated as offline: a message is shown and nothing is queried, so
        // rows stay empty until a reload.
        int conn_type = network.ConnectionChecker.getConnectionType(this);
        if (conn_type == 0){
            handler.post(new Runnable() {
                @Override
                public void run() {

                    TextView status_tv = findViewById(R.id.progress_spinner_tv);
                    status_tv.setText(getString(R.string.text_NoNetworkConn));
                    status_tv.setVisibility(View.VISIBLE); //show
                }
            });
            return;
        }
        else{
            handler.post(new Runnable() {
                @Override
                public void run() {

                    TextView status_tv = findViewById(R.id.progress_spinner_tv);
                    status_tv.setText("");
                    status_tv.setVisibility(View.GONE); //hide

                    findViewById(R.id.progress_spinner).setVisibility(View.VISIBLE);
                }
            });
        }

        detailsLoaded = false;

        // The lists are static, so they are emptied here to drop data from an earlier load or
        // instance before the new responses arrive.
        if (skuDetailsList != null) skuDetailsList.clear();
        if (purchaseHistoryList != null) purchaseHistoryList.clear();

        LicenseExpiry licExp = new LicenseExpiry();
        // The product ids to query come from LicenseExpiry, all as one-time in-app items.
        List<String> skuList = licExp.getLicenseKeys();

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        //obtain the list of available Product Skus
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list){

                // The response is stored whatever its code; a null list leaves refreshSkuViews
                // with no rows to build.
                skuDetailsList = list;
                if (list != null){
                    for (SkuDetails d: list) {
                    }
                }

                // Marked before the history query, which is chained inside this callback so it
                // only starts once product details are known.
                detailsLoaded = true;

                //obtain the list of the purchases including their date
                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        // Service-level failures hide the spinner and show a timed message; no
                        // refresh broadcast is sent, so the product list stays empty.
                        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)||
                            (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)||
                            (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT)){

                            //Stop waiting spinner
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.running_circle_progress_rl).setVisibility(View.GONE);
                                }
                            });
                            ThemeHelper.showTimedMessage(PurchaseProdAct.this, PurchaseProdAct.this.getString(R.string.text_ServerProblem_TryLater));
                        }
                        else {

                            // A null history becomes an empty list so the consume loop and
                            // refreshSkuViews can iterate without a null check.
                            if (list == null){ //the purchase hasn't been made yet
                                purchaseHistoryList = new ArrayList<>();
                            }
                            else{
                                purchaseHistoryList = list;
                            }

                            if (list != null){
                                if (list.isEmpty()){
                                }
                            }

                            // Every sku of every history record is sent for consumption; each
                            // success saves its purchase time if the licence is still running.
                            for (PurchaseHistoryRecord hist_rec: purchaseHistoryList){
                                for (String sku: hist_rec.getSkus()) {
                                    consumePurchase(hist_rec.c(), sku, hist_rec.getPurchaseTime());
                                }
                            }
                            // Triggers refreshSkuViews through the receiver registered in
                            // onCreate.
                            if (detailsLoaded)sendRefreshBroadcast();
                        }
                    }
                });
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // store the purchase time of the sku
    private synchronized void savePurchaseTime(String sku, long time){

        // The preferences file is named after the package, each key is a sku or licence key, and
        // each value is a purchase time in milliseconds. commit writes the change before it
        // returns.
        SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(sku, time);
        editor.commit();
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // restart the activity if the store has not responded within 5 seconds
    private void startReloadTimer(){

        // A non-zero value marks that the store has not answered yet.
        timerStartTime = System.currentTimeMillis();

        // Runs for 5000 ms with 1000 ms ticks; the ticks do nothing, and only onFinish acts.
        reloadTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // Clicking the reload button restarts the activity after a 300 ms delay.
                if (timerStartTime != 0) findViewById(R.id.reload_btn).callOnClick();
            }
        }.start();
    }

    ///////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    ////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied and the title bar removed before setContentView, because Android
        // rejects requestWindowFeature after the content is set.
        ThemeHelper.applyActivityTheme(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.purchases_act);

        // Created on the main thread in onCreate, so every Runnable posted through it touches
        // views on that thread.
        handler = new Handler();

        //start broadcast receiver
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The same action string that sendRefreshBroadcast uses.
        receiverFilter = new IntentFilter(getPackageName() + ".pu");
        purchaseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshSkuViews();//refresh
            }
        };
        localBroadcastManager.registerReceiver(purchaseReceiver, receiverFilter);

        // reload button:
        findViewById(R.id.reload_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After 300 ms the activity finishes and starts a fresh instance of its own class
                // with the "rst" extra. overridePendingTransition(0, 0) removes the switch
                // animation, so the restart looks like a reload.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(Activity.RESULT_OK);
                        finish();
                        Intent intent = new Intent(PurchaseProdAct.this, PurchaseProdAct.this.getClass()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("rst", 1);
                        PurchaseProdAct.this.startActivity(intent);
                        PurchaseProdAct.this.overridePendingTransition(0, 0);
                    }
                }, 300);
            }
        });

        // cancel button:
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // create the billing client
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();


        // When setup succeeds, the state listener calls reloadBillingData; the reload timer
        // started right after restarts everything if no data shows up within 5 seconds.
        billingClient.startConnection(billingStateListener);

        // The callback leaves the returned purchases untouched; consumption happens through the
        // history query in reloadBillingData.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
            }
        });

        //try to get Billing Data from Store:
        startReloadTimer();
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a pending restart once the activity is gone; failures from cancel are swallowed.
        if (reloadTimer != null){
            try{
                reloadTimer.cancel();
            }
            catch (Exception e){
            }
        }

        if (purchaseReceiver != null){
            try {
                // Matches the registration in onCreate, so the destroyed activity no longer
                // receives refresh broadcasts.
                localBroadcastManager.unregisterReceiver(purchaseReceiver);
            }
            catch (Exception e){
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onPause() {
        super.onPause();

    }

    ///////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onResume() {
        super.onResume();

        // Guards against onResume running before onCreate has built the client.
        if (billingClient != null){
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                }
            });
        }

        int conn_type = network.ConnectionChecker.getConnectionType(this);
        // With no network the status message replaces the progress spinner; reloadBillingData
        // shows the spinner again once a reload finds a connection.
        if (conn_type == 0){

            TextView status_tv = findViewById(R.id.progress_spinner_tv);
            status_tv.setText(this.getString(R.string.text_NoNetworkConn));
            status_tv.setVisibility(View.VISIBLE); //show

            findViewById(R.id.progress_spinner).setVisibility(View.GONE);
        }
        else{

            TextView status_tv = findViewById(R.id.progress_spinner_tv);
            status_tv.setText("");
            status_tv.setVisibility(View.GONE); //hide
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // A stopped activity is not restarted by the timer, and the timer is not started again on
        // return.
        if (reloadTimer != null){
            try{
                reloadTimer.cancel();
            }
            catch (Exception e){
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Consume purchases :
    synchronized void consumePurchase(String purchToken, final String sku, final long purchaseTime){

        // Without a client nothing is consumed and no purchase time is saved.
        if (billingClient == null) return;

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchToken).build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                // Only a successful consume with a non-empty sku whose licence has not expired
                // stores a purchase time; an expired purchase is consumed but leaves preferences
                // unchanged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                    LicenseExpiry licExp = new LicenseExpiry();

                    if (sku != null && !sku.isEmpty() && !licExp.isExpired(sku, purchaseTime)){
                        savePurchaseTime(sku, purchaseTime);
                    }
                }
            }
        };
        // The result arrives in the listener above and is not waited for here.
        billingClient.consumeAsync(consumeParams, listener);
    }
}
