/*
 * Shows the activity's rules page in a WebView that fills the dialog. Each onCreateView call
 * builds a new WebView and starts loading RULE_URL, with no WebView settings changed.
 */
package com.sohu.qianfansdk.live.light

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment

/**
 * The lamp activity's rules, the page the activity's host serves.
 */
class LightRuleShowDialog : DialogFragment() {

    companion object {
        const val RULE_URL = "https://light.example/activity/baodeng/rule.html"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return WebView(inflater.context).apply {
            loadUrl(RULE_URL)
        }
    }
}
