/*
 * Starts the policy navigation graph inside the activity's host container and passes it the type
 * read from the launching intent as its start argument.
 */
package cn.calmebex.photomarker.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.ui.fragment.PolicyFragment

/**
 * Shows [PolicyFragment] for the extra `policy_type` (0 privacy policy, 1 user agreement).
 */
class AgreementActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Only on first creation: after recreation the fragment manager restores the host, and
        // replacing it again would reset the graph's state.
        if (savedInstanceState == null) {
            // Falls back to 0 when the intent carries no type.
            val type = intent.getIntExtra(PolicyFragment.ARG_TYPE, 0)
            // commitNow applies the transaction at once, so the host is in place when onCreate
            // returns.
            val host = NavHostFragment.create(R.xml.policy_graph, bundleOf(PolicyFragment.ARG_TYPE to type))
            supportFragmentManager.beginTransaction()
                .replace(R.id.nav_host_fragment, host)
                .setPrimaryNavigationFragment(host)
                .commitNow()
        }
    }
}
