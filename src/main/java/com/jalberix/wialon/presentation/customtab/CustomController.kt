/*
 * Shows a toolbar titled from NavigationMenuItemModel above a WebView that loads customMenuUrl
 * whenever the view attaches. After each page finishes loading, the toolbar shows a back icon only
 * if the WebView has history, and tapping it goes back one page.
 */
package com.jalberix.wialon.presentation.customtab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.bluelinelabs.conductor.Controller
import com.jalberix.wialon.R
import com.jalberix.wialon.data.BuildConfigProperties
import com.jalberix.wialon.databinding.ControllerCustomBinding
import com.jalberix.wialon.presentation.model.NavigationMenuItemModel

class CustomController : Controller() {

    /**
     * Set in onCreateView, so onAttach and both listeners need onCreateView to have run first.
     */
    private lateinit var binding : ControllerCustomBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {

        binding = ControllerCustomBinding.inflate(inflater, container, false)

        binding.toolbar.title = NavigationMenuItemModel.customMenuName

        binding.customWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                // Checked after every page load, so the icon follows the WebView's history.
                if (webView?.canGoBack() == true) {
                    // activity!! throws if a page finishes while the controller has no activity.
                    binding.toolbar.navigationIcon  = ContextCompat.getDrawable(activity!!, R.drawable.ic_back)
                } else {
                    binding.toolbar.navigationIcon = null
                }
            }
        }
        binding.customWebView.settings.javaScriptEnabled = BuildConfigProperties.isWebViewJavaScriptEnable()
        binding.customWebView.settings.setSupportZoom(true)
        binding.customWebView.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        binding.customWebView.isScrollbarFadingEnabled = false

        // No back icon until the first page finishes.
        binding.toolbar.navigationIcon = null
        binding.toolbar.setNavigationOnClickListener {
            if (binding.customWebView.canGoBack()) {
                binding.customWebView.goBack()
            }
        }

        return binding.root
    }

    override fun onAttach(view: View) {
        // Runs on each attach, reloading the start URL and leaving the page the user had open.
        binding.customWebView.loadUrl(NavigationMenuItemModel.customMenuUrl)

    }
}
