/*
 * Subscription screen. One launched effect loads the stored premium flag and then runs a live
 * premium check alongside a loading delay. The screen then shows either a member notice or the
 * feature list, plan cards, and subscribe and restore actions. Prices and product lookups are read
 * from PurchaseService during composition. Screen state lives in remembered MutableState holders,
 * which are changed through the small internal setters and passed into the suspending helpers.
 */
package com.quadeno.tempg.presentation.ui.screens.premium

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.quadeno.tempg.R
import com.quadeno.tempg.data.remote.PurchaseService
import com.quadeno.tempg.util.PreferencesManager
import kotlinx.coroutines.launch

/**
 * Writing or reading .value through these helpers behaves as direct access: a write schedules
 * recomposition of every reader, such as the branches below.
 */
internal fun setIsPremium(isPremium: MutableState<Boolean>, value: Boolean) { isPremium.value = value }
internal fun getIsPremium(isPremium: MutableState<Boolean>): Boolean = isPremium.value
internal fun setErrorMessage(errorMessage: MutableState<String?>, value: String?) { errorMessage.value = value }
internal fun setIsLoading(isLoading: MutableState<Boolean>, value: Boolean) { isLoading.value = value }

/**
 * Each entry pairs a product id, plan name and period label with a badge string. The id must equal
 * a productId in purchaseService.products for Subscribe to find it.
 */
private val plans = listOf(
    Triple("weekly_sub", R.string.weekly_plan, R.string.per_week) to R.string.most_flexible,
    Triple("monthly_sub", R.string.monthly_plan, R.string.per_month) to R.string.save_25,
    Triple("quarterly_sub", R.string._3_months_plan, R.string.every_3_months) to R.string.best_value_save_50
)

@Composable
fun PremiumPlanScreen(
    purchaseService: PurchaseService,
    preferencesManager: PreferencesManager,
    navController: NavHostController
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts true, so the spinner shows and both purchase buttons are disabled from the first
    // frame.
    val isLoading = remember { mutableStateOf(true) }
    val isPremium = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // The quarterly plan is preselected. The selection holds a product id, not a list index.
    val selected = remember { mutableStateOf("quarterly_sub") }

    // Keyed on Unit, so it runs once per entry into the composition, not on recomposition. The
    // stored status is applied before the live check, which runs as a child coroutine alongside
    // delayLoading.
    LaunchedEffect(Unit) {
        setIsPremium(isPremium, preferencesManager.getPremiumStatus())
        launch { checkPremiumStatus(purchaseService, isPremium) }
        // Products arrive from the billing client meanwhile
        delayLoading(isLoading)
    }

    Scaffold { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(16.dp).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                IconButton(onClick = { navController.popBackStack() }) { closeIcon() }
            }
            Text(stringResource(R.string.premium_access), style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(16.dp))
            // getIsPremium reads .value, so this branch switches when either the stored or the
            // checked status changes.
            if (getIsPremium(isPremium)) {
                Text(stringResource(R.string.you_re_already_a_premium_member), style = MaterialTheme.typography.titleMedium)
                Button(onClick = { navController.popBackStack() }) { returnToAppLabel() }
            } else {
                listOf(R.string.no_ads_ever, R.string.generate_unlimited_gmail_addresses, R.string.refresh_your_inbox_without_waiting, R.string.priority_inbox_speed)
                    .forEach { Text("✓ " + stringResource(it), modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) }
                Spacer(Modifier.height(16.dp))
                // Destructures each entry into the Triple and its badge. Tapping a card stores its
                // product id, and the selected card gets a 2 dp border against 1 dp for the
                // others.
                plans.forEach { (plan, badge) ->
                    val (productId, name, period) = plan
                    OutlinedCard(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { selected.value = productId },
                        border = BorderStroke(if (selected.value == productId) 2.dp else 1.dp, MaterialTheme.colorScheme.primary)
                    ) {
                        Column(modifier = Modifier.padding(12.dp)) {
                            Text(stringResource(name), style = MaterialTheme.typography.titleMedium)
                            // A price the service cannot supply (null) is shown as a dash followed
                            // by the period label.
                            Text((purchaseService.getProductPrice(productId) ?: "—") + " " + stringResource(period))
                            Text(stringResource(badge), color = MaterialTheme.colorScheme.primary)
                        }
                    }
                }
                Spacer(Modifier.height(16.dp))
                // Spinner while loading. After loading, an empty product list adds the unavailable
                // notice, but the cards and buttons stay on screen.
                if (isLoading.value) {
                    CircularProgressIndicator()
                } else if (purchaseService.products.isEmpty()) {
                    Text(stringResource(R.string.premium_features_currently_unavailable), color = MaterialTheme.colorScheme.error)
                }
                // Looks up the selected id in the loaded products. If none matches, for example
                // while products are still empty, an error string is shown instead of starting a
                // purchase. buy needs the context as an Activity and reports failures through its
                // callback into errorMessage.
                Button(modifier = Modifier.fillMaxWidth(), enabled = !isLoading.value, onClick = {
                    val product = purchaseService.products.find { it.productId == selected.value }
                    if (product == null) setErrorMessage(errorMessage, context.getString(R.string.product_not_available))
                    else purchaseService.buy(context as Activity, product) { setErrorMessage(errorMessage, it) }
                }) { Text(stringResource(R.string.subscribe_now)) }
                // Setting loading before the launch disables both buttons on the next
                // recomposition. restorePurchasesFlow receives the holders so it can report its
                // outcome.
                TextButton(enabled = !isLoading.value, onClick = {
                    setIsLoading(isLoading, true)
                    scope.launch { restorePurchasesFlow(purchaseService, scope, isLoading, context, isPremium, errorMessage) }
                }) { Text(stringResource(R.string.restore_purchases)) }
                // Shown under the actions whenever a lookup, purchase or restore has left a
                // message in the holder.
                errorMessage.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
            // Rendered in both branches together with the terms text, so both the member notice
            // and the plan list offer a way out.
            TextButton(onClick = { navController.popBackStack() }) { closeLabel() }
            termsPrivacyText()
        }
    }
}
