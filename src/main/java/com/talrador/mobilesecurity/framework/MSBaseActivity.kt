package com.talrador.mobilesecurity.framework

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talrador.mobilesecurity.R

/**
 * Base of the app's screens: a container for the screen's fragment (R.id.mainFragmentLayout) above
 * the branded footer.
 */
open class MSBaseActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses look up mainFragmentLayout and footer only after this runs, since both live
        // in this layout.
        setContentView(R.layout.ms_base_activity)
    }

    fun hideFooter() {
        findViewById<View>(R.id.footer).visibility = View.GONE
    }
}
