package com.jalberix.wialon.presentation.main.groups

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.support.GlideUrlWithSid

/**
 * An image view showing an item's icon from the server; the default icon while it loads, or when
 * there is none.
 */
class IconImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /**
     * The session id rides in the address as "?sid=", as the data layer builds it.
     */
    fun setIconUrl(url: String?) {
        // "a?sid=b" splits into ["a", "b"]; without "?sid=" the session id is null. A null url
        // loads nothing, so the placeholder stays.
        val parts = url?.split("?sid=")
        Glide.with(this)
            .load(parts?.let { GlideUrlWithSid(it[0], it.getOrNull(1), resources.displayMetrics.density) })
            .placeholder(R.drawable.ic_car_default)
            .fitCenter()
            .into(this)
    }
}
