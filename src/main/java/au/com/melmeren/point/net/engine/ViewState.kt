/*
 * The three app visibility states that the view-state provider reports.
 */
package au.com.melmeren.point.net.engine

/**
 * Whether the host app is visible, in the background, or kept running by a foreground service.
 */
enum class ViewState {
    FOREGROUND,
    BACKGROUND,
    FOREGROUND_SERVICE
}
