/*
 * Shows the about-app screen by reusing the web view activity's title handling and swapping in the
 * framework's about-app fragment as its content.
 */
package pl.dormeren.amistad.pttk.screen.general

import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.aboutApp.BaseAboutAppFragment

class AboutAppActivity : WebViewActivity() {
    override var dataFragment: AbstractPostFragment = BaseAboutAppFragment()
}
