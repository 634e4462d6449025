/*
 * ConstraintLayout that silently drops requestLayout calls while isLayoutLocked is true; nothing
 * replays them after unlocking.
 */
package ar.zalvilin.core.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class CustomConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    var isLayoutLocked = false

    override fun requestLayout() {
        if (!isLayoutLocked) super.requestLayout()
    }
}
