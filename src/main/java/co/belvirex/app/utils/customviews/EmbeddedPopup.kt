package co.belvirex.app.utils.customviews

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import co.belvirex.app.R
import co.belvirex.commonandroid.extensions.view.gone
import co.belvirex.commonandroid.extensions.view.setVisible
import co.belvirex.commonandroid.extensions.view.visible
import co.belvirex.commonui.databinding.ViewEmbeddedPopupBinding
import co.belvirex.utilities.Logger

class EmbeddedPopup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ViewEmbeddedPopupBinding
    private val showAnimation: Animation
    private val hideAnimation: Animation

    private var parentWidth = 0
    private var parentHeight = 0
    private var amountShifted = 0

    init {
        binding =
            ViewEmbeddedPopupBinding.inflate(LayoutInflater.from(context), this, true)
        // Setup Animations
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.show_animation_overshoot)
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.hide_animation_antecipate)

        // The container stays hidden until show() is called.
        binding.container.setVisible(false)
    }

    fun setup(
        parentWidth: Int,
        parentHeight: Int,
        markerCenter: Point,
        verticalOffset: Int,
        contentView: View
    ) {
        this.parentWidth = parentWidth
        this.parentHeight = parentHeight
        setupContentView(contentView)
        // Placement reads measured sizes, so it waits for the first layout. The listener removes
        // itself so placement runs once per setup.
        if (!ViewCompat.isLaidOut(contentView) || contentView.isLayoutRequested) {
            contentView.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    setupPopupPosition(markerCenter, verticalOffset)
                }
            })
        } else {
            setupPopupPosition(markerCenter, verticalOffset)
        }
    }

    fun show(
        parentWidth: Int,
        parentHeight: Int,
        markerCenter: Point,
        verticalOffset: Int,
        contentView: View
    ) {
        setup(parentWidth, parentHeight, markerCenter, verticalOffset, contentView)
        show()
    }

    fun show() {
        binding.container.setVisible(true)
        // Skips restarting the show animation while it is already the current one.
        if (animation !== showAnimation) {
            startAnimation(showAnimation)
        }
    }

    fun hide() {
        // Leaves the container visible; only the animation hides the popup.
        if (animation !== hideAnimation) {
            startAnimation(hideAnimation)
        }
    }

    /**
     * Relies on View.animation still holding the last started animation. Before any show() it is
     * null, so this only logs.
     */
    fun toggleVisibility() {
        val currentAnimation = animation
        when {
            currentAnimation === showAnimation -> hide()
            currentAnimation === hideAnimation -> show()
            else -> Logger.logError("EmbeddedPopup", "show() should be called before toggling visibility")
        }
    }

    private fun setupContentView(contentView: View) {
        // Clears earlier content so only one content view is ever hosted.
        binding.contentContainer.removeAllViews()
        binding.contentContainer.addView(contentView)
    }

    private fun setupPopupPosition(centerMarker: Point, verticalOffset: Int) {
        if (shouldShowBelowMarker(centerMarker.y, verticalOffset)) {
            showBelowMarker(centerMarker, verticalOffset)
        } else {
            showAboveMarker(centerMarker, verticalOffset)
        }
    }

    private fun shouldShowBelowMarker(yCenterMarker: Int, verticalOffset: Int): Boolean {
        val requiredSpaceForPopup = height
        val availableSpaceToTheBottom =
            parentHeight - (yCenterMarker + verticalOffset)
        // Strict comparison, so a popup that exactly fits goes above. E.g. parentHeight 1000, y
        // 700, offset 50 leaves 250; height 300 goes above.
        return requiredSpaceForPopup < availableSpaceToTheBottom
    }

    private fun showBelowMarker( centerMarker: Point, verticalOffset: Int) {
        // prepare arrow to be placed on top of the popup
        binding.arrowDown.gone()
        binding.arrowTop.visible()

        // Positioned on a later message loop iteration
        Handler().post {
            setPopupPosition(centerMarker.x, centerMarker.y + verticalOffset)
            setArrowXPosition(binding.arrowTop)
        }
    }

    private fun showAboveMarker(
        centerMarker: Point,
        verticalOffset: Int
    ) {
        // prepare arrow to be placed on bottom of the popup
        binding.arrowDown.visible()
        binding.arrowTop.gone()

        // Positioned on a later message loop iteration
        Handler().post {
            // Puts the popup's bottom edge verticalOffset above the marker. E.g. y 700, offset 50,
            // height 300 gives top 350.
            val yPopupTop = centerMarker.y - verticalOffset - height
            setPopupPosition(centerMarker.x, yPopupTop)
            setArrowXPosition(binding.arrowDown)
        }
    }

    /**
     * Places the popup at the given y position, horizontally centered on the marker while
     * keeping it inside the parent's horizontal bounds.
     *
     * @param xCenterMarker center of the marker in the screen, on X direction
     */
    private fun setPopupPosition(xCenterMarker: Int, yPopupTop: Int) {
        // Margins are offsets from the parent's top-left, so the parent must supply margin layout
        // params.
        val layoutParams = layoutParams as MarginLayoutParams
        layoutParams.topMargin = yPopupTop
        layoutParams.leftMargin = getPopupXPosition(xCenterMarker)
        setLayoutParams(layoutParams)
    }

    private fun getPopupXPosition(xCenterMarker: Int): Int {
        val halfPopupWidth = width / 2
        // calculate minimal acceptable x position
        val minimalAcceptableX = xCenterMarker - halfPopupWidth
        // calculate maximal acceptable x position
        val maximalAcceptableX = xCenterMarker + halfPopupWidth
        // calculate distance between the popup right side and the parent right border
        val distanceToRightBorder = parentWidth - maximalAcceptableX
        // default x position is calculate based on center
        var xPos = xCenterMarker - halfPopupWidth

        // Left takes priority when the popup is wider than the parent. E.g. parentWidth 1080,
        // width 400, x 100: xPos -100 becomes 0 and amountShifted is -100. With x 1000: xPos 800
        // becomes 680 and amountShifted is 120.
        when {
            // popup is trying to cross the parent left border
            xPos < 0 -> {
                amountShifted = xPos // save the amount that was shifted from the center
                xPos -= minimalAcceptableX // make x pos 0
            }
            // popup is trying to cross the parent right border
            distanceToRightBorder < 0 -> {
                amountShifted = -distanceToRightBorder // save the amount that was shifted from the center
                xPos += distanceToRightBorder
            }
            else -> // x pos does not need adjustments
                amountShifted = 0
        }
        return xPos
    }

    /**
     * Keeps the arrow pointing at the marker when the popup has been shifted from its
     * centered position.
     *
     * @param arrowView arrow which x position is going to be adjusted
     */
    private fun setArrowXPosition(arrowView: View) {
        // Must run after getPopupXPosition, which sets amountShifted for the current placement.
        val arrowWidth = arrowView.width
        val halfArrowWidth = arrowWidth / 2
        // The arrow must sit inside a RelativeLayout.
        val arrowLayoutParams =
            arrowView.layoutParams as RelativeLayout.LayoutParams
        // +amountShifted to allow the popup be shifted from its center
        arrowLayoutParams.leftMargin = (width / 2) +
                amountShifted - halfArrowWidth
        arrowView.setLayoutParams(arrowLayoutParams)
    }
}
