package com.norlafen.charger.removal.alarm.activities

import android.view.View

// Case 0 is the back button, case 1 the "not now" button; both close the screen
class FinishOnClickListener(val switchingCases: Int,
                            val activity: Any) : View.OnClickListener {

    /**
     * The activity must be a RateUsAct or the cast throws; a case other than 0 or 1 throws
     * NullPointerException.
     */
    override fun onClick(v: View) {
        when (switchingCases) {
            0 -> {

                (activity as RateUsAct).finish()
            }
            1 -> {
                (activity as RateUsAct).finish()
            }
            else -> throw NullPointerException()
        }
    }
}
