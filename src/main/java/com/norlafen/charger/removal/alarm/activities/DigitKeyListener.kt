/*
 * Turns a keypad button press into a change to the PIN field of an EnterPin. Keys 3 to 10 append
 * digits 1 to 8, key 0 appends 9, key 1 appends 0, and key 2 clears the whole field.
 */
package com.norlafen.charger.removal.alarm.activities

import android.view.View

internal class DigitKeyListener(private val key: Int, private val pin: EnterPin) : View.OnClickListener {
    override fun onClick(v: View) {
        when (key) {
            10 -> pin.pinEditText.append("8")
            9 -> pin.pinEditText.append("7")
            8 -> pin.pinEditText.append("6")
            7 -> pin.pinEditText.append("5")
            6 -> pin.pinEditText.append("4")
            5 -> pin.pinEditText.append("3")
            4 -> pin.pinEditText.append("2")
            3 -> pin.pinEditText.append("1")
            2 -> pin.pinEditText.setText("")
            1 -> pin.pinEditText.append("0")
            0 -> pin.pinEditText.append("9")
            else -> throw NullPointerException()
        }
    }

}
