/*
 * Wraps the Play Billing client in a process-wide singleton that connects, loads product details,
 * queries owned purchases, launches purchase flows, and consumes or acknowledges completed
 * purchases. Every outcome is fanned out to registered BillingCallback listeners. A caller
 * registers through startConnect, which stores the SKU list and builds the client. Once setup
 * finishes, addBillingCallback or direct calls to syncProductInfo and syncPurchaseList issue
 * paired async queries whose answers are joined through shared maps and flags before one
 * notification is posted to the main thread. Purchase updates flow from onPurchasesUpdated to
 * handlePurchase, which consumes or acknowledges each item and then reports it; product details
 * must be loaded first, because purchases whose product is unknown are dropped when PurchaseInfo
 * objects are built.
 */
package com.android.library.common.billinglib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.library.common.billinglib.data.IapGradeStrategy;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.moblie.universal_track.UniversalTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Implements BillingCallback itself, so the dispatch methods at the end of the class fan each
 * event out to billingCallbacks, and the instance is passed as the callback into BillingV3.
 */
public class Billing implements BillingCallback, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Keys into mPropertys. CONST_KEY_CONSUMABLE is read in handlePurchase with a default of true,
     * so consume or acknowledge runs unless setDefaultConsumeEnable(false) was called.
     */
    public static final String CONST_KEY_CONSUMABLE = "key_confirm_comsumable";
    public static final String CONST_KEY_EVENT_ADJUST_SUBS_ID = "key_event_adjust_subs_id";
    public static final String CONST_KEY_ADJUSTADID = "key_adjustAdid";
    public static final String CONST_KEY_FIREBASEID = "key_firebaseid";
    public static final String CONST_KEY_AFID = "key_afid";
    public static final String CONST_KEY_EXTRA = "key_event_extra";

    protected static final String TAG = "BillingV2";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile Billing _instance = null;

    /**
     * Created lazily in the private startConnect, and every post in this class runs on it, so
     * methods that post must not run before startConnect.
     */
    private volatile Handler mainHandler;
    /**
     * When still null at connect time, a default listener is installed that routes updates to
     * dispatchPurchasesUpdated; a listener set earlier replaces that route entirely, so
     * handlePurchase is then not reached from purchase updates.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClientStateListener billingClientStateListener;
    /**
     * Rebuilt on each connect around the same BillingClient, and used for product queries when the
     * old query path is configured or the feature check fails.
     */
    private volatile BillingV3 billingV3;


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected Context mContext;
    protected BillingClient billingClient;
    /**
     * Holds the attribution ids and extra event params under the CONST_KEY_* keys; the whole
     * bundle is handed to BillingEvent in logPurchase.
     */
    protected volatile Bundle mPropertys = new Bundle();
    /**
     * Loaded product details, replaced wholesale in onProductDetailsResponse;
     * findProductDetailsBySku reads it, so it gates both launching a purchase and building
     * PurchaseInfo.
     */
    protected List<ProductInfo> mProductDetails = new ArrayList<>();

    List<BillingCallback> billingCallbacks;

    /**
     * Each flag is set once its purchase query in syncPurchaseList has answered, and both must be
     * true before notifyPurchasesQueried is posted.
     */
    protected volatile boolean mSyncPurchaseInApp = false;
    protected volatile boolean mSyncPurchaseSubs = false;

    /**
     * Per-type product detail results keyed by ProductType; ensureQueryProductResponse compares
     * its size with mBillingTypeCount to know when all expected answers are in.
     */
    protected volatile Map<String, List<ProductDetails>> mMapProductDetails = new HashMap<>(2);
    /**
     * Number of product-detail answers to wait for, recomputed by appendSkuList: 2 when skuList
     * mixes subscription and in-app types, otherwise 1.
     */
    protected volatile int mBillingTypeCount = 2;

    /**
     * 初始化重试次数
     */
    protected int disConnectCountTime = 3;

    protected SendService sendService;

    /**
     * Static and append-only: entries are added by appendSkuList and never removed in this class,
     * and the same list drives product queries, purchase filtering and consumable classification.
     */
    protected static ArrayList<SkuInfo> skuList = new ArrayList<>();
    protected boolean isDebug = false;
    /**
     * These flags make syncProductInfo and syncPurchaseList ignore calls while a query is in
     * flight; they are cleared in onProductDetailsResponse and notifyPurchasesQueried
     * respectively.
     */
    protected boolean isSyncProductInfo = false;
    protected boolean isSyncPurchaseInfo = false;

    private Billing() {
        billingCallbacks = new ArrayList<>();
        sendService = new SendService();
    }

    private boolean validSendService = false;//是否需要上报服务器验证

    public void setEnableValidSendService(boolean enable) {
        validSendService = enable;
    }

    /**
     * The local copy avoids a second volatile read on the fast path, and the re-check inside the
     * lock stops two threads from both creating an instance.
     */
    public static Billing getInstance() {
        Billing instance = _instance;
        if (instance == null) {
            synchronized (Billing.class) {
                instance = _instance;
                if (instance == null) {
                    instance = new Billing();
                    _instance = instance;
                }
            }
        }
        return instance;
    }

    // Thread checks are currently disabled.
    private void ensureMainThread(String msg) {
    }

    public void setBillingClientStateListener(BillingClientStateListener listener) {
        billingClientStateListener = listener;
    }

    public void setPurchasesUpdatedListener(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * When set to false, handlePurchase skips consume and acknowledge and reports purchased items
     * straight to the callbacks.
     */
    public void setDefaultConsumeEnable(boolean enable) {
        if (isDebug) {
            billingLog("setDefaultConsumeEnable " + enable);
        }
        mPropertys.putBoolean(CONST_KEY_CONSUMABLE, enable);
    }

    /**
     * Returns null whenever the client is absent or not connected, so callers must null-check.
     */
    public BillingClient getBillingClient() {
        if (isReady()) {
            return billingClient;
        }
        return null;
    }

    public void setEventAdjustSubsId(String id) {
        mPropertys.putString(CONST_KEY_EVENT_ADJUST_SUBS_ID, id);
    }

    public String getEventAdjustSubsId() {
        return mPropertys.getString(CONST_KEY_EVENT_ADJUST_SUBS_ID);
    }

    public void setAdjustAdId(String adjustAdId) {
        if (isDebug) {
            billingLog("setAdjustAdId " + adjustAdId);
        }
        mPropertys.putString(CONST_KEY_ADJUSTADID, adjustAdId);
    }

    public String getCurrentAdjustAdId() {
        return mPropertys.getString(CONST_KEY_ADJUSTADID);
    }

    public void setAfId(String afId) {
        if (isDebug) {
            billingLog("setAfid " + afId);
        }
        mPropertys.putString(CONST_KEY_AFID, afId);
    }

    public String getCurrentAfId() {
        return mPropertys.getString(CONST_KEY_AFID);
    }

    public void setFirebaseId(String firebaseId) {
        if (isDebug) {
            if (TextUtils.isEmpty(firebaseId)) {
                billingLog("setFirebaseId " + firebaseId);
            } else {
                billingLog("setFirebaseId " + firebaseId + ", encrypt:" + BillingUtil.encryptMD5ToString(firebaseId));
            }
        }
        mPropertys.putString(CONST_KEY_FIREBASEID, firebaseId);
    }

    public String getCurrentFirebaseId() {
        return mPropertys.getString(CONST_KEY_FIREBASEID);
    }

    public void setEventExtraParam(Bundle eventExtra) {
        mPropertys.putBundle(CONST_KEY_EXTRA, eventExtra);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public String getPackageName() {
        return mContext.getPackageName();
    }

    /**
     * Ignores null and duplicate callbacks. A newly added one triggers both syncs, but each
     * returns at once if the client is not ready or a sync is already running, so the new callback
     * may only see results from a later sync.
     */
    public void addBillingCallback(BillingCallback callback) {
        if (callback == null) {
            return;
        }
        ensureMainThread("addBillingCallback");
        if (billingCallbacks.contains(callback)) {
            return;
        }
        billingCallbacks.add(callback);
        syncProductInfo();
        syncPurchaseList();
    }

    public void removeBillingCallback(BillingCallback callback) {
        if (callback == null) {
            return;
        }
        ensureMainThread("removeBillingCallback");
        if (billingCallbacks.contains(callback)) {
            billingCallbacks.remove(callback);
        }
    }

    /**
     * Reposts to mainHandler so onPurchasesResult, and the callbacks it reaches, run on the main
     * looper.
     */
    private void dispatchPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        mainHandler.post(() -> onPurchasesResult(billingResult, purchases));
    }

    /**
     * Only an OK result continues to consume or acknowledge; any other code, including a user
     * cancel, is reported as onPurchaseFailed to every callback.
     */
    private void onPurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
        //消耗商品
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            handlePurchase(purchases);
        } else {
            for (BillingCallback callback : billingCallbacks) {
                callback.onPurchaseFailed(billingResult);
            }
        }
    }

    /**
     * 启动内购
     */
    public void launchPurchase(
            Activity activity,
            String sku,
            IapGradeStrategy gradeStrategy
    ) {
        // Returns without telling any callback when the client is not connected.
        if (!isReady()) {
            return;
        }

        ensureMainThread("launchPurchase");

        // Product details must already be loaded: an SKU missing from mProductDetails aborts the
        // launch.
        ProductInfo skuDetails = findProductDetailsBySku(sku);
        if (skuDetails == null) {
            if (isDebug) {
                billingLog("could not found right sku:" + sku);
            }
            return;
        }

        List<Purchase> purchases = mPurchaseList;
        if (purchases != null && purchases.size() > 0) {
            for (Purchase purchase : mPurchaseList) {
                if (purchase.getProducts().contains(sku) && BillingUtil.isPurchased(purchase)) {
                    billingLog("already purchased " + sku);
                    break;
                }
            }
        }

        if (billingClient != null) {
            //校验用户身份，对应服务器验证
            String obfuscatedAccountId = null;
            // The account id is the MD5 hash of the Firebase id; when no Firebase id is set, or
            // hashing yields an empty string, null is passed instead.
            String firebaseId = mPropertys.getString(CONST_KEY_FIREBASEID);
            if (!TextUtils.isEmpty(firebaseId)) {
                String hashedId = BillingUtil.encryptMD5ToString(firebaseId);
                if (!TextUtils.isEmpty(hashedId)) {
                    if (isDebug) {
                        billingLog("setObfuscatedAccountId:" + hashedId);
                    }
                    obfuscatedAccountId = hashedId;
                }
            }
            // ProductInfo builds the flow params from the account id and grade strategy.
            BillingFlowParams params = skuDetails.buildBillingFlowParams(obfuscatedAccountId, gradeStrategy);
            billingClient.launchBillingFlow(activity, params);
        }
    }

    /**
     * Returns true if at least one entry was new, with duplicates detected by contains, so SkuInfo
     * equality decides. Example: skuList [subs A] plus [inapp B] sets both flags and gives
     * mBillingTypeCount 2, while a list of only inapp_comsume items gives 1.
     */
    public boolean appendSkuList(List<SkuInfo> skuDetailsArrayList) {
        boolean bRet = false;
        if (skuDetailsArrayList != null) {
            for (SkuInfo detailsInfo : skuDetailsArrayList) {
                if (!skuList.contains(detailsInfo)) {
                    bRet = true;
                    skuList.add(detailsInfo);//不允许重复
                }
            }

            boolean inappCm = false;//是否有消耗判断
            boolean subs = false;//是否有订阅判断
            for (SkuInfo skuInfo : skuList) {
                if (skuInfo.type.equals(BillingClient.ProductType.INAPP) || skuInfo.type.equals("inapp_comsume")) {
                    inappCm = true;
                }
                if (skuInfo.type.equals(BillingClient.ProductType.SUBS)) {
                    subs = true;
                }
            }
            if (subs && inappCm) {
                mBillingTypeCount = 2;
            } else {
                mBillingTypeCount = 1;
            }
        }
        return bRet;
    }

    /**
     * Picks INAPP when BillingUtil classifies the purchase as a consumable in-app item, and SUBS
     * otherwise. result receives true only for an OK response and runs on the main thread; if the
     * client is not ready, result is never invoked.
     */
    public void consumePurchase(PurchaseInfo purchaseInfo, Function1<Boolean, Void> result) {
        if (!isReady()) {
            return;
        }
        boolean isCm = BillingUtil.isInappCmType(skuList, purchaseInfo.purchase);
        String type = BillingClient.ProductType.SUBS;
        if (isCm) {
            type = BillingClient.ProductType.INAPP;
        }

        BillingUtil.consume(billingClient, type, purchaseInfo.purchase, new Function1<BillingResult, Void>() {
            @Override
            public Void invoke(BillingResult billingResult) {
                ensureMainThread("consumePurchaseResponse");

                if (isDebug) {
                    billingLog("consumePurchaseResponse");
                }
                mainHandler.post(() -> result.invoke(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK));
                return null;
            }
        });

    }

    /**
     * onAcknowledgePurchaseResponse
     */
    private Void onAcknowledgeResponse(Purchase purchase, BillingResult billingResult) {
        ensureMainThread("onAcknowledgePurchaseResponse");

        if (isDebug) {
            billingLog("onAcknowledgePurchaseResponse");
        }
        mainHandler.post(() -> finishAcknowledge(purchase));
        return null;
    }

    /**
     * Product ids are tracked in acknowledgingList so a purchase whose products are all already in
     * flight is not sent twice; finishAcknowledge removes them when the response arrives.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }

        if (acknowledgingList.containsAll(purchase.getProducts())) {
            return;
        }

        acknowledgingList.addAll(purchase.getProducts());

        // Passes SUBS as the type to BillingUtil.consume for each purchase that handlePurchase did
        // not classify as consumable.
        BillingUtil.consume(billingClient, BillingClient.ProductType.SUBS, purchase, it -> {
            return onAcknowledgeResponse(purchase, it);
        });
    }

    /**
     * True only when a client exists and reports itself connected; on false it also dumps
     * diagnostic state through BillingUtil.printInfos.
     */
    public boolean isReady() {
        ensureMainThread("isReady");
        boolean b = false;
        if (billingClient != null && billingClient.isReady()) {
            b = true;
        }
        if (!b) {
            BillingUtil.printInfos(this);
        }
        return b;
    }


    /**
     * The retry is posted rather than run inline. The logged number counts used retries, so the
     * first disconnect logs 0 because disConnectCountTime is still 3.
     */
    @Override
    public void onBillingServiceDisconnected() {
        ensureMainThread("onBillingServiceDisconnected");
        billingLog("billing connectFailed " + (3 - disConnectCountTime));
        mainHandler.post(this::retryConnect);
    }

    /**
     * Forwards every setup result to the state listener whatever its response code; the default
     * listener treats any finish as a successful connection.
     */
    @Override
    public void onBillingSetupFinished(BillingResult result) {
        ensureMainThread("onBillingSetupFinished");
        billingLog("billing connectFinish");
        if (billingClientStateListener != null) {
            billingClientStateListener.onBillingSetupFinished(result);
        }
    }

    /**
     * Clearing billingClient makes isReady false afterwards, so all query and purchase methods
     * return early until startConnect runs again.
     */
    public void endConnect() {

        if (isReady()) {
            billingClient.endConnection();
        }
        billingClient = null;
    }

    /**
     * Recreates the SendService if it is missing, then passes the host on for server verification.
     */
    public void setHost(String host) {
        if (sendService == null) {
            sendService = new SendService();
        }

        if (isDebug) {
            billingLog("setHost " + host);
        }
        sendService.setHost(host);
    }

    /**
     * A callback that is already registered makes this a no-op, so a second call with it neither
     * appends SKUs nor reconnects.
     */
    public void startConnect(Context context, List<SkuInfo> skuDetails, BillingCallback callback) {
        ensureMainThread("startConnect");
        if (billingCallbacks.contains(callback)) {
            return;
        }
        billingCallbacks.add(callback);
        appendSkuList(skuDetails);
        startConnect(context);
    }

    private void startConnect(Context context) {

        // The main-looper handler is created once and reused for every later post.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        // The application context is kept so the singleton holds no Activity.
        mContext = context.getApplicationContext();

        // Without a network, the method returns before a client is built, leaving any previous
        // billingClient in place and sending no connect result to the callbacks.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            billingLog("billing connectFailed because network error!");
            return;
        }

        if (purchasesUpdatedListener == null) {
            purchasesUpdatedListener = (billingResult, purchases) -> {
                dispatchPurchasesUpdated(billingResult, purchases);
            };
        }

        if (this.billingClientStateListener == null) {
            // In the default state listener, a finished setup posts onConnectedResponse(true) to
            // the main thread, and reaching onBillingServiceDisconnected through retryConnect
            // after retries run out reports false.
            this.billingClientStateListener = new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    mainHandler.post(this::onConnected);
                }

                private void onConnected() {
                    onConnectedResponse(true);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    onConnectedResponse(false);
                }
            };
        }

        // The client reports purchase updates to this object's onPurchasesUpdated, which forwards
        // them to purchasesUpdatedListener.
        billingClient = BillingClient.newBuilder(mContext)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        billingV3 = new BillingV3(context, billingClient, isDebug);

        billingLog("billing startConnection");
        // Connection state also comes back to this object, which handles retries before consulting
        // billingClientStateListener.
        billingClient.startConnection(this);
    }

    public void syncProductInfo() {
        if (!isReady()) {
            if (isDebug) {
                billingLog("BillingClient未完成");
            }
            return;
        }

        ensureMainThread("查询商品信息");

        if (isSyncProductInfo) {
            return;
        }

        // The map is cleared so ensureQueryProductResponse counts only answers from this round.
        isSyncProductInfo = true;
        mMapProductDetails.clear();

        // Only an OK code for this feature check selects the product-details query path; any other
        // code falls back to BillingV3.
        BillingResult serviceResult = billingClient.isFeatureSupported("fff");
        int responseCode = serviceResult.getResponseCode();
        boolean PRODUCT_DETAILS_support = responseCode == BillingClient.BillingResponseCode.OK;

        billingLog("BillingClient.FeatureType.PRODUCT_DETAILS "
                + (responseCode == BillingClient.BillingResponseCode.OK ? "支持" : "不支持"));
        // When the old query path is configured, the feature check result is ignored.
        if (IapInfo.useOldQueryProduct) {
            billingV3.syncProductInfo(skuList, this);
            return;
        }

        if (PRODUCT_DETAILS_support) {
            List<QueryProductDetailsParams.Product> subProducts = new ArrayList<>();
            List<QueryProductDetailsParams.Product> inappProducts = new ArrayList<>();
            // Every non-SUBS type, including inapp_comsume, is queried as INAPP, and a type with
            // no SKUs gets no query. Example: a skuList of only subscriptions issues one query,
            // mBillingTypeCount is 1, and the first answer completes the round.
            for (SkuInfo skuInfo : skuList) {
                if (skuInfo.type.equals(BillingClient.ProductType.SUBS)) {
                    subProducts.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuInfo.sku)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build());
                } else {
                    inappProducts.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuInfo.sku)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
                }
            }
            if (!subProducts.isEmpty()) {
                QueryProductDetailsParams subQueryParams =
                        QueryProductDetailsParams.newBuilder().setProductList(subProducts).build();
                billingClient.queryProductDetailsAsync(subQueryParams, (billingResult, productDetails) -> {
                    onSubsProductDetails(billingResult, productDetails);
                });
            }
            if (!inappProducts.isEmpty()) {
                QueryProductDetailsParams inappQueryParams =
                        QueryProductDetailsParams.newBuilder().setProductList(inappProducts).build();
                billingClient.queryProductDetailsAsync(inappQueryParams, (billingResult, productDetails) -> {
                    onInappProductDetails(billingResult, productDetails);
                });
            }
        } else {
            billingV3.syncProductInfo(skuList, this);
        }
    }

    /**
     * The list is stored whatever the response code, so a failed query still counts toward the
     * expected answers.
     */
    private void onSubsProductDetails(BillingResult result, final List<ProductDetails> productDetails) {
        ensureMainThread("订阅类型回调");
        log(productDetails, "");
        mMapProductDetails.put(BillingClient.ProductType.SUBS, productDetails);
        ensureQueryProductResponse();
    }

    private void onInappProductDetails(BillingResult result, final List<ProductDetails> productDetails) {
        ensureMainThread("消耗类型回调");
        log(productDetails, "");
        mMapProductDetails.put(BillingClient.ProductType.INAPP, productDetails);
        ensureQueryProductResponse();
    }

    /**
     * Called after each per-type answer; the notification is posted once the map holds as many
     * types as mBillingTypeCount.
     */
    private void ensureQueryProductResponse() {
        if (mMapProductDetails.size() == mBillingTypeCount) {
            mainHandler.post(this::notifyProductDetails);
        }
    }

    /**
     * Merges subscription details first and then in-app details into ProductInfo objects; a type
     * with no stored list contributes nothing.
     */
    private void notifyProductDetails() {
        List<ProductInfo> list = new ArrayList<>();
        List<ProductDetails> subsList = mMapProductDetails.get(BillingClient.ProductType.SUBS);
        if (subsList != null) {
            list.addAll(ProductInfo.Companion.mapFromProductDetails(subsList));
        }
        List<ProductDetails> inAppList = mMapProductDetails.get(BillingClient.ProductType.INAPP);
        if (inAppList != null) {
            list.addAll(ProductInfo.Companion.mapFromProductDetails(inAppList));
        }
        onProductDetailsResponse(list);
    }

    private void log(List<ProductDetails> skuList, String msg) {
        if (!isDebug) {
            return;
        }

        if (skuList == null || skuList.isEmpty()) {
            return;
        }
        for (ProductDetails sku : skuList) {
            billingLog(msg + sku.toString());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    protected List<Purchase> mPurchaseList = new ArrayList<>();
    /**
     * Product ids with an acknowledgement in flight, guarding acknowledgePurchase against repeats.
     */
    private volatile List<String> acknowledgingList = new ArrayList<>();

    /**
     * Runs on the main thread after the acknowledge response, whatever its code, and reports the
     * purchase to the callbacks.
     */
    private void finishAcknowledge(Purchase purchase) {
        acknowledgingList.removeAll(purchase.getProducts());
        onPurchaseInfoCallBack(purchase);
    }

    private void handlePurchase(List<Purchase> allPurchases) {
        // The default is true when the key was never set, so consume or acknowledge is the normal
        // path.
        if (!mPropertys.getBoolean(CONST_KEY_CONSUMABLE, true)) {
            for (Purchase purchase : allPurchases) {
                if (purchase == null || !BillingUtil.isPurchased(purchase)) {
                    continue;
                }
                onPurchaseInfoCallBack(purchase);
            }
            return;
        }

        if (allPurchases == null || allPurchases.isEmpty()) {
            return;
        }

        for (Purchase purchase : allPurchases) {

            if (purchase == null) {
                continue;
            }

            // Purchases for products not in skuList, and those not in the purchased state, are
            // skipped, so pending purchases are neither consumed nor reported here.
            if (!BillingUtil.includePurchaseList(skuList, purchase)) {
                continue;
            }

            if (!BillingUtil.isPurchased(purchase)) {
                continue;
            }

            if (isDebug) {
                List<String> skus = purchase.getProducts();
                if (skus != null && !skus.isEmpty()) {
                    IapInfo.INSTANCE.getLogger().info("购买商品成功 " + skus.get(0) + " 准备消耗或确认购买流程");
                }
            }

            // Consumable items are consumed so they can be bought again; everything else is
            // acknowledged.
            boolean isCm = BillingUtil.isInappCmType(skuList, purchase);
            if (isCm) {
                consumePurchase(purchase);
            } else {
                acknowledgePurchase(purchase);
            }
        }
    }

    private void consumePurchase(Purchase purchase) {

        if (purchase == null) {
            return;
        }
        BillingUtil.consume(billingClient, BillingClient.ProductType.INAPP, purchase, it -> {
            return onConsumeResponse(purchase, it);
        });
    }


    /**
     * The purchase is reported on the main thread regardless of the consume response code.
     */
    private Void onConsumeResponse(Purchase purchase, BillingResult billingResult) {
        ensureMainThread("onConsumeResponse");
        if (isDebug) {
            billingLog("onConsumeResponse");
        }
        mainHandler.post(() -> notifyConsumed(purchase));
        return null;
    }


    private void notifyConsumed(Purchase purchase) {
        onPurchaseInfoCallBack(purchase);
    }

    // query: 内购记录
    public void syncPurchaseList() {
        // Both queries run in parallel. Each listener merges its results into mPurchaseList,
        // skipping nulls and duplicates, and sets its flag even on an error code so the join still
        // fires.
        if (!isReady()) {
            return;
        }
        if (isSyncPurchaseInfo) {
            return;
        }

        isSyncPurchaseInfo = true;
        mSyncPurchaseInApp = false;
        mSyncPurchaseSubs = false;
        // The shared list is cleared before either query is issued so results from an earlier
        // round do not mix in, which also means it is partial while a sync runs.
        mPurchaseList.clear();

        //Sub
        PurchasesResponseListener purchasesResponseListenerSub = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                ensureMainThread("onQueryPurchasesResponseSubs " + (purchasesList == null));
                if (billingResult.getResponseCode() != com.android.billingclient.api.BillingClient.BillingResponseCode.OK) {
                    billingLog("purchasesResultSubs errCode = " + billingResult.getResponseCode());
                }

                if (purchasesList != null) {
                    for (Purchase purchase : purchasesList) {
                        if (purchase == null) {
                            continue;
                        }
                        if (!mPurchaseList.contains(purchase)) {
                            mPurchaseList.add(purchase);
                        }
                    }
                }
                mSyncPurchaseSubs = true;
                ensureQueryPurchasedResponse();
            }
        };
        QueryPurchasesParams queryPurchasesParamsSubs =
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();

        this.billingClient.queryPurchasesAsync(queryPurchasesParamsSubs, purchasesResponseListenerSub);

        //InApp
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                ensureMainThread("onQueryPurchasesResponseInApp " + (purchasesList == null));

                if (billingResult.getResponseCode() != com.android.billingclient.api.BillingClient.BillingResponseCode.OK) {
                    billingLog("purchasesResultInApp errCode = " + billingResult.getResponseCode());
                }

                if (purchasesList != null) {
                    for (Purchase purchase : purchasesList) {
                        if (purchase == null) {
                            continue;
                        }
                        if (!mPurchaseList.contains(purchase)) {
                            mPurchaseList.add(purchase);
                        }
                    }
                }
                mSyncPurchaseInApp = true;
                ensureQueryPurchasedResponse();
            }
        };
        QueryPurchasesParams queryPurchasesParamsInApp =
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

        this.billingClient.queryPurchasesAsync(queryPurchasesParamsInApp, purchasesResponseListener);
    }


    /**
     * Purchases whose product has no loaded details are dropped by createPurchaseInfoByPurchase,
     * so an empty product list yields an empty result.
     */
    private void notifyPurchasesQueried() {
        isSyncPurchaseInfo = false;
        List<Purchase> all = new ArrayList<>();
        for (Purchase purchase : mPurchaseList) {
            if (purchase == null) {
                continue;
            }
            all.add(purchase);
        }
        List<PurchaseInfo> list = new ArrayList<>();
        for (Purchase purchase : all) {
            PurchaseInfo item = createPurchaseInfoByPurchase(purchase);
            if (item == null) {
                continue;
            }
            list.add(item);
        }
        onQueryPurchasedResponse(list);

        //enable auto consume when query purchase
        for (PurchaseInfo purchase : list) {
            // The result callback ignores the outcome; each reported purchase is sent to consume
            // as INAPP or SUBS, as BillingUtil classifies it.
            consumePurchase(purchase, result -> null);
        }
    }

    /**
     * Called from both query listeners; the second to finish sees both flags true and posts the
     * notification.
     */
    private void ensureQueryPurchasedResponse() {
        if (mSyncPurchaseInApp && mSyncPurchaseSubs) {
            mainHandler.post(this::notifyPurchasesQueried);
        }
    }


    /**
     * Returns null and reports nothing when the purchase's product is not among the loaded
     * details.
     */
    private PurchaseInfo onPurchaseInfoCallBack(Purchase purchase) {
        PurchaseInfo item = createPurchaseInfoByPurchase(purchase);
        if (item == null) {
            return null;
        }
        onPurchaseSuccess(item);
        return item;
    }

    /**
     * Attribution ids are copied in only when non-empty, and the Adjust ad id is stored in the
     * idfa field.
     */
    private PurchaseInfo createPurchaseInfoByPurchase(Purchase purchase) {
        ProductInfo productInfo = findProductDetailsBySku(BillingUtil.getProductId(purchase));
        if (productInfo == null) {
            return null;
        }

        PurchaseInfo purchaseInfo = new PurchaseInfo(purchase, productInfo);
        String adjustAdid = getCurrentAdjustAdId();
        if (!TextUtils.isEmpty(adjustAdid)) {
            purchaseInfo.idfa = adjustAdid;
        }

        String firebaseid = getCurrentFirebaseId();
        if (!TextUtils.isEmpty(firebaseid)) {
            purchaseInfo.firebaseid = firebaseid;
        }

        String afId = getCurrentAfId();
        if (!TextUtils.isEmpty(afId)) {
            purchaseInfo.afid = afId;
        }
        return purchaseInfo;
    }

    /**
     * Linear scan that returns the first product with an equal id, or null for an empty list or no
     * match.
     */
    private ProductInfo findProductDetailsBySku(String sku) {
        if (mProductDetails != null && mProductDetails.size() > 0) {
            for (ProductInfo details : mProductDetails) {
                if (details.getProductId().equals(sku)) {
                    return details;
                }
            }
        }
        return null;
    }

    /**
     * The first purchase listing the product decides the answer, based on mPurchaseList as filled
     * by the latest syncPurchaseList.
     */
    public boolean isProductPurchased(String productId) {
        List<Purchase> purchases = mPurchaseList;
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(productId)) {
                return BillingUtil.isPurchased(purchase);
            }
        }
        return false;
    }

    /**
     * Allows up to three reconnects by counting disConnectCountTime down from 3. The first retry
     * logs try 1 and the third logs try 3; a later disconnect goes to the state listener instead.
     */
    private void retryConnect() {
        if (disConnectCountTime > 0) {
            disConnectCountTime--;
            billingLog("billing reConnect try " + (3 - disConnectCountTime) + "...");
            if (billingClient != null) {
                //尝试重新连接
                billingClient.startConnection(this);
            }
        } else {
            if (billingClientStateListener != null) {
                billingClientStateListener.onBillingServiceDisconnected();
            }
        }
    }

    /**
     * Source, type and product id are stored as the extra event params in mPropertys before
     * BillingEvent fires, so the event sees them. The server verification call runs only when
     * enabled.
     */
    public void logPurchase(
            PurchaseInfo purchase, String from
    ) {
        String type = purchase.productId;
        IapInfo.INSTANCE.getLogger()
                .info("Android购买成功打点 orderId:" + purchase.orderId + " 来源:" + from);
        Bundle bundle = new Bundle();
        bundle.putString("source", from);
        bundle.putString("type", type);
        bundle.putString("from", from);
        bundle.putString("product_id", type);
        setEventExtraParam(bundle);
        if (validSendService) {
            sendService.sendBillingVerify(mContext, purchase);
        }
        BillingEvent.INSTANCE.onPurchaseSuccessEvent(mContext, purchase, mPropertys);

        // The fallback log through IapInfo runs only when UniversalTracker is not ready.
        UniversalTracker instance = UniversalTracker.Companion.getInstance();
        if (instance.isReady()) {
            return;
        } else {
            IapInfo.INSTANCE.logPurchase(purchase, from);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onConnectedResponse(boolean success) {
        // This and the dispatch methods below iterate billingCallbacks in registration order.
        for (BillingCallback callback : billingCallbacks) {
            callback.onConnectedResponse(success);
        }
    }

    @Override
    public void onPurchaseSuccess(PurchaseInfo purchaseInfo) {
        for (BillingCallback callback : billingCallbacks) {
            callback.onPurchaseSuccess(purchaseInfo);
        }
    }

    @Override
    public void onPurchaseFailed(BillingResult billingResult) {
        for (BillingCallback callback : billingCallbacks) {
            callback.onPurchaseFailed(billingResult);
        }
    }

    @Override
    public void onProductDetailsResponse(List<? extends ProductInfo> productInfos) {
        // Clears the in-flight flag and replaces the stored details; callbacks receive the
        // internal list itself.
        isSyncProductInfo = false;
        mProductDetails.clear();
        mProductDetails.addAll(productInfos);
        for (BillingCallback callback : billingCallbacks) {
            callback.onProductDetailsResponse(mProductDetails);
        }
    }

    @Override
    public void onQueryPurchasedResponse(List<? extends PurchaseInfo> purchaseInfos) {
        for (BillingCallback callback : billingCallbacks) {
            callback.onQueryPurchasedResponse(purchaseInfos);
        }
    }

    @Override
    public void onPurchasesUpdated(
            BillingResult billingResult,
            List<Purchase> list
    ) {
        // Logs the raw response code in debug builds before forwarding.
        ensureMainThread("onPurchasesUpdated");
        if (isDebug) {
            billingLog("onPurchasesUpdated " + billingResult.getResponseCode());
        }
        // The default listener reposts to the main thread and ends in handlePurchase or
        // onPurchaseFailed.
        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(billingResult, list);
        }
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * All logging goes through the IapInfo logger at debug level.
     */
    private void billingLog(String msg) {
        IapInfo.INSTANCE.getLogger().debug(msg);
    }
}
