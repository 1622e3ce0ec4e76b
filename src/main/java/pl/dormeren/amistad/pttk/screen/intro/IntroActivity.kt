/*
 * Runs the app's intro screen. It shows a flag for the current language, opens a language dialog,
 * and renders a mono panorama image whose rendering follows the activity's resume, pause and
 * destroy calls. On create it also sets the elevation file path for height calculations and may
 * show a review dialog. When the dialog reports a new language, the activity finishes and
 * relaunches the configured intro class, so its views are rebuilt in that language.
 */
package pl.dormeren.amistad.pttk.screen.intro

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.google.vr.sdk.widgets.pano.VrPanoramaView

import java.util.Locale

import org.koin.android.ext.android.getKoin

import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_framework.elevation.ElevationDataManager
import pl.norririo.framework.dormeren_framework.elevation.HeightCalculator
import pl.norririo.library.appReviewLibrary.review.ReviewFactory
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseActivity
import pl.dormeren.amistad.pttk.intro.LanguageDialog
import pl.dormeren.amistad.pttk.intro.LanguagePort

class IntroActivity : BaseActivity(), LanguagePort {
    /**
     * The toolbar flag is set on the base inflater each time this property is read, so the intro
     * layout is inflated without a toolbar.
     */
    override val inflater: CoreInflater
        get() = super.inflater.also {
            it.setHasToolbar(false)
        }

    override val layoutId: Int = R.layout.activity_intro

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguageUI()
        onMenuItemClick()
        setUpPanorama()

        // The path comes from this activity's context and is stored statically on
        // HeightCalculator, so later height calculations use it.
        HeightCalculator.setPathToFiles(ElevationDataManager.getElevationPath(this))

        // ReviewFactory is taken from Koin's root scope; IntroReview decides whether a dialog is
        // shown.
        val reviewFactory = getKoin().rootScope.get<ReviewFactory>()
        IntroReview(reviewFactory).showDialogIfNeeded(supportFragmentManager)
    }

    /**
     * The image is decoded from resources on each create and drawn as a single mono image, with
     * the info, fullscreen and stereo buttons hidden.
     */
    private fun setUpPanorama() {
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.panorama)
        val options = VrPanoramaView.Options().apply {
            inputType = VrPanoramaView.Options.TYPE_MONO
        }
        findViewById<VrPanoramaView>(R.id.panorama_view)?.let {
            it.setInfoButtonEnabled(false)
            it.setFullscreenButtonEnabled(false)
            it.setStereoModeButtonEnabled(false)
            it.loadImageFromBitmap(bitmap, options)
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<VrPanoramaView>(R.id.panorama_view).resumeRendering()
    }

    override fun onPause() {
        super.onPause()
        findViewById<VrPanoramaView>(R.id.panorama_view).pauseRendering()
    }

    override fun onDestroy() {
        // Releases the panorama's renderer and image; a restarted intro loads its own.
        findViewById<VrPanoramaView>(R.id.panorama_view).shutdown()
        super.onDestroy()
    }

    /**
     * Locale equality compares the country and variant too, so only bare language locales match.
     * For example, "de" shows the German flag, while "en_GB" or "fr" fall through to the UK flag.
     */
    private fun setLanguageUI() {
        when (LanguageManager.getCurrentLocale()) {
            Locale("en") -> {
                findViewById<ImageButton>(R.id.intro_language).setImageResource(R.drawable.uk_flag)
            }
            Locale("pl") -> {
                findViewById<ImageButton>(R.id.intro_language).setImageResource(R.drawable.pl_flag)
            }
            Locale("sk") -> {
                findViewById<ImageButton>(R.id.intro_language).setImageResource(R.drawable.sk_flag)
            }
            Locale("de") -> {
                findViewById<ImageButton>(R.id.intro_language).setImageResource(R.drawable.de_flag)
            }
            else -> {
                findViewById<ImageButton>(R.id.intro_language).setImageResource(R.drawable.uk_flag)
            }
        }
    }

    /**
     * The language dialog reports back through onLanguageChanged, which this activity implements
     * as a LanguagePort.
     */
    private fun onMenuItemClick() {
        findViewById<ImageButton>(R.id.intro_language).setOnClickListener {
            LanguageDialog().show(supportFragmentManager, "Language")
        }
    }

    /**
     * The intro is relaunched through the class set in the application settings. This activity
     * finishes before the new one starts, and the card flip animation replaces the default
     * transition.
     */
    private fun refreshActivity(context: Context?) {
        when (context) {
            is AppCompatActivity -> {
                val refresh = Intent(this, BaseDormerenApplication.settings.introActivityClass)
                finish()
                overridePendingTransition(R.anim.card_flip_left_in, R.anim.card_flip_left_out)
                startActivity(refresh)
            }
        }
    }

    /**
     * finishAffinity closes this activity and the ones below it with the same affinity, so Back
     * leaves the app instead of returning to an earlier screen.
     */
    override fun onBackPressed() {
        finishAffinity()
    }

    /**
     * The chosen language is not read here; the restart is expected to pick up the locale already
     * applied elsewhere.
     */
    override fun onLanguageChanged(language: String) {
        refreshActivity(this)
    }
}
