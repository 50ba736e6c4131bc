/*
 * Renders one item per tab and marks the item selected when its route equals currentRoute. Each
 * item navigates by route with options that keep one copy of each tab and preserve per-tab state.
 * The count comes from the caller; this code only decides where and whether to show it.
 */
package com.quadeno.tempg.presentation.ui.component.bottomnavbar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.quadeno.tempg.R
import com.quadeno.tempg.navigation.Screen

/** Home, Inbox (with the unseen count as its badge) and Settings. */
@Composable
fun BottomNavigationBar(navController: NavHostController, currentRoute: String?, unseenCount: Int) {
    val tabs = listOf(
        Triple(Screen.Home.route, R.string.home, Icons.Default.Home),
        Triple(Screen.Inbox.route, R.string.inbox, Icons.Default.Email),
        Triple(Screen.Settings.route, R.string.settings, Icons.Default.Settings)
    )
    NavigationBar {
        // A badge appears only on the inbox tab and only for a positive count: 3 shows "3", while
        // 0 shows nothing.
        tabs.forEach { (route, label, icon) ->
            NavigationBarItem(
                selected = currentRoute == route,
                onClick = {
                    navController.navigate(route) {
                        // Pops back to the graph's start destination and saves the state of the
                        // popped tabs, so repeated tab switches do not grow the back stack.
                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                        launchSingleTop = true
                        // Brings back the state saved by the popUpTo above, so returning to a tab
                        // restores where it was left.
                        restoreState = true
                    }
                },
                icon = {
                    BadgedBox(badge = {
                        if (route == Screen.Inbox.route && unseenCount > 0) Badge { Text(unseenCount.toString()) }
                    }) { Icon(icon, contentDescription = null) }
                },
                label = { Text(stringResource(label)) }
            )
        }
    }
}
