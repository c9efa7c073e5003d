/*
 * Draws and drives a ski-jump distance prediction widget: a background, a slider whose vertical
 * position stands for a distance in meters, up and down step buttons, an invite icon with text, a
 * countdown badge and a result marker. The distance range comes from setup, which init runs once
 * with the defaults 175–260 m and which can be called again with match details. Every write to
 * prediction passes through updateSliderPosition, which recomputes the shared rects that onDraw
 * paints and onTouchEvent hit-tests. Each assignment to mode runs its observer, which sets the
 * slider tint, the countdown, sounds and the show or hide animations. The listener receives
 * prediction changes and invite clicks, and release frees bitmaps, animators and the media player.
 */
package ag.sportradar.android.planica.ui.match.views

import ag.sportradar.android.planica.data.models.matches.MatchDetails
import ag.sportradar.android.planica.dpToPx
import ag.sportradar.android.planica.spToPx
import ag.sportradar.android.planica.vibrate
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaPlayer
import android.os.Handler
import android.os.Vibrator
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import si.triglav.triglavrekord.R
import kotlin.math.abs
import kotlin.properties.Delegates

class PredictionView constructor(context: Context, attrs: AttributeSet? = null)
    : View(context, attrs) {
    /**
     * With topOffset at -80, every "topOffset + 80" term below is 0. That makes sliderTop 120 dp,
     * sliderLength 340 dp and the min/max slider widths 112 and 191 dp, since the 0.25 factor
     * multiplies zero. bgTop is -80 dp, so the background is drawn shifted up.
     */
    private val topOffset = -80
    private val bgTop = dpToPx(topOffset, context)
    private val sliderTop = dpToPx(topOffset + 200, context)
    private val sliderLength = dpToPx(topOffset + (420 - (topOffset + 80)), context)

    private val minSliderWidth = dpToPx((112 + (topOffset + 80) * 0.25).toInt(), context)
    private val maxSliderWidth = dpToPx((191 + (topOffset + 80) * 0.25).toInt(), context)
    private val gap = dpToPx(5, context)
    private val maxMeasuredWidth = dpToPx(300, context)
    /**
     * Used by onMeasure as the natural height: the slider's bottom end, sliderTop + sliderLength =
     * 460 dp.
     */
    private val maxMeasuredHeight = sliderTop + sliderLength
    private val cornerRadius = dpToPx(5, context)
    private val countdownHeight = dpToPx(25, context).toInt()
    /**
     * The range fields are overwritten by setup; pixelsPerMeter must be recomputed whenever min or
     * max changes. With the defaults it is 340 dp / 85 m = 4 dp per meter.
     */
    private var minDistance = 175f
    private var maxDistance = 260f
    private var distanceRange = maxDistance - minDistance
    private var pixelsPerMeter = sliderLength / distanceRange
    /**
     * A value of -1 means no countdown. Values 0..5 are drawn in the badge, so it stays visible
     * showing 0 after the last tick, until stopCountdown runs.
     */
    private var countdownSeconds = -1
    var resultDistance = 0f
    private var sliderCenterX = 0f
    private var sliderOffset = 0
    private var textLineHeight = 0
    /**
     * The observer runs after the new value is stored, so each assignment (including those from
     * touch, setup and the mode observer) repositions the slider and redraws.
     */
    var prediction: Float by Delegates.observable(0f) { _, _, _ ->
        updateSliderPosition(prediction)
        invalidate()
    }

    var soundEnabled = false
    /**
     * The lazy player and asset descriptors are created on first playSound or in release. Each
     * descriptor is an open file handle that release closes.
     */
    private val mediaPlayer by lazy { MediaPlayer() }
    private val soundShort by lazy { context.assets.openFd("sounds/beep_short.mp3") }
    private val soundLong by lazy { context.assets.openFd("sounds/beep_long.mp3") }
    private val soundStart by lazy { context.assets.openFd("sounds/beep_start.mp3") }

    var vibrator: Vibrator? = null

    var listener: PredictionListener? = null

    /**
     * Runs after mode already holds newValue, so branches compare against oldValue to choose
     * animated or instant transitions and whether to play a sound. Any other value leaves the
     * state untouched.
     */
    var mode by Delegates.observable(MODE_SETUP, { prop, oldValue, newValue ->
        when (newValue) {
            MODE_PREDICTION_ENABLED_COUNTDOWN -> {
                showInvite(false)
                startCountdown()
                sliderPaint.colorFilter = null
                showButtons(false)
                // A prediction below minDistance (0 before any has been set) is replaced by the
                // range midpoint, e.g. 175 + 85 / 2 = 217.5 m with the defaults.
                if (prediction < minDistance) {
                    prediction = minDistance + (maxDistance - minDistance) / 2
                    updateSliderPosition(prediction)
                    invalidate()
                }
                invalidate()
            }
            MODE_RESULT_SHOWN -> {
                showInvite(false)
                stopCountdown()
                sliderPaint.colorFilter = colorFilterBetStop
                resultRect.set(resultRectBase)
                hideButtons(false)
                // The result marker slides in with an animation only when coming from the
                // interrupted state; from any other mode it jumps to its final place.
                showResult(oldValue == MODE_PREDICTION_INTERRUPTED)
            }
            MODE_PREDICTION_DISABLED -> {
                stopCountdown()
                sliderPaint.colorFilter = colorFilterBetStop
                hideButtons(oldValue == MODE_PREDICTION_ENABLED)
                // The invite fades out with an animation except on the first transition out of
                // setup or when disabled is assigned again.
                hideInvite(oldValue != MODE_SETUP && oldValue != newValue)
            }
            MODE_PREDICTION_INTERRUPTED -> {
                // The long beep marks the end of an active prediction period, so it is skipped
                // when prediction was not open before.
                if (oldValue == MODE_PREDICTION_ENABLED || oldValue == MODE_PREDICTION_ENABLED_COUNTDOWN) {
                    playSound(soundLong)
                }
                showInvite(false)
                stopCountdown()
                // Reports the final value at the moment prediction stops, even if the user never
                // touched the slider.
                listener?.onPredictionChanged(prediction)
                sliderPaint.colorFilter = colorFilterBetStop
                hideButtons(oldValue == MODE_PREDICTION_ENABLED)
            }
            MODE_PREDICTION_ENABLED -> {
                // No start beep for the very first enable after setup. The invite fades in only
                // when returning from the disabled state.
                if (oldValue != MODE_SETUP) {
                    playSound(soundStart)
                }
                showInvite(oldValue == MODE_PREDICTION_DISABLED)
                stopCountdown()
                vibrator?.let { it.vibrate(250L) }
                sliderPaint.colorFilter = null
                showButtons(true)
                if (prediction < minDistance) {
                    prediction = minDistance + (maxDistance - minDistance) / 2
                    updateSliderPosition(prediction)
                    invalidate()
                }
                listener?.onPredictionChanged(prediction)
            }
        }
    })

    /**
     * Touched in init so decoding happens at construction rather than during the first onDraw.
     * release recycles them, after which the view must not be drawn again.
     */
    private val bg: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.game_skijump_bg)
    }
    private val slider: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.slider_body)
    }
    private val sliderHandle: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.slider_handle)
    }
    private val sliderUp: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.slider_up)
    }
    private val sliderDown: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.slider_down)
    }
    private val resultSlider: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.distance_indicator)
    }
    private val invite: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.ico_invitefriends)
    }
    /**
     * Split on spaces so each word is drawn on its own line under the invite icon.
     */
    private val textInvite: List<String> by lazy {
        resources.getString(R.string.game_invite_friends).toUpperCase().split(" ")
    }
    private val colorBetStop by lazy {
        ContextCompat.getColor(context, R.color.bet_stop)
    }
    private val colorFilterBetStop
            by lazy { PorterDuffColorFilter(colorBetStop, PorterDuff.Mode.SRC_IN) }
    private val handler = Handler()
    /**
     * Counts down one step per second, beeping each time. When the value reaches 0 it stops
     * re-posting itself but still invalidates so the 0 is shown.
     */
    private val countdownTick: Runnable by lazy { Runnable {
        if (countdownSeconds > 0) {
            countdownSeconds -= 1
            handler.postDelayed(countdownTick, 1000)
            playSound(soundShort)
        }
        invalidate()
    } }
    /**
     * The five animators only feed a 0..1 or 1..0 fraction into the matching frame function. They
     * are cancelled and stripped of listeners in release.
     */
    private val hideButtonsAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 250
        addUpdateListener {
            hideButtonsFrame(it.animatedValue as Float)
        }
    }
    private val showButtonsAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 250
        addUpdateListener { showButtonsFrame(it.animatedValue as Float) }
    }
    private val resultAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 750
        addUpdateListener { updateResultSlider(it.animatedValue as Float) }
    }
    private val hideInviteAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 250
        addUpdateListener { fadeInvite(it.animatedValue as Float) }
    }
    private val showInviteAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 250
        addUpdateListener { fadeInvite(it.animatedValue as Float) }
    }
    private val sliderPaint = Paint()
    private val labelPaint = Paint(Paint.LINEAR_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = spToPx(14, context)
    }
    private val invitePaint = Paint(Paint.LINEAR_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG).apply {
        color = colorBetStop
        textAlign = Paint.Align.CENTER
        textSize = spToPx(14, context)
    }
    private val handlePaint = Paint()
    private val countdownPaint = Paint()
    private val buttonPaint = Paint()
    private val sliderRect = Rect()
    private val handleRect = Rect()
    private val upRect = Rect()
    private val downRect = Rect()
    private val resultRect = Rect()
    private val countdownRect = RectF()
    private val upRectBase = Rect()
    private val downRectBase = Rect()
    private val resultRectBase = Rect()
    private val inviteRect = Rect()
    private val inviteTextRect = Rect()
    private val inviteTouchRect = Rect()

    /**
     * Assigns the tint before any drawing and forces the lazy bitmaps, whose sizes
     * updateSliderPosition and onLayout read. setup(null) applies the default distance range.
     */
    init {
        countdownPaint.color = colorBetStop
        bg
        slider
        sliderHandle
        sliderUp
        sliderDown
        resultSlider
        invite
        setup(null)
    }

    /**
     * Tears the view down for good: pending ticks, bitmaps, animators, listener and sound
     * resources are all released, so the view cannot be used afterwards.
     */
    fun release() {
        handler.removeCallbacks(countdownTick)
        bg.recycle()
        slider.recycle()
        sliderHandle.recycle()
        sliderUp.recycle()
        sliderDown.recycle()
        resultSlider.recycle()
        invite.recycle()
        showButtonsAnimator.cancel()
        showButtonsAnimator.removeAllUpdateListeners()
        hideButtonsAnimator.cancel()
        hideButtonsAnimator.removeAllUpdateListeners()
        resultAnimator.cancel()
        resultAnimator.removeAllUpdateListeners()
        hideInviteAnimator.cancel()
        hideInviteAnimator.removeAllUpdateListeners()
        showInviteAnimator.cancel()
        showInviteAnimator.removeAllUpdateListeners()
        listener = null
        mediaPlayer.release()
        soundShort.close()
        soundLong.close()
        soundStart.close()
    }

    override fun onDraw(canvas: Canvas) {
        // The background is drawn in every mode, including the layout editor and setup, where
        // nothing else is drawn.
        canvas.drawBitmap(bg, 0f, bgTop.toFloat(), null)

        if (isInEditMode || mode == MODE_SETUP) {
            return
        }

        canvas.drawBitmap(invite, null, inviteRect, buttonPaint)
        // Word i gets its baseline at inviteTextRect.top + (i + 1) * (textLineHeight + gap), so
        // lines stack downward with a gap between them.
        textInvite.forEachIndexed { index, line ->
            canvas.drawText(line,
                    inviteTextRect.exactCenterX(),
                    (inviteTextRect.top + (index + 1) * textLineHeight + (index + 1) * gap).toFloat(),
                    invitePaint)
        }

        // The slider stays hidden until prediction is above 0, which happens once an enabled mode
        // sets the midpoint. Handle and buttons are painted first so the slider body covers them
        // where they overlap.
        if (prediction > 0) {
            canvas.drawBitmap(sliderHandle, null, handleRect, handlePaint)
            canvas.drawBitmap(sliderUp, null, upRect, null)
            canvas.drawBitmap(sliderDown, null, downRect, null)
            canvas.drawBitmap(slider, sliderRect.left.toFloat(),
                    sliderRect.top.toFloat(),
                    sliderPaint)
            canvas.drawText("$prediction m",
                    sliderCenterX,
                    sliderRect.exactCenterY()
                            - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint)
        }

        if (countdownSeconds > -1) {
            canvas.drawRoundRect(countdownRect, cornerRadius.toFloat(),
                    cornerRadius.toFloat(), countdownPaint)
            canvas.drawText(
                    String.format(
                            resources.getString(R.string.game_countdown),
                            countdownSeconds),
                    countdownRect.centerX(),
                    countdownRect.centerY()
                            - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint)
        }

        if (mode == MODE_RESULT_SHOWN) {
            canvas.drawBitmap(resultSlider, null, resultRect, null)
            canvas.drawText("$resultDistance m",
                    resultRect.exactCenterX(),
                    resultRect.exactCenterY()
                            - (labelPaint.descent() + labelPaint.ascent()) / 2,
                    labelPaint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Slider geometry depends on the view only through constants, so it is refreshed here just
        // when the slider can be shown active.
        if (isSliderActive()) {
            updateSliderPosition(prediction)
        }

        inviteRect.left = width - dpToPx(90, context).toInt()
        inviteRect.right = inviteRect.left + invite.width
        inviteRect.top = dpToPx(110, context).toInt()
        inviteRect.bottom = inviteRect.top + invite.height

        // getTextBounds overwrites inviteTextRect as scratch space. textLineHeight ends up as the
        // bounds height of the last word, and the rect's edges are reassigned below.
        textInvite.forEach {
            invitePaint.getTextBounds(it, 0, it.length, inviteTextRect)
            textLineHeight = inviteTextRect.height()
        }

        inviteTextRect.top = inviteRect.bottom
        inviteTextRect.bottom = inviteTextRect.top + textInvite.size * textLineHeight + gap.toInt()
        inviteTextRect.right = width - gap.toInt()
        // Extends the text box left of the icon by the same distance its right edge extends past
        // the icon, keeping the centred text under the icon.
        inviteTextRect.left = inviteRect.left - abs(inviteTextRect.right - inviteRect.right)
        // The touch area covers the icon plus all text lines and their gaps, so a tap on either
        // counts as an invite click.
        inviteTouchRect.set(inviteTextRect.left, inviteRect.top, inviteTextRect.right,
                inviteRect.bottom + textInvite.size * textLineHeight + (textInvite.size + 1) * gap.toInt())

        // Shifted left by the corner radius so that the left rounded corners fall
        // outside the view.
        countdownRect.left = -cornerRadius.toFloat()
        // Places the badge abs(bgTop) = 80 dp from the view top.
        countdownRect.top = abs(bgTop).toFloat()
        // Width is the label formatted with "5" plus the hidden corner radius and a gap on each
        // side. The width is fixed at layout and does not follow the drawn number.
        countdownRect.right = countdownRect.left + (labelPaint.measureText(
                String.format(
                        resources.getString(R.string.game_countdown),
                        "5")) + cornerRadius + 2 * gap).toInt()
        countdownRect.bottom = countdownRect.top + countdownHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthSize = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        val heightSize = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        val width: Float

        // Standard measure handling: an exact size is taken as given, an upper bound is capped by
        // the 300 dp natural width, and an unspecified size uses the natural width. Height follows
        // the same pattern with maxMeasuredHeight.
        when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.EXACTLY -> {
                width = widthSize
            }
            MeasureSpec.AT_MOST -> {
                width = Math.min(maxMeasuredWidth, widthSize)
            }
            else -> {
                width = maxMeasuredWidth
            }
        }

        val height: Float

        when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.EXACTLY -> {
                height = heightSize
            }
            MeasureSpec.AT_MOST -> {
                height = Math.min(maxMeasuredHeight, heightSize)
            }
            else -> {
                height = maxMeasuredHeight
            }
        }

        setMeasuredDimension(width.toInt(), height.toInt())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val eventX = event.x.toInt()
        val eventY = event.y.toInt()
        // Only a DOWN on the slider body returns true, which keeps the gesture so later MOVE
        // events reach dragSlider. Button and invite taps act on DOWN and return false.
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                when {
                    (sliderRect.contains(eventX, eventY) && isSliderActive()) -> true
                    (upRect.contains(eventX, eventY) && isSliderActive()) -> false.apply {
                        // The up button sits above the slider and y grows with distance, so it
                        // lowers the prediction by 0.5 m. At the floor, e.g. 175, max keeps it at
                        // 175 and the listener is still notified.
                        val newPrediction = Math.max(minDistance, prediction - 0.5f)
                        if (newPrediction >= minDistance && updateSliderPosition(newPrediction)) {
                            prediction = newPrediction
                            listener?.onPredictionChanged(prediction)
                            invalidate()
                        }
                    }
                    (downRect.contains(eventX, eventY) && isSliderActive()) -> false.apply {
                        // The down button raises the prediction by 0.5 m and only takes effect
                        // while the result stays at or below maxDistance.
                        val newPrediction = Math.max(minDistance, prediction + 0.5f)
                        if (newPrediction <= maxDistance && updateSliderPosition(newPrediction)) {
                            prediction = newPrediction
                            listener?.onPredictionChanged(prediction)
                            invalidate()
                        }
                    }
                    inviteTouchRect.contains(eventX, eventY) -> false.apply {
                        listener?.onInviteClicked()
                    }
                    else -> false
                }
            }
            // Every lifted touch reports the current prediction, whether or not it changed during
            // the gesture.
            MotionEvent.ACTION_UP -> true.apply {
                listener?.onPredictionChanged(prediction)
            }
            MotionEvent.ACTION_MOVE -> if (isSliderActive()) {
                dragSlider(event)
                invalidate()
                true
            } else {
                false
            }
            else -> super.onTouchEvent(event)
        }
    }

    /**
     * At f = 1 the buttons sit at their base rects above and below the slider. As f drops to 0,
     * the up button moves down and the down button moves up by 2 × button height + gap, while the
     * handle fades out.
     */
    private fun hideButtonsFrame(f: Float) {
        handlePaint.alpha = (255 * f).toInt()
        upRect.top = upRectBase.top + ((upRectBase.height() * 2 + gap) * (1f - f)).toInt()
        upRect.bottom = upRect.top + upRectBase.height()
        downRect.bottom = downRectBase.bottom - ((downRectBase.height() * 2 + gap) * (1f - f)).toInt()
        downRect.top = downRect.bottom - downRectBase.height()
        invalidate()
    }

    /**
     * Cancelling first keeps a running hide from overwriting the instant frame. The show animator
     * is not cancelled here.
     */
    private fun hideButtons(animated: Boolean) {
        if (hideButtonsAnimator.isRunning) {
            hideButtonsAnimator.cancel()
        }
        if (animated) {
            hideButtonsAnimator.start()
        } else {
            hideButtonsFrame(0f)
        }
    }

    /**
     * Same geometry as hideButtonsFrame, driven from 0 to 1, so the buttons slide back out from
     * the slider while the handle fades in.
     */
    private fun showButtonsFrame(f: Float) {
        handlePaint.alpha = (255 * f).toInt()
        upRect.top = upRectBase.top + ((upRectBase.height() * 2 + gap) * (1f - f)).toInt()
        upRect.bottom = upRect.top + upRectBase.height()
        downRect.bottom = downRectBase.bottom - ((downRectBase.height() * 2 + gap) * (1f - f)).toInt()
        downRect.top = downRect.bottom - downRectBase.height()
        invalidate()
    }

    private fun showButtons(animated: Boolean) {
        if (showButtonsAnimator.isRunning) {
            showButtonsAnimator.cancel()
        }
        if (animated) {
            showButtonsAnimator.start()
        } else {
            showButtonsFrame(1f)
        }
    }

    /**
     * Starts at 5 with an immediate beep. Removing pending ticks first keeps a restart from
     * running two chains at once.
     */
    private fun startCountdown() {
        countdownSeconds = 5
        handler.removeCallbacks(countdownTick)
        handler.postDelayed(countdownTick, 1000)
        playSound(soundShort)
    }

    private fun stopCountdown() {
        countdownSeconds = -1
        handler.removeCallbacks(countdownTick)
    }

    /**
     * At f = 0 the max pins the marker to its base top at minDistance. As f grows it moves toward
     * the resultDistance position. The horizontal offset uses the same width formula as
     * updateSliderPosition, so the marker tracks the slider's slanted edge.
     */
    private fun updateResultSlider(f: Float) {
        resultRect.top = Math.max(resultRectBase.top.toFloat(),
                (predictionToY(resultDistance) - resultRectBase.height() / 2) * f).toInt()
        resultRect.bottom = resultRect.top + resultRectBase.height()
        // The top as a percentage of the travel. For example, at 50 the offset becomes
        // maxSliderWidth + (1 - 50) × (max - min width) / 100, i.e. 191 - 38 = 153 px at density
        // 1.
        val fractionHeight = 100 * resultRect.top / (sliderLength - resultRect.height())
        sliderOffset = maxSliderWidth.toInt() +
                ((1 - fractionHeight) * (maxSliderWidth - minSliderWidth) / 100).toInt()
        resultRect.left = -sliderOffset + sliderRect.width() - resultRectBase.width() / 2
        resultRect.right = resultRect.left + resultSlider.width
        invalidate()
    }

    private fun showResult(animated: Boolean) {
        if (resultAnimator.isRunning) {
            resultAnimator.cancel()
        }
        if (animated) {
            resultAnimator.start()
        } else {
            updateResultSlider(1f)
        }
    }

    /**
     * One alpha is shared by icon and text; both invite animators and their instant paths end
     * here.
     */
    private fun fadeInvite(f: Float) {
        buttonPaint.alpha = (255 * f).toInt()
        invitePaint.alpha = (255 * f).toInt()
        invalidate()
    }

    private fun showInvite(animated: Boolean) {
        if (showInviteAnimator.isRunning) {
            showInviteAnimator.cancel()
        }
        if (animated) {
            showInviteAnimator.start()
        } else {
            fadeInvite(1f)
        }
    }

    private fun hideInvite(animated: Boolean) {
        if (hideInviteAnimator.isRunning) {
            hideInviteAnimator.cancel()
        }
        if (animated) {
            hideInviteAnimator.start()
        } else {
            fadeInvite(0f)
        }
    }

    /**
     * Null details fall back to 175–260 m. A prediction above the new max is clamped, which
     * repositions the slider through the prediction observer. A value below the new min is left
     * for the mode observer to reset.
     */
    fun setup(details: MatchDetails?) {
        minDistance = details?.distanceMin ?: 175f
        maxDistance = details?.distanceMax ?: 260f
        distanceRange = maxDistance - minDistance
        pixelsPerMeter = sliderLength / distanceRange
        if (prediction > maxDistance) {
            prediction = maxDistance
        }
        requestLayout()
        invalidate()
    }

    private fun isSliderActive(): Boolean {
        return mode == MODE_PREDICTION_ENABLED || mode == MODE_PREDICTION_ENABLED_COUNTDOWN
    }

    /**
     * Returns true unconditionally, so callers' checks on it always pass. predictionY is the
     * slider's top, chosen so the slider body is centred on the distance's y.
     */
    private fun updateSliderPosition(userPrediction: Float): Boolean {
        val predictionY = predictionToY(userPrediction) - slider.height / 2
        val fractionHeight = 100 * predictionY / (sliderLength - slider.height)
        // Lower on the track means a smaller offset, so more of the slider sticks out from the
        // left edge. At the top the offset is about maxSliderWidth.
        sliderOffset = maxSliderWidth.toInt() +
                ((1 - fractionHeight) * (maxSliderWidth - minSliderWidth) / 100).toInt()
        // The rect starts at -sliderOffset, so part of the body lies left of the view. The
        // handle's width is appended on the right.
        sliderRect.set(-sliderOffset, predictionY.toInt(),
                slider.width + sliderHandle.width - sliderOffset,
                predictionY.toInt() + slider.height)
        // Centre of the visible part of the body, shifted left by one gap, used for the label and
        // both buttons.
        sliderCenterX = (slider.width - sliderOffset) / 2 - gap
        handleRect.left = sliderRect.right - sliderHandle.width
        handleRect.top = sliderRect.top
        handleRect.right = sliderRect.right
        handleRect.bottom = sliderRect.bottom
        upRect.left = sliderCenterX.toInt() - sliderUp.width / 2
        upRect.top = sliderRect.top - gap.toInt() - sliderUp.height
        upRect.right = upRect.left + sliderUp.width
        upRect.bottom = upRect.top + sliderUp.height
        downRect.left = sliderCenterX.toInt() - sliderUp.width / 2
        downRect.top = sliderRect.top + slider.height + gap.toInt()
        downRect.right = upRect.left + sliderUp.width
        downRect.bottom = sliderRect.top + slider.height + gap.toInt() + sliderUp.height

        // The result marker's base is aligned with the handle and sits at the minDistance end,
        // from which updateResultSlider animates.
        resultRectBase.left = handleRect.left
        resultRectBase.top = (predictionToY(minDistance) - resultSlider.height / 2).toInt()
        resultRectBase.right = resultRectBase.left + resultSlider.width
        resultRectBase.bottom = resultRectBase.top + resultSlider.height
        // The current positions are saved as the rest positions used by the button slide
        // animations.
        upRectBase.set(upRect)
        downRectBase.set(downRect)
        return true
    }

    /**
     * Linear map from meters to view y. With the defaults, 217.5 m gives sliderTop + 42.5 × 4 dp =
     * 290 dp.
     */
    private fun predictionToY(userPrediction: Float): Float {
        val offset = userPrediction - minDistance
        return offset * pixelsPerMeter + sliderTop
    }

    private fun dragSlider(event: MotionEvent) {
        // Clamps the touch to the track, measured from sliderTop, so dragging past either end pins
        // the distance to min or max.
        val eventY = when {
            event.y < sliderTop -> 0f
            event.y > sliderTop + sliderLength -> sliderLength
            else -> event.y - sliderTop
        }
        // snap the dragged distance to half-meter steps
        val newPrediction = minDistance + Math.round((eventY / pixelsPerMeter) / 0.5f) * 0.5f
        if (updateSliderPosition(newPrediction)) {
            // Vibrates only when the rounded value changes, giving one tick per half-meter step.
            if (prediction != newPrediction) {
                vibrateTick()
            }
            prediction = newPrediction
        }
    }

    private fun vibrateTick() {
        vibrator?.let { it.vibrate(5L) }
    }

    /**
     * Resetting first stops any sound in progress, so a new beep cuts off the previous one.
     * prepare runs synchronously on the calling thread.
     */
    private fun playSound(asset: AssetFileDescriptor) {
        if (soundEnabled) {
            mediaPlayer.reset()

            mediaPlayer.setDataSource(
                    asset.fileDescriptor,
                    asset.startOffset,
                    asset.length)
            mediaPlayer.prepare()
            mediaPlayer.setVolume(1f, 1f)
            mediaPlayer.start()
        }
    }

    /**
     * Mode values are only compared for equality; their numbers carry no order the code relies on.
     */
    companion object {
        const val MODE_SETUP = 0
        const val MODE_PREDICTION_ENABLED_COUNTDOWN = -500
        const val MODE_RESULT_SHOWN = -400
        const val MODE_PREDICTION_DISABLED = -300
        const val MODE_PREDICTION_INTERRUPTED = -200
        const val MODE_PREDICTION_ENABLED = -100
    }
}
