/*
 * Runs the three tabs in their own nested graph driven by bottomNavController. Callbacks that
 * leave the tab set go through the outer navController instead.
 */
package com.quadeno.tempg.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.quadeno.tempg.data.remote.PurchaseService
import com.quadeno.tempg.presentation.ui.screens.home.HomeScreen
import com.quadeno.tempg.presentation.ui.screens.inbox.InboxScreen
import com.quadeno.tempg.presentation.ui.screens.settings.SettingsScreen
import com.quadeno.tempg.util.PreferencesManager

/** The bottom bar's tabs; detail, search and premium open on the root [navController]. */
@Composable
fun BottomNavigationNavHost(
    bottomNavController: NavHostController,
    navController: NavHostController,
    preferencesManager: PreferencesManager,
    purchaseService: PurchaseService?
) {
    NavHost(bottomNavController, startDestination = Screen.Home.route) {
        composable(Screen.Home.route) { HomeScreen(navController = navController) }
        // A tapped message's id is built into the detail route: id "42" navigates to
        // "email_detail/42", which fills the {id} placeholder that MainActivity reads back as the
        // "id" argument.
        composable(Screen.Inbox.route) {
            // purchaseService is nullable here and is forwarded unchanged, so the inbox has to
            // handle its absence.
            InboxScreen(
                onEmailClick = { navController.navigate(Screen.EmailDetail.createRoute(it)) },
                navController = navController,
                preferencesManager = preferencesManager,
                purchaseService = purchaseService
            )
        }
        composable(Screen.Settings.route) { SettingsScreen() }
    }
}
