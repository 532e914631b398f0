/*
 * Shows the current user's profile screen with plan status, account details, avatar and plan
 * expiry, and sends taps on to photo picking, email and password changes, logout and upgrade
 * screens. All rendering goes through updateAccountStatus, which sets the plan label and the
 * upgrade rows, then calls updateAccountDetails, rebinds the ProfileView and calls
 * updateExpiryInfo. It runs once from onViewCreated and again on each AccountChangedEvent or
 * PlanChangedEvent, while the EventBus registration lasts from onViewCreated to onDestroy. Photo
 * picks and the change-email screen report back through onActivityResult, and avatar or email
 * changes set RESULT_OK for whoever started this activity for a result.
 */
package com.cyriro.feature.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.cyriro.R
import com.cyriro.analytics.tracking.Analytics
import com.cyriro.util.ConnectivityHelper
import com.cyriro.util.DateUtils
import com.cyriro.util.EventBus
import com.cyriro.util.PlanManager
import com.cyriro.core.SessionManager
import com.cyriro.cache.IntroState
import com.cyriro.cache.LoginAccount
import com.cyriro.cache.Subscription
import com.cyriro.event.AccountChangedEvent
import com.cyriro.event.PlanChangedEvent
import com.cyriro.feature.login.AuthActivity
import com.cyriro.feature.settings.ChangeEmailActivity
import com.cyriro.feature.settings.ChangePasswordActivity
import com.cyriro.feature.upgrade.UpgradeItem
import com.cyriro.feature.upgrade.UpgradeSource
import com.cyriro.navigation.BaseActivity
import com.cyriro.plan.PlanType
import com.cyriro.ui.DialogHelper
import com.cyriro.util.DateFormatter
import com.cyriro.util.UserNames
import com.cyriro.extensions.ViewUtils
import com.cyriro.util.bind
import com.cyriro.util.clearTop
import com.cyriro.view.ProfileView
import org.greenrobot.eventbus.Subscribe
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import java.io.File
import java.util.Date
import timber.log.Timber

class ProfileActivity : BaseActivity() {

    /**
     * Reads PlanManager.planType() fresh on each call and hides the upgrade row for ULTIMATE and
     * SUBSCRIPTION. The restore/upgrade button is shown for CLASSIC and FREE and hidden for
     * SUBSCRIPTION and ULTIMATE; a plan value outside these four branches leaves the label and
     * button as they were.
     */
    private fun updateAccountStatus() {
        val planType = PlanManager.planType()
        findViewById<TextView>(R.id.textAccountStatus).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.rootUpgrade).visibility = if (planType == PlanType.ULTIMATE
                || planType == PlanType.SUBSCRIPTION) View.GONE else View.VISIBLE

        when (planType) {
            PlanType.CLASSIC -> {
                findViewById<TextView>(R.id.textAccountStatus).setText(com.cyriro.series7.R.string.classic)
                findViewById<TextView>(R.id.buttonRestoreOrUpgrade).visibility = View.VISIBLE
            }
            PlanType.SUBSCRIPTION -> {
                findViewById<TextView>(R.id.textAccountStatus).setText(com.cyriro.series7.R.string.subscription)
                findViewById<TextView>(R.id.buttonRestoreOrUpgrade).visibility = View.GONE
            }
            PlanType.FREE -> {
                findViewById<TextView>(R.id.textAccountStatus).setText(com.cyriro.series7.R.string.free)
                findViewById<TextView>(R.id.buttonRestoreOrUpgrade).visibility = View.VISIBLE
            }
            PlanType.ULTIMATE -> {
                findViewById<TextView>(R.id.textAccountStatus).setText(com.cyriro.series7.R.string.ultimate)
                findViewById<TextView>(R.id.buttonRestoreOrUpgrade).visibility = View.GONE
            }
        }

        // The account details, then the avatar, then the expiry row are redrawn, so one call
        // brings the whole screen up to date after any account or plan event.
        updateAccountDetails()
        findViewById<ProfileView>(R.id.profileLayout).bind(true, account())
        updateExpiryInfo()
    }

    /**
     * The header uses the account's display name and falls back to the generic account_information
     * string when UserNames.displayName returns null.
     */
    private fun updateAccountDetails() {
        findViewById<TextView>(R.id.textUsernameHeader).apply {
            text = UserNames.displayName(account())
                    ?: resources.getString(com.cyriro.series7.R.string.account_information)
        }

        val accountType = account().accountType()
        // Logout is hidden only for AccountType.NONE; every other account type can log out.
        findViewById<Button>(R.id.buttonLogout).visibility =
                if (accountType == LoginAccount.AccountType.NONE) View.GONE else View.VISIBLE

        // The account information card appears only for EMAIL and NONE accounts. For EMAIL it
        // shows the stored email, for NONE a placeholder string, and for any other type an empty
        // string.
        findViewById<CardView>(R.id.rootAccountInformation).visibility =
                if (accountType == LoginAccount.AccountType.EMAIL
                || accountType == LoginAccount.AccountType.NONE) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.textAccountType).text = accountType.displayName()
        findViewById<TextView>(R.id.textEmail).text = when (accountType) {
            LoginAccount.AccountType.EMAIL -> account().email
            LoginAccount.AccountType.NONE -> resources.getString(com.cyriro.series7.R.string.account_information_no_email)
            else -> ""
        }
    }

    /**
     * A single `now` is taken here and passed down, so the "after now" check and the day count use
     * the same instant. Subscription dates are used only when the plan is SUBSCRIPTION and
     * PlanManager holds a subscription; otherwise the account's own expiration date is used, which
     * may be null.
     */
    private fun updateExpiryInfo() {
        val now = Date()
        val planType = PlanManager.planType()
        val subscription = PlanManager.subscription()
        if (planType == PlanType.SUBSCRIPTION && subscription != null) {
            updateExpiresFromPlan(subscription, now)
        } else {
            updateExpiresRow(account().expirationDate(), now)
        }
    }

    /**
     * Used for renewing subscriptions: shows the bare day count without the "left" wording and
     * always uses the secondary colour.
     */
    private fun showRenewalInfo(expiresAt: Date, daysLeft: Int) {
        findViewById<TextView>(R.id.textExpires).text = resources.getString(com.cyriro.series7.R.string.plan_renews_fmt, DateFormatter.format(expiresAt))
        findViewById<TextView>(R.id.textDaysLeft).text = formatDaysLeft(daysLeft)
        ViewUtils.setTextColor(findViewById<TextView>(R.id.textDaysLeft), com.cyriro.series7.R.color.text_secondary)
    }

    /**
     * Wraps the count in days_left_fmt and switches to the lipstick colour once seven or fewer
     * days remain, e.g. 7 turns red and 8 stays secondary.
     */
    private fun showExpirationInfo(expiresAt: Date, daysLeft: Int) {
        findViewById<TextView>(R.id.textExpires).text = resources.getString(com.cyriro.series7.R.string.plan_expires_fmt, DateFormatter.format(expiresAt))
        findViewById<TextView>(R.id.textDaysLeft).text = resources.getString(com.cyriro.series7.R.string.days_left_fmt, formatDaysLeft(daysLeft))
        ViewUtils.setTextColor(findViewById<TextView>(R.id.textDaysLeft), if (daysLeft <= 7)
            com.cyriro.series7.R.color.lipstick else com.cyriro.series7.R.color.text_secondary)
    }

    /**
     * The number is prepended by hand, and daysLeft is passed both as the plural quantity that
     * picks the word form and as its format argument, e.g. 1 selects the singular form.
     */
    private fun formatDaysLeft(daysLeft: Int): String {
        return daysLeft.toString() + " " + resources.getQuantityString(com.cyriro.series7.R.plurals.days, daysLeft, daysLeft)
    }

    /**
     * The delete option is appended only when an avatar exists, so index 2 can only be chosen in
     * that case. Index 0 opens the gallery and index 1 the camera; both results return through the
     * EasyImage handler in onActivityResult.
     */
    private fun showPhotoDialog() {
        val hasPhoto = account().avatar != null
        val pictureOptions = listOf(
                getString(com.cyriro.series7.R.string.choose_photo),
                getString(com.cyriro.series7.R.string.take_photo)
        )
        val options = if (hasPhoto) pictureOptions.plus(getString(com.cyriro.series7.R.string.delete)) else pictureOptions

        MaterialDialog.Builder(this)
                .title(com.cyriro.series7.R.string.add_profile_photo)
                .items(options)
                .itemsCallback { _, _, which, _ ->
                    when (which) {
                        0 -> {
                            if (EasyImage.canOpenGallery(this)) {
                                EasyImage.openGallery(this, 0)
                            } else {
                                Toast.makeText(this, "No gallery app", Toast.LENGTH_SHORT).show()
                            }
                        }
                        1 -> {
                            EasyImage.openCamera(this, 0)
                        }
                        2 -> {
                            // The avatar is cleared locally and the view is rebound before the
                            // stored photo is deleted, so the screen updates at once.
                            account().avatar = null
                            findViewById<ProfileView>(R.id.profileLayout).bind(true, account())
                            IntroState.photos.delete(account())
                            setResult(Activity.RESULT_OK)
                        }
                    }
                }
                .negativeText(com.cyriro.series7.R.string.cancel)
                .show()
    }

    /**
     * Both the success and the error branch dismiss the progress dialog. On success Glide's photo
     * cache directory is deleted before the ProfileView is rebound, and RESULT_OK marks the
     * profile as changed.
     */
    private fun uploadProfileImage(file: File) {
        val dialog = DialogHelper.progress(this, "Updating image", false)
        IntroState.photos.upload(account(), file)
                .bind(this)
                .subscribe({
                    dialog.dismiss()
                    Glide.getPhotoCacheDir(this)?.delete()
                    findViewById<ProfileView>(R.id.profileLayout).bind(true, account())
                    setResult(Activity.RESULT_OK)
                }, {
                    dialog.dismiss()
                    showAddPhotoError(it)
                })
    }

    private fun showAddPhotoError(ex: Throwable) {
        Timber.e(ex)
        Toast.makeText(this, "Unable to add photo", Toast.LENGTH_SHORT).show()
    }

    /**
     * On success the user goes to AuthActivity with clearTop and this screen finishes. On failure
     * the user stays here and a Snackbar is shown.
     */
    private fun logout() {
        val dialog = DialogHelper.progress(this, getString(com.cyriro.series7.R.string.logging_out), false)
        SessionManager.logout()
                .bind(this)
                .subscribe({
                    dialog.dismiss()
                    val intent = AuthActivity.createIntent(this, "login reauth")
                    intent.clearTop()
                    startActivity(intent)
                    finish()
                }, {
                    dialog.dismiss()
                    Timber.e(it, "Failed to log out")
                    Snackbar.make(rootView(), "Unable to log out", Snackbar.LENGTH_LONG).show()
                })
    }

    /**
     * Logout only starts after the user confirms it.
     */
    private fun showLogoutDialog() {
        MaterialDialog.Builder(this)
                .title(com.cyriro.series7.R.string.logout)
                .content(com.cyriro.series7.R.string.logout_confirmation)
                .positiveText(com.cyriro.series7.R.string.yes)
                .onPositive { _, _ ->
                    logout()
                }
                .negativeText(com.cyriro.series7.R.string.cancel)
                .show()
    }

    /**
     * Every result is seen by both handlers: the change-email check first, then EasyImage, which
     * decides whether the result belongs to a photo pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 0 comes back from the change email screen
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Only the account details are refreshed, since an email change does not affect plan
            // or expiry.
            updateAccountDetails()
            setResult(Activity.RESULT_OK)
        }

        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagePickerError(ex: Exception?, source: EasyImage.ImageSource?, jobId: Int) {
                showAddPhotoError(ex!!)
            }

            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, jobId: Int) {
                // Only the first picked file is uploaded.
                uploadProfileImage(imageFiles[0])
            }

            // A cancelled camera capture deletes the camera's last file if one exists; gallery
            // cancels leave nothing behind.
            override fun onCanceled(source: EasyImage.ImageSource?, jobId: Int) {
                super.onCanceled(source, jobId)
                if (source == EasyImage.ImageSource.CAMERA_IMAGE) {
                    EasyImage.lastCameraFile(this@ProfileActivity)?.delete()
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(com.cyriro.series7.R.layout.activity_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(com.cyriro.series7.R.string.nav_profile)
            setNavigationIcon(com.cyriro.series7.R.drawable.ic_arrow_back_white_24dp)
            setNavigationOnClickListener {
                onBackPressed()
            }
        }

        // The screen is rendered before the click listeners are attached.
        updateAccountStatus()

        findViewById<TextView>(R.id.buttonRestoreOrUpgrade).setOnClickListener {
            startUpgradeFlow()
        }

        findViewById<ProfileView>(R.id.profileLayout).setOnClickListener {
            // The photo dialog opens only with a network connection, because upload and delete
            // both go through IntroState.photos.
            if (ConnectivityHelper.hasInternet(this)) {
                showPhotoDialog()
            } else {
                toast(getString(com.cyriro.series7.R.string.network_connection_required))
            }
        }

        findViewById<TextView>(R.id.buttonChangeEmail).setOnClickListener {
            val intent = ChangeEmailActivity.createIntent(this)
            // Request code 0 matches the check in onActivityResult that refreshes the email.
            startActivityForResult(intent, 0)
        }

        findViewById<TextView>(R.id.buttonChangePassword).setOnClickListener {
            val intent = ChangePasswordActivity.createIntent(this)
            // Started without a result, so the screen does not refresh after a password change.
            startActivity(intent)
        }

        findViewById<Button>(R.id.buttonLogout).setOnClickListener {
            showLogoutDialog()
        }

        // Opens an UpgradeDialog for the UpgradeItem matching the current plan and records the
        // selection in analytics first.
        findViewById<ImageView>(R.id.buttonAccountStatus).setOnClickListener {
            val item = UpgradeItem.forPlan(PlanManager.planType())
            Analytics.trackUpgradeSelected(item)
            UpgradeDialog.newInstance(item, UpgradeSource.UPGRADE).show(supportFragmentManager, "premiumPath")
        }

        // The upgrade intent is always started; the analytics tap is recorded only when
        // PlanManager.isUpgradeable returns true for the account.
        findViewById<LinearLayout>(R.id.rootUpgrade).setOnClickListener {
            val intent = PlanManager.upgradeIntent(this, account())
            if (PlanManager.isUpgradeable(account())) {
                Analytics.trackUpgradeTap()
            }
            startActivity(intent)
        }

        val planType = PlanManager.planType()
        findViewById<LinearLayout>(R.id.rootUpgrade).visibility = if (planType == PlanType.ULTIMATE
                || planType == PlanType.SUBSCRIPTION) View.GONE else View.VISIBLE

        // Paired with the unregister in onDestroy; events only reach this screen after its views
        // exist.
        EventBus.register(this)
    }

    @Subscribe
    fun onEvent(event: AccountChangedEvent) {
        updateAccountStatus()
    }

    @Subscribe
    fun onEvent(event: PlanChangedEvent) {
        updateAccountStatus()
    }

    /**
     * Hides the row when there is no date or the date is not after `now`. textDaysLeft is set
     * visible again because the lifetime branch in updateExpiresFromPlan may have hidden it
     * earlier.
     */
    private fun updateExpiresRow(expiresAt: Date?, now: Date) {
        if (expiresAt != null && expiresAt.after(now)) {
            findViewById<LinearLayout>(R.id.rootExpires).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textDaysLeft).visibility = View.VISIBLE

            // The Long from daysBetween is narrowed to Int for the formatting helpers.
            val daysLeft = DateUtils.daysBetween(expiresAt, now).toInt()
            showExpirationInfo(expiresAt, daysLeft)
        } else {
            findViewById<LinearLayout>(R.id.rootExpires).visibility = View.GONE
        }
    }

    /**
     * Same visibility rule as updateExpiresRow, but it takes its date from the subscription and
     * knows whether the subscription renews.
     */
    private fun updateExpiresFromPlan(plan: Subscription, now: Date) {
        val expiresAt = plan.expiresAt
        if (expiresAt != null && expiresAt.after(now)) {
            findViewById<LinearLayout>(R.id.rootExpires).visibility = View.VISIBLE

            val daysLeft = DateUtils.daysBetween(expiresAt, now).toInt()
            // Ten years or more left is shown as lifetime access
            val isLifetime = daysLeft >= 3650
            if (!isLifetime) {
                // A renewing plan shows "renews" with neutral colouring; a non-renewing plan uses
                // the expiry wording and turns red within a week.
                if (plan.isRenewing) {
                    showRenewalInfo(expiresAt, daysLeft)
                } else {
                    showExpirationInfo(expiresAt, daysLeft)
                }
                findViewById<TextView>(R.id.textDaysLeft).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.textExpires).setText(com.cyriro.series7.R.string.lifetime_access)
                findViewById<TextView>(R.id.textDaysLeft).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.rootExpires).visibility = View.GONE
        }
    }

    /**
     * Starts the same intent as the upgrade row but records no analytics.
     */
    private fun startUpgradeFlow() {
        startActivity(PlanManager.upgradeIntent(this, account()))
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no event reaches the activity after it is torn
        // down.
        EventBus.unregister(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Carries no extras; the screen reads the account and plan from PlanManager and account()
         * when it renders.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ProfileActivity::class.java)
        }
    }
}
