/*
 * Route paths for ARouter, passed to RoutHelper.navigation to open a page or fetch a provider.
 */
package com.quarelix.modulebase.library.arout

 object ARoutTable {

     /**
      * ARouter takes the first path segment as the default group, so each path needs a leading
      * slash and at least two segments.
      */
     const val APP_PROVIDER = "/app/provider/main"
     const val APP_ACT_SPLASH = "/app/act/splash"
     const val GAME_PROVIDER = "/game/provider/main"
     const val ADS_PROVIDER_YYT = "/yyt/provider/main"
     const val ADS_ACT_YYT = "/yyt/act/main"
     const val ADS_ACT_XN_WEB = "/ads/act/xnweb"
     const val CORAL_PROVIDER = "/coral/provider/main"
     const val CORAL_ACT_MAIN = "/coral/act/main"
     const val CORAL_ACT_DOWN_LIST = "/coral/act/downlist"
     const val LOGIN_ACT_MAIN = "/login/act/main"

}
