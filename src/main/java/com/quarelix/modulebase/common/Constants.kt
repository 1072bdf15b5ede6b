/*
 * Compile-time constants; KS_VIDEO_ID exceeds the Int range, so Kotlin types it as Long.
 */
package com.quarelix.modulebase.common

 object Constants {

      const val KS_APP_ID = 622500003
      const val KS_VIDEO_ID = 6225000056
      const val TIME_VIDEO_AWARD = 30

}
