/*
 * Extension functions that restyle a TextView as a button state by swapping its background
 * drawable and text colour, and in most cases also setting its text. The normal and unable
 * variants also set isEnabled. The text-only, progress and finish variants leave isEnabled as it
 * was, so a button disabled earlier stays disabled after them.
 */
package com.quavarel.shelf.sdk

import android.widget.TextView
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

/**
 * Button 有关的通用样式
 */
fun TextView.setNormalButton() {
    backgroundResource = R.drawable.basho_btn_normal;
    textColorResource = R.color.white
    isEnabled = true;
}

/**
 * Changes look and text only and does not re-enable the view; setNormalButton is the variant that
 * enables it.
 */
fun TextView.setNormalButtonText(textResId: Int) {
    backgroundResource = R.drawable.basho_btn_normal;
    textColorResource = R.color.white
    this.setText(textResId);
}

fun TextView.setProgressButton(textResId: Int) {
    backgroundResource = R.drawable.basho_btn_stroke_warning;
    textColorResource = R.color.warning
    this.setText(textResId);
}

fun TextView.setFinishButton(textResId: Int) {
    backgroundResource = R.drawable.basho_btn_stroke_normal;
    textColorResource = R.color.appAccent
    this.setText(textResId);
}


fun TextView.setUnableButtonWithText(textResId: Int) {
    backgroundResource = R.drawable.basho_btn_stroke_unable;
    textColorResource = R.color.info
    this.setText(textResId);
    isEnabled = false;
}

/**
 * Same as setUnableButtonWithText, but takes a literal string instead of a resource id.
 */
fun TextView.setUnableButtonText(text: String) {
    backgroundResource = R.drawable.basho_btn_stroke_unable;
    textColorResource = R.color.info
    this.text = text;
    isEnabled = false;
}

fun TextView.setUnableButton() {
    backgroundResource = R.drawable.basho_btn_stroke_unable;
    textColorResource = R.color.info
    isEnabled = false;
}
