package app.core

/**
 * Screen facts the network-driven UI needs: which screens draw under the status bar, and on which
 * screens an order push may be shown in place.
 */
object NetworkUtils {

    private val fullScreenActivities = setOf("AccountActivity", "ShakeAndWinActivity", "WebviewActivity")

    private val allowedActivities = setOf(
        "com.galtetia.one.marketplace.mvvm.presentation.views.activity.OrderConfirmation",
        "com.galtetia.one.activity.TransactionActivity"
    )

    @JvmStatic
    fun isFullScreen(activityName: String?): Boolean = activityName in fullScreenActivities

    @JvmStatic
    fun isAllowedActivity(activityClassName: String?): Boolean = activityClassName in allowedActivities
}
