/*
 * Leanback VerticalGridView subclass that adds only the context-and-attributes constructor used
 * when the view is inflated.
 */
package ar.zalvilin.monstertivi.commons.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.VerticalGridView

class CustomVerticalGridView(context: Context, attrs: AttributeSet?) : VerticalGridView(context, attrs)
