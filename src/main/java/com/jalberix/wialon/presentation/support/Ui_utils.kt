/*
 * Small view and context helpers: showing and hiding views, screen size and dp conversion from the
 * system display metrics, number formatting in the default locale, hiding the soft keyboard,
 * bucketing item counts for analytics, and offering a chooser of map apps for a point.
 */
package com.jalberix.wialon.presentation.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.jalberix.wialon.presentation.MainActivity
import java.text.NumberFormat

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun setVisible(visible: Boolean, view: View) {
    if (visible) view.visible() else view.gone()
}

fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

/**
 * The result is truncated toward zero, not rounded: 1.3f at density 2.0 gives 2.6, which becomes
 * 2.
 */
fun Float.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

fun Number.toStringWithLocale(): String = NumberFormat.getInstance().format(this)

fun Activity?.hideSoftKeyboard() {
    // Returns without doing anything when the activity is null or no view has focus, because the
    // window token comes from the focused view.
    val view = this?.currentFocus ?: return
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Bucket of an item count for the search analytics, e.g. 7 -> "6-10".
 */
fun Int.getItemRangeForSearchAnalytics(): String = when {
    // Only upper bounds are checked, so counts of zero or below also fall into "1-5".
    this <= 5 -> "1-5"
    this <= 10 -> "6-10"
    this <= 50 -> "11-50"
    this <= 100 -> "51-100"
    else -> "100+"
}

/**
 * Offers the apps that can navigate to the point; zoom 0 leaves the zoom to the app.
 */
fun showNavigationApps(activity: MainActivity?, latitude: Double, longitude: Double, zoom: Int) {
    // With zoom 12 at 1.5, 2.0 the URI is geo:1.5,2.0?q=1.5,2.0&z=12.
    val uri = "geo:$latitude,$longitude?q=$latitude,$longitude" + if (zoom > 0) "&z=$zoom" else ""
    activity?.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(uri)), null))
}
