package dortalia.apps.dogeminer.ui.view

import dortalia.apps.dogeminer.R
import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view styled like the native Toast, used to show a message to the user.
 * @param context Context used to instantiate the view.
 */
class Toast(context: Context?) : AppCompatTextView(context!!) {
    init {
        // setPadding takes raw pixels, so this inset does not scale with density; textSize below
        // is in sp.
        setPadding(48, 48, 48, 48) // 48px
        gravity = Gravity.CENTER
        setTextColor(resources.getColor(R.color.text_light))
        setBackgroundResource(R.drawable.toast_bg)
        textSize = 20f // 20sp
    }

    fun setMessage(message: String) { text = message }
}
