/*
 * Entry activity. After injection it starts the purchase service, then builds a Compose tree whose
 * theme follows the dark-mode preference and whose root graph holds the main screen and the
 * detail, search and premium destinations. The injected purchase service and preferences manager
 * are passed down to screens explicitly. The service is released when the activity is destroyed.
 */
package com.quadeno.tempg.presentation.core

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.quadeno.tempg.data.remote.PurchaseService
import com.quadeno.tempg.navigation.Screen
import com.quadeno.tempg.presentation.ui.screens.MainScreen
import com.quadeno.tempg.presentation.ui.screens.inbox.details.EmailDetailScreen
import com.quadeno.tempg.presentation.ui.screens.premium.PremiumPlanScreen
import com.quadeno.tempg.presentation.ui.screens.search.SearchScreen
import com.quadeno.tempg.presentation.ui.sharedviewmodel.PreferencesViewModel
import com.quadeno.tempg.util.PreferencesManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var purchaseService: PurchaseService

    @Inject
    lateinit var preferencesManager: PreferencesManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must follow super.onCreate, which is where the fields are injected. Reading
        // purchaseService earlier would throw UninitializedPropertyAccessException.
        purchaseService.initialize()
        setContent {
            val preferencesViewModel: PreferencesViewModel = hiltViewModel()
            // collectAsState recomposes the theme whenever the view model's dark-mode value
            // changes, switching the whole colour scheme at once.
            val darkMode by preferencesViewModel.darkMode.collectAsState()
            MaterialTheme(colorScheme = if (darkMode) darkColorScheme() else lightColorScheme()) {
                val navController = rememberNavController()
                NavHost(navController, startDestination = Screen.Main.route) {
                    composable(Screen.Main.route) { MainScreen(purchaseService, navController, preferencesManager) }
                    // A missing id argument becomes an empty string rather than null.
                    composable(Screen.EmailDetail.route) { entry ->
                        EmailDetailScreen(id = entry.arguments?.getString("id").orEmpty(), navController = navController)
                    }
                    composable(Screen.Search.route) { SearchScreen(navController = navController) }
                    composable(Screen.Premium.route) { PremiumPlanScreen(purchaseService, preferencesManager, navController) }
                }
            }
        }
    }

    override fun onDestroy() {
        // Pairs with initialize() in onCreate. PurchaseService is a singleton, so a recreated
        // activity calls initialize() again on the same instance.
        purchaseService.release()
        super.onDestroy()
    }
}
