/*
 * A row that shows an app logo and a days/hours/minutes/seconds countdown to the next lockout. The
 * target is the first future match start, or failing that a parsed season start date. A
 * CountDownTimer writes the digits into the most recently bound view. The timer starts on the
 * first attach, or on resume while attached. It stops on pause or on the last detach, and when it
 * finishes it restarts for the next target. A tap opens the given package, or its store page if it
 * cannot be launched.
 */
package com.sylavel.api.article.component

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.sylavel.api.article.R
import com.sylavel.api.article.util.TypefacePool

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger

class SectionRowSCLockout(
    context: Context,
    theme: RowTheme?,
    private val matchStartDate: List<Long>?,
    private val nextSeasonStartDate: String?,
    private val logo: Int, private val packageName: String,
    val analyticsKey: String
) :
    Row(context, TypeList.SECTION_SC_LOCKOUT, R.layout.section_item_sc_lockout, theme) {

    /**
     * Ticks write here, so only the last bound view is updated.
     */
    private var attachedItemView: View? = null
    private var timer: CountDownTimer? = null
    /**
     * This is the tick length, and it is also added once as padding to each countdown.
     */
    private val countDownInterval: Long = 1000
    /**
     * Counts attaches minus detaches, so that only the change from 0 to 1 starts the timer and the
     * return to 0 stops it.
     */
    private val attachCount: AtomicInteger = AtomicInteger()

    override fun prepare() {
    }

    override fun getViewHolder(v: View?): RecyclerView.ViewHolder {
        return ViewHolderSCLockout(v)
    }

    inner class ViewHolderSCLockout(v: View?) : RecyclerView.ViewHolder(v!!) {
        init {
            val textView = v?.findViewById(R.id.textViewButton) as TextView?
            textView?.typeface =
                TypefacePool.getFont(mContext, R.string.font_roboto_condensed_bold)
        }

    }

    override fun bind(holder: RecyclerView.ViewHolder?) {
        val vh = holder as ViewHolderSCLockout
        val v = vh.itemView

        attachedItemView = v

        val imageLogo = v.findViewById<ImageView>(R.id.imageViewLogo)
        imageLogo?.setImageResource(logo)

        // When there is no future target, the digits are zeroed here, because no timer will fill
        // them.
        if (getNextLockout() <= 0) {
            v.findViewById<TextView>(R.id.textViewCountDownDays)?.text = "00"
            v.findViewById<TextView>(R.id.textViewCountDownHours)?.text = "00"
            v.findViewById<TextView>(R.id.textViewCountDownMins)?.text = "00"
            v.findViewById<TextView>(R.id.textViewCountDownSecs)?.text = "00"
        }
    }

    /**
     * Takes the first entry later than now in list order. For example, if now is 1000 and the list
     * is [500, 3000, 2000], the target is 3000 and the result is 2000. The result is zero or
     * negative when nothing is ahead.
     */
    private fun getNextLockout(): Long {
        val currentTime = System.currentTimeMillis()

        val milliseconds = matchStartDate?.find {
            currentTime < it
        } ?: getNextSeasonStartDate()

        return milliseconds - currentTime
    }

    private fun getNextSeasonStartDate(): Long {

        var milliseconds: Long = 0
        try {
            // The pattern expects a numeric zone offset such as +0100. A null string or a parse
            // failure leaves 0, which makes getNextLockout negative.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            val date = dateFormat.parse(nextSeasonStartDate)
            milliseconds = date.time
        } catch (e: Exception) {
        }

        return milliseconds
    }

    private fun startTimer(countDownMillis: Long) {
        // Cancelling first keeps at most one timer writing to the view.
        stopTimer()
        if (countDownMillis <= 0) {
            return
        }
        // The padding offsets the first tick. For 5000 ms, the timer runs 6000 ms, and its first
        // tick shows 6000 − 1000, which displays 5 seconds.
        timer = object : CountDownTimer(countDownMillis + countDownInterval, countDownInterval) {

            override fun onTick(millisUntilFinished: Long) {

                // A UTC calendar at epoch plus the remaining time splits the value without a zone
                // shift. For example, 90,061,000 ms gives day 2, 01:01:01, shown as 01 days.
                val cal: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                cal.timeInMillis = millisUntilFinished - countDownInterval

                attachedItemView?.findViewById<TextView>(R.id.textViewCountDownDays)?.text =
                    String.format("%02d", cal.get(Calendar.DAY_OF_YEAR) - 1)
                attachedItemView?.findViewById<TextView>(R.id.textViewCountDownHours)?.text =
                    String.format("%02d", cal.get(Calendar.HOUR_OF_DAY))
                attachedItemView?.findViewById<TextView>(R.id.textViewCountDownMins)?.text =
                    String.format("%02d", cal.get(Calendar.MINUTE))
                attachedItemView?.findViewById<TextView>(R.id.textViewCountDownSecs)?.text =
                    String.format("%02d", cal.get(Calendar.SECOND))
            }

            override fun onFinish() {
                // If no later target exists, startTimer returns and the countdown stays stopped.
                startTimer(getNextLockout())
            }
        }
        timer?.start()
    }

    private fun stopTimer() {
        timer?.cancel()
    }

    override fun isClickable(): Boolean {
        return true
    }

    override fun onClick(row: Row?, v: View?) {
        try {
            val launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName)
            // A missing launch intent makes !! throw, which falls through to the store page.
            launchIntent!!.addCategory(Intent.CATEGORY_LAUNCHER)
            mContext.startActivity(launchIntent)
        } catch (e: Exception) {
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$packageName")
            )
            mContext.startActivity(browserIntent)
        }
    }

    override fun onResume() {
        // This check keeps a row that was resumed while detached from ticking.
        if (isAttached())
            startTimer(getNextLockout())
    }

    override fun onPause() {
        stopTimer()
    }

    override fun onRowAttachedToRecyclerView() {
        // The check reads the count before incrementing, so a second attach at count 1 does not
        // restart the timer.
        if (attachCount.getAndIncrement() <= 0) {
            startTimer(getNextLockout())
        }
    }

    override fun onRowDetachedFromRecyclerView() {

        if (attachCount.decrementAndGet() <= 0) {
            stopTimer()
        }
    }

    private fun isAttached(): Boolean {
        return attachCount.get() > 0
    }

}
