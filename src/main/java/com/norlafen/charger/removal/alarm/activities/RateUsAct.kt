/*
 * Shows a five-star rating screen whose star count picks a matching face icon and label from two
 * parallel arrays. The main button sends five-star ratings to the app's store page and any lower
 * rating to a feedback email. The back and "not now" buttons both close the screen through the
 * shared click listener.
 */
package com.norlafen.charger.removal.alarm.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.norlafen.charger.removal.alarm.R

class RateUsAct : AppCompatActivity() {

    /**
     * Indexed by star count minus one, so one star is index 0 and five stars index 4.
     */
    var smileyIcons = intArrayOf(R.drawable.terrible, R.drawable.bad, R.drawable.oky, R.drawable.good, R.drawable.great)


    /**
     * Kept in the same order as smileyIcons, so one index picks both the icon and its label.
     */
    var smileyLabels = arrayOf("Terrible", "Bad", "Okay", "Good", "Great")

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rate_us)

        val notNowButton = findViewById<ImageView>(R.id.btnNotNow)
        val smileyImage = findViewById<ImageView>(R.id.smileIV)
        val smileText = findViewById<TextView>(R.id.smileTV)
        val rateUsBtn = findViewById<ImageView>(R.id.rateUs_btn)
        // Case 0 of the shared listener finishes this activity.
        findViewById<View>(R.id.backBtnRU).setOnClickListener(FinishOnClickListener(0,this))

        val ratingView = findViewById<RatingBar>(R.id.ratingView)

        val window = this.window
        val background = resources.getDrawable(R.drawable.toolbar_gradeint)
        // The status and navigation bar colours only take effect with this flag set; making them
        // transparent lets the gradient window background show behind the bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = resources.getColor(android.R.color.transparent)
        window.navigationBarColor = resources.getColor(android.R.color.transparent)

        window.setBackgroundDrawable(background)


        ratingView.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar, v: Float, b: Boolean) {

                // Fractions are dropped, so 3.5 stars gives index 2 and zero stars gives -1.
                val i = v.toInt() - 1
                // Any rating that truncates to zero stars takes the else branch, which shows the
                // one-star face and label.
                if (i != -1) {
                    smileyImage.setImageResource(smileyIcons[i])
                    smileText.text = smileyLabels[i]
                } else {
                    // A rating below one star is raised back to one star
                    ratingBar.setRating(1.toFloat())
                    smileyImage.setImageResource(smileyIcons[0])
                    smileText.text = smileyLabels[0]
                }

            }
        }
        rateUsBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Only ratings above four, such as five stars, reach the store page.
                if (ratingView.getRating() > 4.0) {
                    openStorePage(this@RateUsAct)

                } else {
                    // The message/rfc822 type set below lets the chooser offer mail apps; the
                    // subject carries the rating, for example "Charger Alert Feedback Rating :
                    // 3.0".
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Charger Alert Feedback Rating : " + ratingView.getRating())
                    intent.putExtra(Intent.EXTRA_TEXT, "Hi developer, I rate your app Charger Alert" + ratingView.getRating())
                    intent.setType("message/rfc822")
                    startActivity(Intent.createChooser(intent, "Choose an Email:"))
                }
            }
        })


        // Case 1 of the shared listener also just finishes this activity.
        notNowButton.setOnClickListener(FinishOnClickListener(1,this))
    }

    companion object {
        /**
         * Opens this app's store page. The rating dialog's RateClickListener opens it the same way.
         */
        @JvmStatic
        fun openStorePage(activity: Activity) {
            val storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.norlafen.charger.removal.alarm")
            val afterRating = Intent(Intent.ACTION_VIEW, storeUri)
            // The store page opens without a history entry, in its own document and task, separate
            // from this app's back stack.
            afterRating.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            try {
                activity.startActivity(afterRating)
            } catch (e: Exception) {
                // If the flagged intent throws, the same URL is opened again with a plain view
                // intent and no flags.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norlafen.charger.removal.alarm")))
            }
        }
    }
}
