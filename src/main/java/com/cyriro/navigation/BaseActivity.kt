/*
 * Base for the app's screens. onCreate runs restoreSubjects first, then either goes full screen
 * or, once per process, opens the end-of-support notice. After that it inflates the view, sets it
 * and hands it to the subclass. Subclasses supply onCreateView and optionally onViewCreated, and
 * share helpers for prefs, settings, the account and toasts.
 */
package com.cyriro.navigation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cyriro.App
import com.cyriro.cache.LoginAccount
import com.cyriro.cache.SupportManager
import com.cyriro.core.SessionManager
import com.cyriro.feature.killswitch.KillSwitchActivity
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

/**
 * Sets the screen's view from onCreateView, then hands it to onViewCreated. Subscriptions bound to
 * the screen are disposed when it is destroyed.
 */
abstract class BaseActivity : AppCompatActivity() {

  companion object {
    /** The end-of-support notice is shown once a process. */
    private var supportNoticeShown = false
  }

  val disposables = CompositeDisposable()

  lateinit var contentView: View
    private set

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs before any view is built, so subclasses can fill lateinit fields that onViewCreated
    // reads. Returning false finishes the screen and skips the rest.
    if (!restoreSubjects(savedInstanceState)) {
      finish()
      return
    }
    if (!isNavigationEnabled()) {
      window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    } else if (!supportNoticeShown && SupportManager.instance.info() != null) {
      supportNoticeShown = true
      startActivity(KillSwitchActivity.createIntent(this))
    }
    // The content frame is passed only as the inflation parent; the shown subclasses inflate
    // without attaching, and setContentView then adds the view.
    contentView = onCreateView(layoutInflater, findViewById(android.R.id.content), savedInstanceState)
    setContentView(contentView)
    onViewCreated(contentView, savedInstanceState)
  }

  abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View

  open fun onViewCreated(view: View, savedInstanceState: Bundle?) {}

  /** False for full-screen notices that hide the app's navigation. */
  open fun isNavigationEnabled() = true

  /** Restores what the screen was handed; false means there is nothing to show. */
  open fun restoreSubjects(savedInstanceState: Bundle?) = true

  override fun onDestroy() {
    // Cleared before super so subscriptions stop while the activity is still intact.
    disposables.clear()
    super.onDestroy()
  }

  fun context(): Context = this

  fun prefs() = App.instance.prefs()

  fun settings() = App.instance.settings()

  /** The signed-in account, or the guest account while nobody is signed in. */
  fun account() = currentAccount() ?: LoginAccount(null, null, LoginAccount.AccountType.NONE)

  fun currentAccount() = SessionManager.account

  fun getToday() = Date()

  fun rootView() = contentView

  fun toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
  }
}
