/*
 * Connects to Google Play Billing for three subscription products, sends new purchases to a
 * backend for verification, and keeps the app's premium flag in step with the result. initialize
 * must run first: it builds the BillingClient with this class as the purchase listener and
 * connects, after which product details and owned purchases are fetched. Purchases reported by
 * Play go from onPurchasesUpdated into verifyPurchase, which posts the Firebase user id and
 * purchase token, records the purchase locally, acknowledges it and pushes hasActiveSubscription
 * to PreferencesManager and AdManager. restorePurchases reruns that verification for owned
 * purchases, while refreshPremiumStatus recomputes premium from a fresh Play query alone.
 */
package com.quadeno.tempg.data.remote

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.quadeno.tempg.util.AdManager
import com.quadeno.tempg.util.PreferencesManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/**
 * Serializes the map through JSONObject, so values keep their JSON types: mapOf("userId" to "u1",
 * "isRestored" to false) becomes {"userId":"u1","isRestored":false}.
 */
internal fun Map<String, Any>.toJsonRequestBody(): RequestBody {
    val json = JSONObject(this as Map<*, *>).toString()
    return json.toRequestBody("application/json".toMediaType())
}

/**
 * The client, product list, purchase list, processed tokens and restore flag live only in memory,
 * shared between billing callbacks and IO coroutines, so they last as long as this instance.
 */
class PurchaseService(
    private val context: Context,
    val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance(),
    private val preferencesManager: PreferencesManager
   ) : PurchasesUpdatedListener {

    private var billingClient: BillingClient? = null
    /**
     * These ids drive the product-details query, and hasActiveSubscription repeats them as
     * literals, so the two must list the same products.
     */
    private val productIds = listOf("weekly_sub", "monthly_sub", "quarterly_sub")
    /**
     * Invoked on the main thread after the backend accepts a purchase.
     */
    var onVerified: (() -> Unit)? = null

    /**
     * Filled only by the product-details callback, so it stays empty until that callback returns
     * with OK.
     */
    private val _products = mutableListOf<ProductDetails>()
    val products: List<ProductDetails> get() = _products

    /**
     * verifyPurchase appends verified purchases, refreshPremiumStatus replaces the whole list, and
     * queryPurchases returns a copy of it when Play's query fails.
     */
    private val _purchases = mutableListOf<Purchase>()
    val purchases: List<Purchase> get() = _purchases

    // Tokens of purchases already sent for verification
    private val processedPurchaseIds = mutableSetOf<String>()

    private val backendBaseUrl = "https://billing-backend.example"

    /**
     * True only while restorePurchases runs, and reset in its finally block; verifyPurchase reads
     * it to flag the request as a restore.
     */
    private var isRestoring = false

    /**
     * Until this runs, billingClient is null and the ?. calls below do nothing. The exception is
     * logged and then rethrown, so the caller sees the failed setup.
     */
    fun initialize() {
        try {
            billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()

            startConnection()
        } catch (e: Exception) {
            Log.e("PurchaseService", "Initialization failed: ${e.message}", e)
            throw e
        }
    }

    /**
     * After a successful setup, this loads product details and starts a purchases query on IO. On
     * a disconnect it calls itself again after 2000 ms on the main looper, and keeps doing so
     * after each further disconnect.
     */
    private fun startConnection() {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // A non-OK setup result ends here without a retry; only a disconnect schedules the
                // delayed reconnect.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryProducts()
                    // Also query existing purchases
                    CoroutineScope(Dispatchers.IO).launch {
                        queryPurchases()
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                // Try to reconnect after a delay
                Handler(Looper.getMainLooper()).postDelayed({
                    startConnection()
                }, 2000)
            }
        })
    }

    private fun queryProducts() {
        Log.d("PurchaseService", "Querying products...")
        val productQueryList = productIds.map { productId ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productQueryList)
            .build()

        // The cache is replaced only on OK, and a null details list leaves it empty. Any other
        // code keeps the previous products.
        billingClient?.queryProductDetailsAsync(params) { billingResult, querySkuDetailsResult ->
            Log.d("PurchaseService", "Products query result: ${billingResult.responseCode}")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                _products.clear()
                _products.addAll(querySkuDetailsResult.productDetailsList ?: emptyList())
                Log.d("PurchaseService", "Found ${_products.size} products: ${_products.map { it.productId }}")
            } else {
                Log.e("PurchaseService", "Failed to query products: ${billingResult.debugMessage}")
            }
        }
    }

    /**
     * Turns the callback query into a suspend call. It resumes with Play's list on OK and
     * otherwise with a copy of the cached _purchases, so a failed query yields the last known
     * purchases instead of an exception. The result is returned, not stored.
     */
    suspend fun queryPurchases(): List<Purchase> = suspendCoroutine { continuation ->
        billingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        ) { billingResult, purchasesList ->
            Log.d("PurchaseService", "Query purchases result: ${billingResult.responseCode}")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d("PurchaseService", "Found ${purchasesList.size} purchases")
                // Log purchase details
                purchasesList.forEach { purchase ->
                    Log.d("PurchaseService", "Purchase: ${purchase.products}, state: ${purchase.purchaseState}")
                }
                continuation.resume(purchasesList)
            } else {
                Log.e("PurchaseService", "Failed to query purchases: ${billingResult.debugMessage}")
                continuation.resume(_purchases.toList())
            }
        }
    }

    /**
     * True if any known purchase names one of the three subscription ids and is PURCHASED; a
     * PENDING monthly_sub, for example, does not count. It reads only what verifyPurchase or
     * refreshPremiumStatus has put into _purchases.
     */
    val hasActiveSubscription: Boolean
        get() = purchases.any { purchase ->
            (purchase.products.contains("weekly_sub") ||
                    purchase.products.contains("monthly_sub") ||
                    purchase.products.contains("quarterly_sub")) &&
                    purchase.purchaseState == Purchase.PurchaseState.PURCHASED
        }

    /**
     * Same test as hasActiveSubscription but for a single product id, which need not be one of
     * productIds.
     */
    fun isPurchased(productId: String): Boolean {
        return purchases.any { purchase ->
            purchase.products.contains(productId) &&
                    purchase.purchaseState == Purchase.PurchaseState.PURCHASED
        }
    }

    /**
     * Only OK results that come with a list are handled. Each PURCHASED purchase whose token is
     * new is marked before its verification starts, so a repeat callback for the same token during
     * that verification is ignored.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchasesList: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchasesList != null) {
            // Process only purchases that were not processed yet
            purchasesList.forEach { purchase ->
                if (purchase.purchaseToken !in processedPurchaseIds &&
                        purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                ) {
                    processedPurchaseIds.add(purchase.purchaseToken)
                    CoroutineScope(Dispatchers.IO).launch {
                        verifyPurchase(purchase)
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the backend accepts the purchase, and false on every other path. Runs
     * on IO because the HTTP call below blocks the thread.
     */
    private suspend fun verifyPurchase(purchase: Purchase) = withContext(Dispatchers.IO) {
        try {

            // With no signed-in user, this waits for the next auth state change and takes whatever
            // user it reports; if that is still null, verification ends with false.
            val user = firebaseAuth.currentUser ?: suspendCoroutine<FirebaseUser?> { cont ->
                firebaseAuth.addAuthStateListener(object : FirebaseAuth.AuthStateListener {
                    override fun onAuthStateChanged(auth: FirebaseAuth) {
                        auth.removeAuthStateListener(this)
                        cont.resume(auth.currentUser)
                    }
                })
            } ?: return@withContext false


            // Only a purchased state seen while restorePurchases is running is sent as a restore;
            // normal purchases send false.
            val isRestored = purchase.purchaseState == Purchase.PurchaseState.PURCHASED && isRestoring

            // Проверка на бэкенде
            val jsonBody = mapOf(
                "userId" to user.uid,
                "productId" to purchase.products.first(),
                "purchaseToken" to purchase.purchaseToken,
                "isRestored" to isRestored
            )

            //  verify with backend
            val response = try {
                // Any exception while building or sending the request ends the verification with
                // false.
                val client = OkHttpClient()
                val reqBuilder = Request.Builder()
                    .url("$backendBaseUrl/verify")
                    .post(jsonBody.toJsonRequestBody())

                client.newCall(reqBuilder.build()).execute()
            } catch (e: Exception) {
                return@withContext false
            }

            // Any 2xx status counts as verified; the response body is not read.
            if (response.isSuccessful) {

                // Add purchase to local list if not already there
                if (_purchases.none { it.purchaseToken == purchase.purchaseToken }) {
                    _purchases.add(purchase)
                }

                // Acknowledgment happens only after the backend accepts, so a rejected purchase is
                // left unacknowledged.
                acknowledgePurchase(purchase)

                // Computed from the whole local list rather than this one purchase, so any other
                // active subscription also keeps premium true.
                val isNowPremium = hasActiveSubscription
                Log.d("PremiumDebug", "Purchase verified, updating premium = $isNowPremium")
                withContext(Dispatchers.Main) {
                    preferencesManager.setPremiumStatus(isNowPremium)
                    AdManager.updatePremiumStatus(isNowPremium)
                }

                // Invoke onVerified unless restoring a purchase that is not in the purchased state
                if (!isRestoring || purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    withContext(Dispatchers.Main) {
                        onVerified?.invoke()
                    }
                }
                return@withContext true
            } else {
                //  Remove from processed if verification failed, to allow retry
                processedPurchaseIds.remove(purchase.purchaseToken)
                return@withContext false
            }

        } catch (e: Exception) {
            //  In case of error, also remove to allow later retry
            processedPurchaseIds.remove(purchase.purchaseToken)
            return@withContext false
        }
    }


    /**
     * Purchases that Play already reports as acknowledged are skipped.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        if (!purchase.isAcknowledged) {
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            billingClient?.acknowledgePurchase(params) { billingResult ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                }
            }
        }
    }

    /**
     * Only reconnects. The product and purchase queries run later from the connection callback, so
     * nothing is updated by the time this returns.
     */
    suspend fun refreshSubscriptionStatus() {
        startConnection()
    }

    /**
     * Asks the backend for the user's premium flag. {"isPremium":true} gives true, while a body
     * without that key, a non-2xx status, an empty body or any exception gives false. It only
     * reports the value and does not write preferences.
     */
    suspend fun checkServerPremiumStatus(userId: String): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            val client = OkHttpClient()
            val request = Request.Builder()
                .url("$backendBaseUrl/status/$userId")
                .get()
                .build()

            val response = client.newCall(request).execute()

            if (response.isSuccessful) {
                val responseBody = response.body?.string() ?: return@withContext false
                Log.d("PremiumDebug1", "Server response: $responseBody")

                // Парсим JSON ответ
                val json = JSONObject(responseBody)
                json.optBoolean("isPremium", false)
            } else {
                Log.e("PremiumDebug1", "Server status check failed: ${response.code} - ${response.message}")
                false
            }
        } catch (e: Exception) {
            Log.e("PremiumDebug1", "Server status check error: ${e.message}")
            false
        }
    }

    fun buy(
        activity: Activity,
        productDetails: ProductDetails,
        onError: (String) -> Unit = {}
    ) {
        Log.d("PurchaseService", "Attempting to buy: ${productDetails.productId}")

        // Check Firebase Auth
        val currentUser = firebaseAuth.currentUser
        Log.d("PurchaseService", "Current user: ${currentUser?.uid ?: "null"}")

        // This check runs before any sign-in, so a product without offers fails at once with
        // "Product configuration error".
        val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
            ?: run {
                Log.e("PurchaseService", "No offer token found for product: ${productDetails.productId}")
                onError("Product configuration error")
                return
            }

        if (currentUser == null) {
            Log.d("PurchaseService", "No user found, signing in anonymously...")
            // The flow needs a uid, so it is launched inside the completion listener, and this
            // method returns before sign-in finishes.
            firebaseAuth.signInAnonymously().addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.e("PurchaseService", "Anonymous sign-in failed", task.exception)
                    onError("Please check your internet connection and try again")
                    return@addOnCompleteListener
                }
                Log.d("PurchaseService", "Anonymous sign-in successful")
                val uid = firebaseAuth.currentUser?.uid!!
                val flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(
                        listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build()
                        )
                    )
                    .setObfuscatedAccountId(uid)
                    .build()
                val result = billingClient?.launchBillingFlow(activity, flowParams)
                Log.d("PurchaseService", "Billing flow result: ${result?.responseCode}")
                // A null client gives a null result, which also counts as not OK and reaches
                // onError.
                if (result?.responseCode != BillingClient.BillingResponseCode.OK) {
                    onError("Failed to start purchase: ${result?.debugMessage}")
                }
            }
            return
        }

        val uid = currentUser.uid
        Log.d("PurchaseService", "User authenticated, launching billing flow")
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
                )
            )
            .setObfuscatedAccountId(uid)
            .build()
        val result = billingClient?.launchBillingFlow(activity, flowParams)
        Log.d("PurchaseService", "Billing flow result: ${result?.responseCode}")
        if (result?.responseCode != BillingClient.BillingResponseCode.OK) {
            onError("Failed to start purchase: ${result?.debugMessage}")
        }
    }

    /**
     * Sets isRestoring for the whole run and clears it in finally, including on failure. It makes
     * sure a user is signed in and clears processed tokens so every owned purchase can be verified
     * again. It then reconnects and waits a fixed 1000 ms before querying. PURCHASED entries are
     * verified one at a time, each result is only logged, and onComplete(true) follows the loop.
     */
    suspend fun restorePurchases(onComplete: (Boolean, String) -> Unit) {
        isRestoring = true

        try {

            Log.d("PurchaseService", "Starting restore purchases...")


            if (firebaseAuth.currentUser == null) {
                Log.d("PurchaseService", "No user found, signing in anonymously...")
                // await() throws if sign-in fails; the catch then reports false together with the
                // exception message.
                firebaseAuth.signInAnonymously().await()
            }


            processedPurchaseIds.clear()


            startConnection()


            delay(1000)


            Log.d("PurchaseService", "Querying purchases...")
            val purchases = queryPurchases()
            Log.d("PurchaseService", "Found ${purchases.size} purchases: ${purchases.map { it.products }}")

            // An empty result ends the restore with false, and this includes an empty cached list
            // returned after a failed query.
            if (purchases.isEmpty()) {
                Log.d("PurchaseService", "No purchases found to restore")
                onComplete(false, "No previous purchases found")
                return
            }


            Log.d("PurchaseService", "Verifying ${purchases.size} purchases...")
            for (purchase in purchases) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    val verified = verifyPurchase(purchase)
                    Log.d("PurchaseService", "Purchase ${purchase.products} verified: $verified")
                }
            }


            onComplete(true, "Purchases restored successfully")

        } catch (e: Exception) {
            Log.e("PurchaseService", "Restore purchases failed", e)
            onComplete(false, "Failed to restore purchases: ${e.message}")
        } finally {
            isRestoring = false
        }
    }

    // Formatted price of the first pricing phase of the product's first offer
    fun getProductPrice(productId: String): String? {
        val product = products.find { it.productId == productId }
        // Null when the product is not cached or lacks an offer or a pricing phase.
        return product?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
    }

    /**
     * Rebuilds premium state from Play alone, without the backend. It waits for a ready client if
     * needed, replaces _purchases with the query result and writes hasActiveSubscription to
     * preferences and AdManager. Example: one PURCHASED quarterly_sub gives premium true, and an
     * empty result gives false. An exception is logged, and the state from the last successful
     * write stays.
     */
    suspend fun refreshPremiumStatus() {
        // запросити актуальні покупки
        try {
            if (billingClient == null || !billingClient!!.isReady) {
                waitForBillingConnection()
            }
            val purchases = queryPurchases()
            _purchases.clear()
            _purchases.addAll(purchases)
            val isPremium = hasActiveSubscription
            Log.d("PremiumDebug", "Refreshed premium status: $isPremium, purchases count: ${_purchases.size}")
            preferencesManager.setPremiumStatus(isPremium)
            AdManager.updatePremiumStatus(isPremium)
        } catch (e: Exception) {
            Log.e("PremiumDebug", "Failed to refresh premium status: ${e.message}")
        }
    }

    // Допоміжна функція для очікування підключення BillingClient
    private suspend fun waitForBillingConnection() = suspendCoroutine { cont ->
        startConnectionWithCallback {
            // The coroutine stays suspended until an OK setup reaches this callback.
            cont.resume(Unit)
        }
    }

    // Метод для підключення з колбеком після успіху
    internal fun startConnectionWithCallback(onConnected: () -> Unit) {
        // Unlike startConnection, this reports success to its caller and queries nothing. The
        // callback runs only on an OK setup, and each disconnect retries after 2000 ms with the
        // same callback.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d("BillingDebug", "BillingClient connected")
                    onConnected()
                }
            }
            override fun onBillingServiceDisconnected() {
                Log.w("BillingDebug", "Billing service disconnected, retrying...")
                Handler(Looper.getMainLooper()).postDelayed({
                    startConnectionWithCallback(onConnected)
                }, 2000)
            }
        })
    }

    fun release() {
        billingClient?.endConnection()
    }

}
