/*
 * Hosts the main screen: a toolbar with a drawer toggle, a drawer menu list, and a bottom
 * navigation bar that swaps the news, bookmarks and games fragments into one container. User
 * actions go to MainPresenter, which calls back through the MainView methods here to open links,
 * documents, settings and dialogs. The bottom navigation choice is saved in FlagStore.launchCount
 * and restored on each create. The rating flow chains dialogs: a like question leads either to a
 * store prompt or a feedback form, each answer sending a "RateApp" analytics event and setting
 * AppPreferences.isFeedbackCompleted.
 */
package com.lanranix.main

import android.net.Uri
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.customtabs.CustomTabsIntent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanranix.App
import com.lanranix.R
import com.lanranix.analytics.AnalyticsTracker
import com.lanranix.articles.NewsFragment
import com.lanranix.base.LayoutSize
import com.lanranix.base.LegacyBaseActivity
import com.lanranix.bookmarks.BookmarksFragment
import com.lanranix.model.ListItem
import com.lanranix.cache.AppPreferences
import com.lanranix.cache.FeedbackCache
import com.lanranix.cache.LocaleCache
import com.lanranix.cache.UserHolder
import com.lanranix.dialogs.FeedbackDialog
import com.lanranix.dialogs.RatingDialog
import com.lanranix.dialogs.YesNoDialog
import com.lanranix.onboarding.OnboardingFragment
import com.lanranix.document.DocumentActivity
import com.lanranix.events2.GamesFragment
import com.lanranix.feedback.FeedbackActivity
import com.lanranix.main.menu.MenuListAdapter
import com.lanranix.settings.SettingsActivity
import com.lanranix.utils.FlagStore
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.browse
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class MainActivity : LegacyBaseActivity(), MainView {

    private val prefs = AppPreferences
    private val appState = FlagStore

    @InjectPresenter
    lateinit var presenter: MainPresenter

    /**
     * Factory that the presenter injection uses to build MainPresenter, passing the feedback
     * cache, preferences, a fresh CompositeDisposable and App.deviceToken.
     */
    @ProvidePresenter
    fun createPresenter(): MainPresenter = MainPresenter(
        FeedbackCache,
        AppPreferences,
        CompositeDisposable(),
        App.deviceToken
    )

    private lateinit var fragmentManager: FragmentManager

    /**
     * Lazy so that onNavigationItemClick, declared below, is already set when the adapter is first
     * built in setupNavigationList; NONE skips locking, so it must only be touched from the main
     * thread.
     */
    private val navigationAdapter by lazy(LazyThreadSafetyMode.NONE) {
        MenuListAdapter(layoutInflater, onNavigationItemClick)
    }

    private val onNavigationItemClick: (View, Int) -> Unit = { _, position ->
        val item = navigationAdapter.getItem(position)
        item?.let {
            // Items are told apart by their icon resource, not by position. The user entry has a
            // null number, so it becomes 0, matches no icon and goes to onCustomItemClick.
            when (it.number ?: 0) {
                R.drawable.ic_rate_app -> presenter.onRateAppClick()
                R.drawable.ic_feedback -> presenter.onFeedbackClick()
                R.drawable.ic_settings -> presenter.onSettingsClick()
                R.drawable.ic_about -> presenter.onAboutClick()
                R.drawable.ic_privacy -> presenter.onPrivacyClick()
                R.drawable.ic_disclaimer -> presenter.onDisclaimerClick()
                R.drawable.ic_rating -> presenter.onRatingClick()
                else -> presenter.onCustomItemClick()
            }
            // Runs only when the position maps to an item; a null item leaves the drawer open.
            drawerLayout.closeDrawer(GravityCompat.START)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        fragmentManager = supportFragmentManager

        setupToolbar()

        val drawerToggle = ActionBarDrawerToggle(this,
            drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)

        // Registering the toggle as a listener and syncing its state makes the toolbar icon follow
        // the drawer's open or closed state.
        drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()

        setupNavigationList()

        // On a fresh start the container is empty, so the bar's current item is shown. After
        // recreation the fragment manager has already restored the fragment, so only the toolbar
        // is matched to it.
        if (savedInstanceState == null)
            selectFragment(
                fragmentManager,
                bottomNavigationView.selectedItemId
            )
        else
            updateToolbarForFragment(fragmentManager.findFragmentById(R.id.container))

        val bottomNavigation = bottomNavigationView
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            appState.launchCount = item.itemId
            selectFragment(fragmentManager, item.itemId)
            true
        }

        // An empty reselect listener stops a tap on the current tab from reaching the selected
        // listener and replacing the fragment again.
        bottomNavigation.setOnNavigationItemReselectedListener { }

        // Setting this after the listeners exist lets a change fire the selected listener, which
        // shows the saved tab's fragment.
        bottomNavigation.selectedItemId = appState.launchCount
    }

    override fun onStart() {
        super.onStart()

        // Recreate the screen once when the flag asks for it
        if (appState.notified) {
            // The flag is cleared before restarting, so the recreated activity does not restart
            // again in its own onStart.
            appState.notified = false

            val intent = intent
            // Finishing and starting the same intent rebuilds the activity from scratch.
            finish()
            startActivity(intent)
        }
    }

    /**
     * Back first closes an open drawer and only leaves the screen when the drawer is closed.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun showRatingDialog(isLocalesDownloaded: Boolean) {
        RatingDialog.newInstance(isLocalesDownloaded).show(fragmentManager, "RatingDialog")
    }

    override fun showOnboardingDialog() {
        OnboardingFragment.newInstance().show(fragmentManager, "OnboardingDialog")
    }

    override fun openLink(link: String) {
        // Any exception from building or launching the tab is caught and dropped, so the call
        // returns with nothing opened.
        try {
            CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .build()
                .launchUrl(this, Uri.parse(link))
        } catch (ignore: Exception) {
        }
    }

    /**
     * DocumentActivity gets the document key through the "extra_document" extra; about and
     * disclaimer use the same extra.
     */
    override fun openPrivacyPolicy() {
        startActivity<DocumentActivity>("extra_document" to "privacy-policy")
    }

    override fun openDisclaimer() {
        startActivity<DocumentActivity>("extra_document" to "disclaimer")
    }

    override fun openSettings() {
        startActivity<SettingsActivity>()
    }

    override fun rateApp() {
        browse("https://play.google.com/store/apps/details?id=" + packageName)
    }

    override fun openAbout() {
        startActivity<DocumentActivity>("extra_document" to "about")
    }

    override fun openFeedback() {
        startActivity<FeedbackActivity>()
    }

    /**
     * The icon shows the mode a tap switches to: LARGE shows the short icon, any other mode shows
     * the large one.
     */
    override fun setViewMode(mode: LayoutSize) {
        val viewModeIcon = if (mode == LayoutSize.LARGE) {
            R.drawable.ic_view_mode_short
        } else {
            R.drawable.ic_view_mode_large
        }

        viewMode.setImageResource(viewModeIcon)
    }

    /**
     * Entry of the rating flow. The dialog cannot be cancelled, so one of the two buttons must be
     * chosen.
     */
    override fun showDoYouLikeDialog() {
        val dialog = YesNoDialog()
        dialog.isCancelable = false

        dialog.setTitle(getString(R.string.do_you_like, getString(R.string.app_name)))
        dialog.setYesButton(getString(R.string.yes)) {
            dialog.dismiss()

            val json = JSONObject()
            json.put("Name", "Enjoying Cyber Sport News?")
            json.put("Answer", "Yes")
            AnalyticsTracker.trackEventWithProperties("RateApp", json)

            // Yes leads to the store prompt; No leads to the feedback form.
            showRateUsDialog()
        }

        dialog.setNoButton(getString(R.string.no)) {
            dialog.dismiss()

            val json = JSONObject()
            json.put("Name", "Enjoying Cyber Sport News?")
            json.put("Answer", "No")
            AnalyticsTracker.trackEventWithProperties("RateApp", json)

            showFeedbackDialog()
        }

        dialog.show(fragmentManager, "YesOrNoDialog")
    }

    private fun showRateUsDialog() {
        val dialog = YesNoDialog()
        dialog.isCancelable = false

        dialog.setTitle(getString(R.string.rate_us_description))
        dialog.setYesButton(getString(R.string.yes)) {
            dialog.dismiss()

            val json = JSONObject()
            json.put("Name", "How about a review on the Store then?")
            json.put("Answer", "Go to store")
            AnalyticsTracker.trackEventWithProperties("RateApp", json)

            // Only going to the store or sending feedback marks the flow completed; each decline
            // below stores false.
            prefs.isFeedbackCompleted = true
            rateApp()
        }

        dialog.setNoButton(getString(R.string.no)) {
            dialog.dismiss()

            val json = JSONObject()
            json.put("Name", "How about a review on the Store then?")
            json.put("Answer", "No")
            AnalyticsTracker.trackEventWithProperties("RateApp", json)

            prefs.isFeedbackCompleted = false
        }

        dialog.show(fragmentManager, "YesOrNoDialog")
    }

    private fun showFeedbackDialog() {
        val dialog = FeedbackDialog()
        dialog.isCancelable = false

        dialog.setSendAction {
            val text = dialog.inputText
            // Empty input keeps the form open and sends neither the event nor the feedback.
            if (text.isNotEmpty()) {
                dialog.dismiss()
                val json = JSONObject()
                json.put("Name", "Would you mind giving us some feedback?")
                json.put("Answer", "Send feedback")
                AnalyticsTracker.trackEventWithProperties("RateApp", json)

                prefs.isFeedbackCompleted = true
                // The presenter sends the text; the flag is already true before that call returns.
                presenter.sendFeedback(text)
            }
        }

        dialog.setCancelAction {
            dialog.dismiss()

            val json = JSONObject()
            json.put("Name", "Would you mind giving us some feedback?")
            json.put("Answer", "No")
            AnalyticsTracker.trackEventWithProperties("RateApp", json)

            prefs.isFeedbackCompleted = false
        }

        dialog.show(fragmentManager, "FeedbackDialog")
    }

    private fun setupNavigationList() {
        navigationRecyclerView.layoutManager = LinearLayoutManager(this)
        navigationRecyclerView.setHasFixedSize(true)
        navigationRecyclerView.adapter = navigationAdapter

        navigationAdapter.setItems(buildNavigationItems())
    }

    /**
     * Builds six fixed entries, then an optional rating entry, then an optional user entry. For
     * example, with a locale found in LocaleCache and a signed-in user the list has eight items.
     */
    private fun buildNavigationItems(): List<ListItem.Header> {
        val resources = resources

        val result = mutableListOf(
            ListItem.Header(resources.getString(R.string.about_title), R.drawable.ic_about),
            ListItem.Header(resources.getString(R.string.feedback_title), R.drawable.ic_feedback),
            ListItem.Header(resources.getString(R.string.rate_app_title), R.drawable.ic_rate_app),
            ListItem.Header(resources.getString(R.string.settings_title), R.drawable.ic_settings),
            ListItem.Header(
                    resources.getString(R.string.disclaimer_title),
                    R.drawable.ic_disclaimer
            ),
            ListItem.Header(resources.getString(R.string.privacy_title), R.drawable.ic_privacy)
        )

        // The rating entry appears only when the stored app locale is present in LocaleCache.
        if (LocaleCache.containsLocale(prefs.appLocale)) {
            result.add(ListItem.Header(resources.getString(R.string.rating_title), R.drawable.ic_rating))
        }

        UserHolder.currentUser?.let {
            // The user entry carries no icon resource, so its click goes to the custom-item
            // branch.
            result.add(ListItem.Header(it.name, null, it.icon))
        }

        return result
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)

        viewMode.setOnClickListener {
            presenter.toggleViewMode()
        }
    }

    /**
     * Matches the toolbar to the shown fragment. News and bookmarks show the view-mode button with
     * the stored news mode; games hides it. The else branch only sets the title and leaves the
     * button's visibility as it was.
     */
    private fun updateToolbarForFragment(fragment: Fragment?) {
        when (fragment) {
            is NewsFragment -> {
                viewMode.visibility = View.VISIBLE
                setViewMode(prefs.newsViewMode)
                toolbarTitle.setText(R.string.news)
            }
            is BookmarksFragment -> {
                viewMode.visibility = View.VISIBLE
                setViewMode(prefs.newsViewMode)
                toolbarTitle.setText(R.string.bookmarks)
            }
            is GamesFragment -> {
                // INVISIBLE, not GONE, keeps the button's space in the toolbar layout.
                viewMode.visibility = View.INVISIBLE
                toolbarTitle.setText(R.string.events)
            }
            else -> toolbarTitle.setText(R.string.app_name)
        }
    }

    /**
     * Reuses a fragment the manager still finds under the tab's tag, otherwise creates a new one.
     * An id outside the three tabs does nothing.
     */
    private fun selectFragment(fragmentManager: FragmentManager, @IdRes itemId: Int) {
        when (itemId) {
            R.id.action_news -> {
                val fragment = fragmentManager.findFragmentByTag("NewsFragment")
                showFragment(
                    fragmentManager,
                    if (null != fragment) fragment else NewsFragment.newInstance(),
                    "NewsFragment"
                )
            }

            R.id.action_bookmarks -> {
                val fragment = fragmentManager.findFragmentByTag("BookmarksFragment")
                showFragment(
                    fragmentManager,
                    if (null != fragment) fragment else BookmarksFragment.newInstance(),
                    "BookmarksFragment"
                )
            }

            R.id.action_events -> {
                val fragment = fragmentManager.findFragmentByTag("GamesFragment")
                showFragment(
                    fragmentManager,
                    if (null != fragment) fragment else GamesFragment.newInstance(),
                    "GamesFragment"
                )
            }
        }
    }

    private fun showFragment(fragmentManager: FragmentManager, fragment: Fragment, tag: String) {
        // The toolbar is updated before the transaction, from the fragment object itself, so it
        // does not depend on when the fragment is attached.
        updateToolbarForFragment(fragment)

        // commitNow runs the replacement synchronously, so the container holds the new fragment
        // when this returns; like any commit it fails if called after the activity's state is
        // saved.
        fragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment, tag)
            .commitNow()
    }
}
