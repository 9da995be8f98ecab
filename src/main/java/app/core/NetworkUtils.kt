package app.core

/**
 * Screen facts the network-driven UI needs: which screens draw under the status bar, and on which
 * screens a cards push is shown in place (the cards screen, whose fragments take its broadcast).
 */
object NetworkUtils {

    private val fullScreenActivities = setOf("AccountActivity", "ShakeAndWinActivity", "WebviewActivity")

    private val allowedActivities = setOf("com.galtetia.one.cards.ui.BririMexCardActivity")

    @JvmStatic
    fun isFullScreen(activityName: String?): Boolean = activityName in fullScreenActivities

    @JvmStatic
    fun isAllowedActivity(activityClassName: String?): Boolean = activityClassName in allowedActivities
}
