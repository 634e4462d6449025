/*
 * Entry activity. On every creation it sets the repository base URL from resources. On first
 * creation only, it adds the TV guide on leanback devices and a not-supported screen on all
 * others.
 */
package ar.zalvilin.monstertivi.ui

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import ar.zalvilin.monstertivi.R
import ar.zalvilin.monstertivi.tvguide.ui.TvGuideChannelsListFragment
import unnamed.ChannelRepository

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ChannelRepository.providerUrl = getString(R.string.provider_url)
        // After recreation the fragment manager restores the fragments itself, so adding them
        // again would duplicate them.
        if (savedInstanceState != null) return
        val tv = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, if (tv) TvGuideChannelsListFragment() else DeviceNotSupportedFragment()).commit()
    }
}
