/*
 * Pairs a prompt message with callbacks for accepting and declining it.
 */
package co.belvirex.commonui.pokos

class PushEngagementDialogData(
    val message: String,
    val onAccept: () -> Unit,
    val onDecline: () -> Unit
)
