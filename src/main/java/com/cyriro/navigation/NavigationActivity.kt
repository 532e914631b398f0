/*
 * Base for screens that share a navigation drawer: it wires the drawer menu, header and toolbar
 * badge, then keeps them in step with events from the app's event bus. onPostCreate finds the
 * views, sets item titles and visibility from settings and installs the item listener. It must run
 * before any other member touches the drawer. Choosing another top-level screen starts it with a
 * fade and finishes the current one. Event subscriptions last from onViewCreated until onDestroy.
 */
package com.cyriro.navigation

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.cyriro.App
import com.cyriro.cache.LoginAccount
import com.cyriro.event.AccountChangedEvent
import com.cyriro.event.PlanChangedEvent
import com.cyriro.event.ProfileChangedEvent
import com.cyriro.event.SettingsChangedEvent
import com.cyriro.event.UnreadCountChangedEvent
import com.cyriro.feature.dashboard.DashboardActivity
import com.cyriro.feature.practice.PracticeActivity
import com.cyriro.feature.profile.ProfileActivity
import com.cyriro.feature.readiness.ExamReadinessActivity
import com.cyriro.feature.settings.SettingsActivity
import com.cyriro.plan.PlanType
import com.cyriro.series7.R
import com.cyriro.util.EventBus
import com.cyriro.util.FeedbackManager
import com.cyriro.util.PlanManager
import com.cyriro.view.ProfileView
import com.savvyapps.badge.BadgeDrawable
import com.savvyapps.badge.BadgeFactory
import org.greenrobot.eventbus.Subscribe

abstract class NavigationActivity : BaseActivity() {
    /**
     * Assigned in onPostCreate, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var navigationView: NavigationView
    private lateinit var drawerLayout: DrawerLayout
    /**
     * Set only by setupToolbar, so a subclass must call it before an UnreadCountChangedEvent
     * arrives, or the handler throws.
     */
    protected lateinit var badgeDrawable: BadgeDrawable

    protected fun openDrawer() {
        drawerLayout.openDrawer(Gravity.START)
    }

    private fun closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START)
    }

    /**
     * Each open method returns early when this screen is already the target, so reselecting the
     * current item starts nothing.
     */
    private fun openExamReadiness() {
        if (this is ExamReadinessActivity) return
        startActivity(ExamReadinessActivity.newIntent(this))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    private fun openDashboard() {
        if (this is DashboardActivity) return
        startActivity(DashboardActivity.createIntent(this))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    private fun openPractice() {
        if (this is PracticeActivity) return
        // The flag is true only on the FREE plan.
        startActivity(PracticeActivity.createIntent(this, PlanManager.planType() == PlanType.FREE))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Unlike the other targets, settings is opened on top without a type check, and the listener
     * does not finish the current screen.
     */
    private fun openSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    protected fun setupToolbar(toolbar: Toolbar) {
        val result = BadgeFactory.create(this, R.drawable.ic_menu_white_24dp)
        toolbar.navigationIcon = result.drawable
        badgeDrawable = result.badge
        // The badge reflects the unread count only at setup; later changes arrive through
        // UnreadCountChangedEvent.
        result.badge.isVisible = FeedbackManager.unreadCount() > 0
        result.badge.setColor(ContextCompat.getColor(this, R.color.booger))
    }

    /**
     * Back closes an open drawer first, and only leaves the screen when the drawer is shut.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer()
        } else {
            super.onBackPressed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        EventBus.register(this)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, so no handler runs on a destroyed activity.
        EventBus.unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: SettingsChangedEvent) {
        // Any settings change hides the settings item's action view, whatever the new settings
        // are.
        setMenuItemActionVisible(false, R.id.nav_settings)
    }

    @Subscribe
    fun onEvent(event: UnreadCountChangedEvent) {
        val unreadCount = event.count
        // A count of 3 shows both the help action and the toolbar badge, and 0 hides both.
        setMenuItemActionVisible(unreadCount > 0, R.id.nav_help)
        badgeDrawable.isVisible = unreadCount > 0
    }

    @Subscribe
    fun onEvent(event: ProfileChangedEvent) {
        updateLoginMenuItem(currentAccount())
    }

    /**
     * The login item is shown only while no account is signed in, and the header shows the
     * account; profile, plan and account changes all recheck them.
     */
    private fun updateLoginMenuItem(account: LoginAccount?) {
        navigationView
                .menu
                .findItem(R.id.nav_login_create_account)
                .isVisible = account == null
        navigationView.getHeaderView(0).findViewById<ProfileView>(R.id.profileHeader).bind(false, account())
    }

    @Subscribe
    fun onPlanChanged(event: PlanChangedEvent) {
        updateLoginMenuItem(currentAccount())
    }

    @Subscribe
    fun onAccountChanged(event: AccountChangedEvent) {
        updateLoginMenuItem(currentAccount())
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        navigationView = findViewById(R.id.navigationView)
        drawerLayout = findViewById(R.id.drawerLayout)

        // Subject-focus mode renames the exam readiness item and keeps only the partnership logo;
        // otherwise only the regular logo stays.
        navigationView.menu.findItem(R.id.nav_exam_readiness)?.title = getString(if (App.instance.settings().isSubjectFocus) R.string.nav_subject_focus else R.string.nav_exam_readiness)

        val headerView = navigationView.getHeaderView(0)
        if (App.instance.settings().isSubjectFocus) {
            headerView.findViewById<View>(R.id.logo).visibility = View.GONE
        } else {
            headerView.findViewById<View>(R.id.logoPartnership).visibility = View.GONE
        }
        // Tapping the header opens the profile on top without finishing this screen.
        headerView.findViewById<View>(R.id.profileHeader).setOnClickListener {
            closeDrawer()
            startActivity(ProfileActivity.createIntent(this))
        }

        updateLoginMenuItem(currentAccount())

        // The drawer closes before the item is handled, and the listener returns false for unknown
        // ids to leave the selection unchanged.
        navigationView.setNavigationItemSelectedListener {
            closeDrawer()
            when (it.itemId) {
                R.id.nav_dashboard -> {
                    openDashboard()
                    // finish runs only when a different screen was started, since openDashboard
                    // did nothing if this is already the dashboard.
                    if (this !is DashboardActivity) {
                        finish()
                    }
                }
                R.id.nav_exam_readiness -> {
                    openExamReadiness()
                    if (this !is ExamReadinessActivity) {
                        finish()
                    }
                }
                R.id.nav_help -> FeedbackManager.showHelp()
                R.id.nav_practice -> {
                    openPractice()
                    if (this !is PracticeActivity) {
                        finish()
                    }
                }
                R.id.nav_settings -> openSettings()
                R.id.nav_login_create_account -> {
                    closeDrawer()
                    startActivity(ProfileActivity.createIntent(this))
                }
                else -> return@setNavigationItemSelectedListener false
            }
            true
        }

        // Action views start from current state, then the event handlers keep them updated.
        setMenuItemActionVisible(FeedbackManager.unreadCount() > 0, R.id.nav_help)

        setMenuItemActionVisible(settings().isSettingsVisible, R.id.nav_settings)

        // exam readiness
        setMenuItemActionVisible(settings().isExamReadinessVisible, R.id.nav_exam_readiness)

        // practice
        setMenuItemActionVisible(!settings().isPremiumLocked
                && PlanManager.planType() != PlanType.FREE, R.id.nav_practice)

        // Each subclass needs a branch here, because any other activity type throws
        // IllegalStateException during onPostCreate.
        when (this) {
            is DashboardActivity -> navigationView.setCheckedItem(R.id.nav_dashboard)
            is PracticeActivity -> navigationView.setCheckedItem(R.id.nav_practice)
            is ExamReadinessActivity -> navigationView.setCheckedItem(R.id.nav_exam_readiness)
            else -> throw IllegalStateException("you need to add the activity's selected icon here")
        }
    }

    /**
     * Toggles the item's action view, not the item itself, and throws NullPointerException if the
     * id has no item or the item has no action view.
     */
    protected fun setMenuItemActionVisible(visible: Boolean, itemId: Int) {
        with(navigationView.menu.findItem(itemId).actionView) {
            visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
