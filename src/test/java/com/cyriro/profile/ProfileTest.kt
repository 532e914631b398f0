/*
 * Robolectric tests that drive the profile screen and the dashboard, sign-in, email and password
 * screens around it through real activities. Extension helpers on Activity read a view's text,
 * visibility or input error by id, tap views, submit forms through the toolbar's save action and
 * take the next started intent from the activity's shadow, calling idle() after each action. The
 * tests share one address, mail. signIn() registers it on AccountServer with password "old" and
 * stores it with SessionManager. offline() runs a block with no active network, then resets the
 * connectivity shadow.
 */
package com.cyriro.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.*
import com.cyriro.AppTest
import com.cyriro.account.AccountServer
import com.cyriro.cache.*
import com.cyriro.core.SessionManager
import com.cyriro.feature.dashboard.*
import com.cyriro.feature.login.AuthActivity
import com.cyriro.feature.profile.ProfileActivity
import com.cyriro.feature.settings.*
import com.cyriro.plan.PlanType.SUBSCRIPTION
import com.cyriro.series7.R
import com.cyriro.series7.R.id.*
import com.cyriro.ui.ClickSpan
import com.cyriro.util.*
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Test
import org.junit.Assert.*
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowDialog.getLatestDialog as dialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast
import java.util.Date

class ProfileTest : AppTest() {

  /**
   * JUnit makes a new instance for every test, so hashCode() normally gives each test its own
   * address on the in-memory server.
   */
  val mail = "u${hashCode()}@x.co" // AccountServer keeps accounts

  inline fun <reified T : Activity> start(i: Intent? = null) = Robolectric.buildActivity(T::class.java, i).setup().get().also { idle() }
  fun profile() = start<ProfileActivity>()
  fun Activity.t(id: Int) = "${findViewById<TextView>(id)!!.text}"
  fun Activity.shown(id: Int) = findViewById<View>(id)!!.isShown
  fun Activity.tap(id: Int) = findViewById<View>(id)!!.performClick().also { idle() }
  fun Activity.next() = shadowOf(this).nextStartedActivity
  fun Activity.menu() = findViewById<NavigationView>(navigationView)!!.menu
  fun Activity.err(id: Int) = findViewById<TextInputLayout>(id)!!.error?.toString()
  /**
   * Types each pair's text into the EditText of the TextInputLayout with that id, then fires the
   * toolbar's action_save item as a tap would. With no pairs the form is submitted as it stands,
   * so text typed by earlier calls stays in it.
   */
  fun Activity.save(vararg f: Pair<Int, String>) {
    f.forEach { findViewById<TextInputLayout>(it.first)!!.editText!!.setText(it.second) }
    findViewById<Toolbar>(toolbar)!!.menu.performIdentifierAction(action_save, 0); idle()
  }
  /**
   * The first call registers mail with password "old", and later calls must use the same password.
   * blockingGet finishes the server sign-in before the session is saved.
   */
  fun signIn(exp: Date? = null) = SessionManager.save(LoginAccount(mail, null, AccountServer.signIn(mail, "old").blockingGet().accountType(), exp))
  /**
   * The L keeps the product in Long: days(30) is 2,592,000,000 ms, which is past Int's maximum of
   * 2,147,483,647.
   */
  fun days(n: Int) = Date(System.currentTimeMillis() + n * 86_400_000L)
  fun offline(a: Activity, f: () -> Unit) =
      shadowOf(a.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null).also { f(); ShadowConnectivityManager.reset() }

  @Test
  fun guestSignsInThroughCardAndLogsOutFromHeaderProfile() {
    val d = start<DashboardActivity>()
    val a = start<ProfileActivity>(d.run { menu().performIdentifierAction(nav_login_create_account, 0); next() })
    assertEquals("FreeAccount informationNo email address", a.t(textAccountStatus) + a.t(textUsernameHeader) + a.t(textEmail))
    assertFalse(a.shown(buttonLogout))
    a.tap(rootUpgrade); assertEquals(UnlockMoreActivity::class.java.name, a.next().component?.className)
    a.tap(buttonAccountStatus)
    assertEquals(a.getString(R.string.upgrade_classic_description), "${dialog().findViewById<TextView>(android.R.id.message)!!.text}")
    // After two dismissals, the top card must be the one that invites the guest to create an
    // account.
    repeat(2) { d.tap(buttonCardDismiss) }
    assertEquals("Create your account", d.t(textCardTitle))
    d.tap(buttonCardAction)
    // The address is typed in upper case here, but the screens must still show mail in lower case
    // afterwards.
    start<AuthActivity>(d.next()).run { save(inputEmail to mail.uppercase(), inputPassword to "old"); tap(buttonSignIn) }
    // Neither open screen is restarted, so both must refresh by themselves after the sign-in. The
    // dashboard name is the part of the address before '@'.
    assertEquals(mail, a.t(textEmail))
    assertEquals(mail.substringBefore('@'), d.t(profileName))
    assertFalse(d.menu().findItem(nav_login_create_account).isVisible)
    d.tap(profileHeader); assertEquals(ProfileActivity::class.java.name, d.next().component?.className)
    a.tap(buttonLogout); (dialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick(); idle()
    val i = a.next()
    assertEquals(AuthActivity::class.java.name, i.component?.className)
    assertTrue(i.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && a.isFinishing)
    assertEquals("Account information", a.t(textUsernameHeader))
    start<DashboardActivity>().run {
      assertTrue(menu().findItem(nav_login_create_account).isVisible)
      // A new dashboard needs only one dismissal to reach the account card, where the one opened
      // before sign-in needed two.
      tap(buttonCardDismiss); assertEquals("Create your account", t(textCardTitle))
    }
  }

  @Test
  fun planAndExpiry() = profile().run {
    signIn(days(8))
    val left = findViewById<TextView>(textDaysLeft)!!
    val red = getColor(R.color.lipstick)
    // With 8 days left the text is not drawn in lipstick, and with 7 days it is, so the warning
    // colour starts between those two.
    assertEquals("8 days left", "${left.text}"); assertNotEquals(red, left.currentTextColor)
    signIn(days(7)); assertEquals(red, left.currentTextColor)
    signIn(days(-1)); assertFalse(shown(rootExpires))
    PlanManager.setPlan(SUBSCRIPTION, Subscription(days(30), true))
    assertEquals("Subscription", t(textAccountStatus))
    assertFalse(shown(rootUpgrade) || shown(buttonRestoreOrUpgrade))
    assertEquals("30 days", "${left.text}")
    // A subscription 3650 days out, about ten years, must read as lifetime access.
    PlanManager.setPlan(SUBSCRIPTION, Subscription(days(3650), false)); assertEquals("Lifetime access", t(textExpires))
  }

  @Test
  fun photoUpload() = signIn().let { profile() }.run {
    offline(this) { tap(profileLayout) }
    assertEquals("A network connection is required", toast())
    // Opens the photo dialog, picks its item at index 1 and returns the intent that this choice
    // starts, for receiveResult to answer.
    val take = { tap(profileLayout); (dialog() as MaterialDialog).run { onItemSelected(this, View(context), 1, null, false) }; next() }
    shadowOf(this).receiveResult(take(), Activity.RESULT_OK, null)
    assertEquals("Unable to add photo", toast())
    // A 1x1 bitmap under "data", the extra in which a camera app returns its thumbnail, must end
    // with an avatar on the current account.
    shadowOf(this).receiveResult(take(), Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); idle()
    assertNotNull(currentAccount()!!.avatar)
  }

  @Test
  fun changeEmail() {
    signIn()
    val p = profile()
    val i = p.run { tap(buttonChangeEmail); next() }
    start<ChangeEmailActivity>(i).run {
      // When submitted offline with both fields empty, the screen must both flag the empty field
      // and toast that there is no internet.
      offline(this) { save() }
      assertEquals("Required", err(textNewEmail))
      assertEquals(getString(R.string.no_internet_error), toast())
      save(textNewEmail to "New@X.co"); assertEquals("Email addresses do not match", toast())
      save(textConfirmNewEmail to "New@X.co")
      shadowOf(p).receiveResult(i, shadowOf(this).resultCode, null)
    }
    assertEquals("new@x.co", p.t(textEmail))
    assertEquals(Activity.RESULT_OK, shadowOf(p).resultCode)
  }

  @Test
  fun changePassword() = signIn().let { start<ChangePasswordActivity>() }.run {
    (findViewById<TextView>(textPasswordHelp)!!.text as Spanned).run {
      // single() fails unless there is exactly one ClickSpan, and that span must start at the
      // "Contact support." text.
      val span = getSpans(0, length, ClickSpan::class.java).single()
      assertEquals(indexOf("Contact support."), getSpanStart(span))
      span.onClick(View(application)); assertEquals("mailto:support@example.com", shadowOf(application).nextStartedActivity.dataString)
    }
    val ids = listOf(textCurrentPassword, textNewPassword, textConfirmNewPassword)
    // With all three fields empty, only the current password is flagged.
    save(); assertEquals(listOf("Required", null, null), ids.map { err(it) })
    save(ids[0] to "bad", ids[1] to "n1")
    assertEquals(listOf(null, null, "Required"), ids.map { err(it) })
    assertEquals("Passwords do not match", toast())
    // The fields now match, but "bad" is not the current password, so the server refuses the
    // change.
    save(ids[2] to "n1"); assertEquals("Unable to change password", toast())
    // "old" is the password that signIn registered, so this save succeeds and closes the screen.
    save(ids[0] to "old"); assertEquals("Password updated", toast())
    assertTrue(isFinishing)
  }
}
