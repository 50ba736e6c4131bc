package com.quadeno.tempg.presentation.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.quadeno.tempg.data.remote.PurchaseService
import com.quadeno.tempg.navigation.BottomNavigationNavHost
import com.quadeno.tempg.presentation.ui.component.bottomnavbar.BottomNavigationBar
import com.quadeno.tempg.presentation.ui.screens.inbox.InboxViewModel
import com.quadeno.tempg.util.PreferencesManager

@Composable
fun MainScreen(
    purchaseService: PurchaseService?,
    navController: NavHostController,
    preferencesManager: PreferencesManager
) {
    // Separate controller for the bottom navigation tabs; navController stays the root one
    val bottomNavController = rememberNavController()
    // Null until the tab host has set a destination. Reading it from back stack state recomposes
    // on every tab change, so the bar always receives the current route.
    val currentRoute = bottomNavController.currentBackStackEntryAsState().value?.destination?.route
    // Obtained outside the tab host, so it is scoped to the enclosing owner rather than to a tab's
    // back stack entry.
    val inboxViewModel: InboxViewModel = hiltViewModel()
    val unseenCount by inboxViewModel.unseenCount.collectAsState()

    Scaffold(
        bottomBar = { BottomNavigationBar(bottomNavController, currentRoute, unseenCount) },
    ) {
        Box(modifier = Modifier
            .fillMaxSize()
            .background(Color.Blue.copy(alpha = 0.05f))) {
            // Takes both controllers: tabs switch on bottomNavController, while navController
            // stays available for root routes.
            BottomNavigationNavHost(
                bottomNavController, navController,
                preferencesManager, purchaseService
            )
        }
    }
}
