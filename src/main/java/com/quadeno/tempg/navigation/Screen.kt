package com.quadeno.tempg.navigation

/** Routes of the root graph (main, detail, search, premium) and of the bottom bar's tabs. */
sealed class Screen(val route: String) {
    data object Main : Screen("main")
    data object Home : Screen("home")
    data object Inbox : Screen("inbox")
    data object Settings : Screen("settings")
    data object Search : Screen("search")
    data object Premium : Screen("premium")
    /**
     * createRoute inserts id as given. The "{id}" name must match the "id" key MainActivity reads.
     */
    data object EmailDetail : Screen("email_detail/{id}") {
        fun createRoute(id: String) = "email_detail/$id"
    }
}
