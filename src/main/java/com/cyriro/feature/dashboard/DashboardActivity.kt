/*
 * Runs the study dashboard screen. It shows the days left until the exam, question-of-the-day
 * progress, a question progress gauge, a stats list and a swipeable stack of one-off prompt cards.
 * Setup happens once in onViewCreated, while onResume re-reads prefs, reloads stats and rebuilds
 * the card stack each time the screen comes back. Cards are matched by string ids, and the same id
 * strings link addCard, removeCard and the accept and dismiss handlers, which save flags so a
 * prompt is not offered again. EventBus events refresh stats, reveal paid features, drop the QOTD
 * card or raise a version update dialog.
 */
package com.cyriro.feature.dashboard

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.commit451.aloy.AloyAdapter
import com.commit451.easel.Easel
import com.google.android.material.snackbar.Snackbar
import com.cyriro.App
import com.cyriro.analytics.tracking.Analytics
import com.cyriro.cache.IntroState
import com.cyriro.cache.MetadataRepository
import com.cyriro.cache.ProgressRepository
import com.cyriro.cache.QuestionOfTheDay
import com.cyriro.navigation.NavigationActivity
import com.cyriro.plan.PlanType
import com.cyriro.event.PlanChangedEvent
import com.cyriro.event.PurchaseEvent
import com.cyriro.event.QotdAnsweredEvent
import com.cyriro.event.StatsChangedEvent
import com.cyriro.event.UnlockEvent
import com.cyriro.event.VersionCheckEvent
import com.cyriro.util.IntentLauncher
import com.cyriro.extensions.ProgressUtils
import com.cyriro.util.configure
import com.cyriro.extensions.ViewUtils
import com.cyriro.util.bind
import com.cyriro.feature.exam.ExamHistoryActivity
import com.cyriro.feature.exam.LoadExamActivity
import com.cyriro.feature.login.AuthActivity
import com.cyriro.feature.practice.PracticeActivity
import com.cyriro.feature.qotd.QuestionOfTheDayHistoryActivity
import com.cyriro.feature.readiness.ExamReadinessActivity
import com.cyriro.feature.version.RemoteContentUpdateActivity
import com.cyriro.feature.wyzant.WyzantTutorActivity
import com.cyriro.series7.R
import com.cyriro.ui.DialogHelper
import com.cyriro.ui.SpacingItemDecoration
import com.cyriro.util.DateUtils
import com.cyriro.util.EventBus
import com.cyriro.util.PlanManager
import com.cyriro.util.SharedPrefs
import com.cyriro.util.StreakCalculator
import com.cyriro.viewholder.CardViewHolder

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_dashboard.*

import org.greenrobot.eventbus.Subscribe

import link.fls.swipestack.SwipeStack
import timber.log.Timber

class DashboardActivity : NavigationActivity() {

  companion object {
    fun createIntent(context: Context) = Intent(context, DashboardActivity::class.java)
  }

  /**
   * One prompt in the swipe stack. The id picks the branch in handleCardAccepted and
   * handleCardDismissed and stops addCard from adding the same prompt twice; the other three
   * fields hold display strings read from resources.
   */
  class DashboardCard(val id: String, val title: String, val message: String,
                      val action: String)

  /**
   * Feeds the stats list. It is built once with the advanced-stats flag, and showExamAverage and
   * showPaidFeatures update it in place.
   */
  private lateinit var adapter: DashboardAdapter
  /**
   * Backs the swipe stack. addCard and removeCard change its items only while holding cardsLock.
   */
  private lateinit var adapterCards: AloyAdapter<DashboardCard, CardViewHolder>

  /** True if a user was asked if they wanted to try out question of the day already.  */
  private var showedQotdCta = false

  /**
   * Guards against showing the version update dialog more than once at a time.
   */
  private var eventHandled = false

  /**
   * Guards the find-then-change steps in addCard and removeCard, so the duplicate check and the
   * add or remove that follows it happen together.
   */
  private val cardsLock = Any()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                   savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.activity_dashboard, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // A restored instance keeps the QOTD prompt state. Only a fresh creation logs the dashboard
    // view, so rotation does not count as a second visit.
    if (savedInstanceState != null) {
      showedQotdCta = savedInstanceState.getBoolean("showed_qotd_cta")
    } else {
      Analytics.logDashboardView()
    }

    toolbar.setTitle(R.string.nav_dashboard)
    setupToolbar(toolbar)
    toolbar.setNavigationOnClickListener { openDrawer() }
    toolbar.configure()

    swipeRefreshLayout.setOnRefreshListener { refreshStats() }

    rootDaysUntilExam.setOnClickListener {
      DialogHelper.showExamDatePicker(this, supportFragmentManager, prefs(),
          { showDaysUntilExam() }, { showDaysUntilExam() })
    }

    rootQotdCount.setOnClickListener {
      startActivity(QuestionOfTheDayHistoryActivity.createIntent(this))
    }

    buttonPracticeExam.setOnClickListener { openLoadExam() }
    buttonCustomExam.setOnClickListener {
      startActivity(PracticeActivity.createIntent(this))
    }

    // Both buttons act on swipeStack.currentPosition, the top card, rather than on the position
    // the holder was bound to.
    adapterCards = AloyAdapter({ parent, _ ->
      val c = CardViewHolder.inflate(parent)
      c.actionButton().setOnClickListener { handleCardAccepted(swipeStack.currentPosition) }
      c.dismissButton().setOnClickListener {
        handleCardDismissed(swipeStack.currentPosition)
        swipeStack.swipeTopCard(false)
      }
      return@AloyAdapter c
    }, { viewHolder, _, card -> viewHolder.bind(card) })
    swipeStack.setAdapter(adapterCards)
    // A swipe in either direction counts as a dismissal; only the action button counts as
    // accepting a card.
    swipeStack.setListener(object : SwipeStack.Listener {
      override fun onSwipedLeft(position: Int) {
        handleCardDismissed(position)
      }

      override fun onStackEmpty() {
        // No-op
      }

      override fun onSwipedRight(position: Int) {
        handleCardDismissed(position)
      }
    })

    setupExamButtons()

    list.layoutManager = LinearLayoutManager(this)
    list.isNestedScrollingEnabled = false

    val config = App.instance.config()
    // Computed once here. A purchase or unlock event later turns advanced stats on through
    // showPaidFeatures without recreating the adapter.
    val showAdvancedStats = PlanManager.planType() != PlanType.FREE ||
        config.unlockAdvancedStats() || config.previewAdvancedStats()
    adapter = DashboardAdapter(showAdvancedStats, object : DashboardAdapter.Listener {
      override fun onUnlockMoreClicked() {
        startActivity(UnlockMoreActivity.createIntent(this@DashboardActivity))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
      }

      override fun onExamHistoryClicked() {
        startActivity(ExamHistoryActivity.createIntent(this@DashboardActivity))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
      }

      override fun onQotdHistoryClicked() {
        startActivity(QuestionOfTheDayHistoryActivity.createIntent(this@DashboardActivity))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
      }
    })
    list.adapter = adapter
    list.addItemDecoration(SpacingItemDecoration(this))

    // An exam date before the start of today has passed. For example, yesterday's date is cleared
    // and the pass-exam screen is flagged, so the next block shows it once.
    if (prefs().examDate()?.before(DateUtils.startOfDay(getToday())) == true) {
      prefs().setExamDate(null)
      App.instance.settings().setShowPassExam(true)
    }

    // The flag is cleared right after launching, so the pass-exam screen appears only once per
    // expired exam date.
    if (App.instance.settings().shouldShowPassExam()) {
      IntentLauncher.launch(this, PassExamActivity.createIntent(this))
      App.instance.settings().setShowPassExam(false)
    }

    // Registration here is paired with unregister in onDestroy. Registering also delivers any
    // pending sticky VersionCheckEvent straight away.
    EventBus.register(this)

    loadExamMetadata()
  }

  private fun loadExamMetadata() {
    // On success the app name is shown, and the loaded metadata is passed on to the newer-version
    // check.
    MetadataRepository.getExamMetadata()
        .bind(this)
        .subscribe({
          Timber.d("Loaded exam metadata. App name ${it.appName()}")
          textAppName.text = it.appName()
          MetadataRepository.checkForNewerVersion(it)
        }, { Timber.e(it) })
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Uses the same key that onViewCreated reads on restore.
    outState.putBoolean("showed_qotd_cta", showedQotdCta)
  }

  /**
   * Everything here runs on each return to the screen, so exam date, QOTD progress, stats and
   * cards reflect changes made in other screens.
   */
  override fun onResume() {
    super.onResume()

    showDaysUntilExam()
    updateQotdProgress(prefs())
    refreshStats()
    askQotdReminders()
    openDashboard()
    buildDashboardCards()
  }

  /**
   * Runs on every onResume. addCard ignores ids already in the stack, so repeated calls do not
   * pile up duplicate cards.
   */
  private fun buildDashboardCards() {
    // The QOTD card is offered only if it has not been handled in this activity instance, QOTD is
    // enabled, and today's question is not yet answered.
    if (!showedQotdCta && !StreakCalculator.isQotdDisabled(prefs()) &&
        !ProgressUtils.isQotdComplete(prefs(), getToday())) {
      val title = getString(R.string.qotd_question_ready)
      val action1 = getString(R.string.qotd_cta)
      val action2 = getString(R.string.answer_qotd)
      addCard(DashboardCard("qotd", title, action1, action2))
    }

    if (prefs().shouldShowIntro()) {
      val title = getString(R.string.dashboard_intro_title)
      val message = getString(R.string.dashboard_intro_message)
      val action = getString(R.string.take_practice_exam)
      addCard(DashboardCard("intro", title, message, action))
    } else {
      // The intro card is also taken out when prefs no longer ask for it, for example after it was
      // turned off elsewhere.
      removeCard("intro")
    }

    if (currentAccount() == null && settings().shouldShowCreateAccountCard()) {
      addCard(DashboardCard("create_account", getString(R.string.card_create_account_title),
          getString(R.string.card_create_account_message), getString(R.string.sign_up)))
    }

    // Conditions to add a dashboard card
    val planType = PlanManager.planType()
    // Only these three plan types count as paying, so FREE and any other plan types get none of
    // the cards below.
    val isPaying = planType == PlanType.SUBSCRIPTION || planType == PlanType.ULTIMATE ||
        planType == PlanType.CLASSIC
    if (isPaying) {
      if (!settings().seenExamBuilderCard()) {
        val title = getString(R.string.card_exam_builder_title)
        val message = getString(R.string.card_exam_builder_message)
        val action = getString(R.string.show_me)
        addCard(DashboardCard("exam_builder", title, message, action))
      }

      if (!settings().seenResetCard()) {
        // The third argument is true for ULTIMATE and SUBSCRIPTION, and false for CLASSIC.
        val showAfterReset = planType == PlanType.ULTIMATE ||
            planType == PlanType.SUBSCRIPTION
        ProgressRepository.shouldShowResetCard(true, true, showAfterReset)
            .bind(this)
            .subscribe(Consumer {
              if (it) {
                val c = DashboardCard("reset", getString(R.string.reset_progress_title),
                    getString(R.string.reset_progress_message),
                    getString(R.string.understood))
                addCard(c)
                // Along with the card, the settings menu item is highlighted.
                settings().setSettingsHighlighted(true)
                setMenuItemActionVisible(true, R.id.nav_settings)
              }
            }, Consumer { Timber.e(it) })
      }

      if (!settings().seenTutorsCard()) {
        observePremiumCount()
            .bind(this)
            .subscribe(Consumer {
              // Needs at least 15 answered premium questions. With 10 the tutors card stays
              // hidden, but the exam readiness check below (8) still adds its card.
              if (it >= 15) {
                val c = DashboardCard("tutors", getString(R.string.card_tutors_title),
                    getString(R.string.card_tutors_message),
                    getString(R.string.explore_tutors))
                addCard(c)
              }
            }, Consumer { Timber.e(it) })
      }

      if (!settings().seenExamReadinessCard()) {
        observePremiumCount()
            .bind(this)
            .subscribe(Consumer {
              // Needs at least 8 answered premium questions. When the card is added, the exam
              // readiness menu item is also highlighted.
              if (it >= 8) {
                val c = DashboardCard("exam_readiness",
                    getString(R.string.card_exam_readiness_title),
                    getString(R.string.card_exam_readiness_message),
                    getString(R.string.browse_exam_readiness))
                addCard(c)
                settings().setExamReadinessHighlighted(true)
                setMenuItemActionVisible(true, R.id.nav_exam_readiness)
              }
            }, Consumer { Timber.e(it) })

      }
    }
  }

  private fun observePremiumCount(): Single<Int> {
    // The deferral makes the count run at subscription time, so each of the two subscribers in
    // buildDashboardCards gets a fresh count of answered questions whose premium flag is set.
    return Single.defer {
      Single.just(ProgressRepository.answeredQuestions().count { it.premium })
    }
  }

  private fun openQuestionOfTheDay() {
    startActivity(PracticeActivity.createIntent(this, true))
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
  }

  private fun askQotdReminders() {
    // Fires only after exactly one QOTD answer. The asked flag is set before the dialog opens, so
    // the user is asked once even if they cancel.
    if (prefs().qotdAnsweredCount() == 1 && !App.instance.settings().askedQotdReminders() &&
        !prefs().hasQotdReminders()) {
      App.instance.settings().setAskedQotdReminders(true)
      showQotdReminderDialog()
    }
  }

  /**
   * Shows a dialog that informs the user about QOTD reminders. Gives them a choice to enable.
   */
  private fun showQotdReminderDialog() {
    // Choosing enable saves the reminder pref first, then opens the reminder dialog, and a toast
    // confirms once that dialog's callback runs.
    MaterialDialog.Builder(this)
        .title("Question of the Day Reminders")
        .content("Never miss your studies. Enable notifications to get a new QOTD each day.")
        .positiveText(R.string.enable)
        .negativeText(R.string.cancel)
        .onPositive { _, _ ->
          SharedPrefs.setQotdReminders(prefs(), true)
          DialogHelper.showQotdReminder(this, prefs()) {
            toast("QOTD reminders enabled")
          }
        }
        .show()
  }

  private fun openDashboard() {
    Completable.defer {
      Completable.complete()
    }
        .bind(this)
        .subscribe({ }, { Timber.e(it) })
  }

  private fun refreshStats() {
    // The spinner is turned on here and turned off in both the success and the error callback.
    swipeRefreshLayout.isRefreshing = true

    ProgressRepository.loadStats()
        .bind(this)
        .subscribe(Consumer {
      swipeRefreshLayout.isRefreshing = false
      showExamAverage(it.examAverage())
      updateProgressGauge(it.correctCount(), it.attemptedCount(), it.totalCount())
    }, Consumer {
      swipeRefreshLayout.isRefreshing = false
      Timber.e(it)
    })
  }

  private fun updateProgressGauge(correctQuestions: Int, attemptedQuestions: Int, totalQuestions: Int) {
    Timber.d("Total questions: %d", totalQuestions)
    // Counts are capped at the total. For example, correct 120, attempted 130, total 125 shows 120
    // correct, 125 attempted and 0 remaining.
    val correct = Math.min(correctQuestions, totalQuestions)
    val attempted = Math.min(attemptedQuestions, totalQuestions)
    textCorrect.text = correct.toString()
    textAttempted.text = attempted.toString()
    textRemaining.text = (totalQuestions - attempted).toString()

    totalQuestionsGauge.apply {
      // Waits until the gauge has been measured before drawing it.
      val vto = viewTreeObserver

      // The gauge is built in a pre-draw callback because measuredWidth is valid only after
      // layout.
      val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
          // The listener removes itself first, so the gauge is built only once per call to this
          // method.
          vto.removeOnPreDrawListener(this)

          TLExamLoadBar5.buildBuilder(context, measuredWidth)
              .color(ContextCompat.getColor(context, R.color.primary))
              .animate(true)
              .attemptedProgress(attempted.toFloat())
              .correctProgress(correct.toFloat())
              .max(totalQuestions)
              .blankAlpha(0xff)
              .okAlpha(0xff)
              .showInnerStroke(false)
              .showTextLabels(false)
              .strokeWidth(PixelUtils.pxFromDp(context, 2f).toFloat())
              .build(this@DashboardActivity)

          // Returning true lets the current frame draw.
          return true
        }
      }

      vto.addOnPreDrawListener(preDrawListener)
    }
  }

  private fun showExamAverage(examAverage: Int) {
    Timber.d("Exam average: $examAverage")
    adapter.setExamAverage(examAverage)
  }

  private fun removeCard(id: String) {
    synchronized(cardsLock) {
      // If the id is not present, nothing happens. After a removal the stack is reset so it
      // re-reads the changed items.
      adapterCards.items.firstOrNull { it.id == id }?.let {
        adapterCards.remove(it)
        swipeStack.resetStack()
      }
    }
  }

  override fun onDestroy() {
    // Matches the register call in onViewCreated.
    EventBus.unregister(this)

    super.onDestroy()
  }

  /**
   * Being sticky, the last posted VersionCheckEvent is delivered even if it was posted before this
   * activity registered.
   */
  @Subscribe(sticky = true)
  fun onEvent(event: VersionCheckEvent) {
    // Blocks a second dialog while one is showing. Every exit from the dialog sets the flag back
    // to false.
    if (eventHandled) {
      return
    }

    eventHandled = true
    // Removing the sticky event stops it from being delivered again to the next registered
    // subscriber.
    org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event)

    val settings = App.instance.settings()
    // Checks the version timestamp to guard against showing the user prompt for the same version twice.
    val versionTimestamp = event.latestVersion().timestamp()!!
    // The timestamp identifies the version. The !! throws if it is null, and a version already
    // asked about leaves no dialog open, so the guard is released.
    if (settings.askedAboutVersion(versionTimestamp)) {
      Timber.d("Found later version, but already asked the user about it")
      eventHandled = false
    } else {
      // The dialog text is the display name, or the timestamp if the name is empty, then a
      // newline, then the release notes or the generic update message.
      var message: String? = event.latestVersion().displayName()
      if (TextUtils.isEmpty(message)) {
        message = event.latestVersion().timestamp()
      }

      message += "\n"
      val updateMessage = event.latestVersion().releaseNotes()
      message += if (TextUtils.isEmpty(updateMessage)) {
        getString(R.string.generic_update_message)
      } else {
        updateMessage
      }

      // Accepting, declining or cancelling each marks this version as asked and releases the
      // guard. Only accepting opens the update screen.
      MaterialDialog.Builder(this)
          .title(getString(R.string.update_title))
          .content(message)
          .positiveText(getString(R.string.update_positive))
          .onPositive { _, _ ->
            App.instance.settings().setAskedAboutVersion(event.latestVersion().timestamp()!!, true)

            val intent = RemoteContentUpdateActivity.createIntent(this,
                event.currentVersion(), event.latestVersion())
            val options = ActivityOptions.makeCustomAnimation(this,
                R.anim.fade_in, R.anim.fade_out)
            startActivity(intent, options.toBundle())
            eventHandled = false
          }
          .negativeText(R.string.no_thanks)
          .onNegative { _, _ ->
            App.instance.settings().setAskedAboutVersion(event.latestVersion().timestamp()!!, true)
            Snackbar.make(snackbarAnchor, "You can update your version later in Settings", Snackbar.LENGTH_LONG).show()
            eventHandled = false
          }
          .cancelListener {
            App.instance.settings().setAskedAboutVersion(event.latestVersion().timestamp()!!, true)
            Snackbar.make(snackbarAnchor, "You can update your version later in Settings", Snackbar.LENGTH_LONG).show()
            eventHandled = false
          }
          .show()
    }
  }

  private fun handleCardDismissed(position: Int) {
    // Positions outside the item list give null, and then nothing is recorded.
    val cardId = findCard(position)?.id
    cardId?.let {
      when (it) {
        "intro" -> {
          // Dismissing the intro card is saved through prefs and IntroState, so the card stays
          // gone after a restart.
          prefs().setShowIntro(false)
          IntroState.save(prefs())
        }
        "qotd" -> {
          // Unlike the other cards, the QOTD dismissal is kept only in this field and in saved
          // instance state, not in settings.
          showedQotdCta = true
        }
        "reset" -> {
          settings().setSeenResetCard(true)
        }
        "tutors" -> {
          settings().setSeenTutorsCard(true)
        }
        "exam_readiness" -> {
          settings().setSeenExamReadinessCard(true)
        }
        "exam_builder" -> {
          settings().setSeenExamBuilderCard(true)
        }
        "create_account" -> {
          settings().setShowCreateAccountCard(false)
        }
      }
    }
  }

  /**
   * Marks the card as seen in the same way as a dismissal, then opens the screen that matches the
   * card. The reset card only records that it was seen.
   */
  private fun handleCardAccepted(position: Int) {
    val cardId = findCard(position)?.id
    cardId?.let {
      when (it) {
        "intro" -> {
          prefs().setShowIntro(false)
          IntroState.save(prefs())
          openLoadExam()
        }
        "qotd" -> {
          openQuestionOfTheDay()
          showedQotdCta = true
        }
        "tutors" -> {
          settings().setSeenTutorsCard(true)
          startActivity(WyzantTutorActivity.createIntent(this))
        }
        "reset" -> {
          settings().setSeenResetCard(true)
        }
        "exam_readiness" -> {
          settings().setSeenExamReadinessCard(true)
          startActivity(ExamReadinessActivity.newIntent(this))
        }
        "exam_builder" -> {
          settings().setSeenExamBuilderCard(true)
          startActivity(PracticeActivity.createIntent(this))
        }
        "create_account" -> {
          settings().setShowCreateAccountCard(false)
          startActivity(AuthActivity.createIntent(this, "sign up deferred"))
        }
      }
    }

    // Swipes the handled card off the stack
    swipeStack.swipeTopCard(false)
  }

  /**
   * Returns null instead of throwing when the position is outside the items list.
   */
  private fun findCard(position: Int) = adapterCards.items.getOrNull(position)

  private fun openLoadExam() {
    IntentLauncher.launch(this, LoadExamActivity.createIntent(this))
  }

  /**
   * With a date set, the count of days is shown in the larger card text size; without one, a
   * tap-to-set prompt is shown at the default size.
   */
  private fun showDaysUntilExam() {
    val examDate = prefs().examDate()
    if (examDate != null) {
      textDaysUntilExam.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          resources.getDimensionPixelSize(R.dimen.text_size_exam_history_card).toFloat())
      textDaysUntilExam.text = DateUtils.daysUntil(examDate).toString()
      ViewUtils.setTextColor(textDaysUntilExam, R.color.booger)
    } else {
      textDaysUntilExam.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          resources.getDimensionPixelSize(R.dimen.text_size_default).toFloat())
      textDaysUntilExam.setText(R.string.tap_to_set)
      ViewUtils.setTextColor(textDaysUntilExam, R.color.primary)
    }
  }

  private fun setupExamButtons() {
    val planType = PlanManager.planType()
    // Any plan other than FREE shows the custom exam button and tints both exam buttons. FREE
    // hides the custom exam button and leaves the tints untouched.
    buttonCustomExam.visibility = if (planType != PlanType.FREE) View.VISIBLE else View.GONE
    if (planType != PlanType.FREE) {
      Easel.tintBackground(buttonCustomExam, ContextCompat.getColor(this, R.color.primary))
      Easel.tintBackground(buttonPracticeExam, ContextCompat.getColor(this, R.color.slate))
    }
  }

  /**
   * Called after a purchase or unlock. It switches the existing adapter to advanced stats, reloads
   * stats, hides the free QOTD counter and shows the exam buttons again without recreating the
   * screen.
   */
  private fun showPaidFeatures() {
    adapter.setShowAdvancedStats(true)
    refreshStats()
    textQotdRemaining.visibility = View.GONE
    setupExamButtons()
    setMenuItemActionVisible(true, R.id.nav_practice)
  }

  // <editor-fold desc="adapter cards">

  private fun addCard(card: DashboardCard) {
    synchronized(cardsLock) {
      // Adds the card only if no card with the same id is present. The stack is reset only once it
      // is laid out; before that, its first layout picks up the new item.
      if (adapterCards.items.firstOrNull { it.id == card.id } == null) {
        adapterCards.add(card)

        swipeStack.let {
          if (it.isLaidOut) {
            it.resetStack()
          }
        }
      }
    }
  }

  private fun updateQotdProgress(qotd: QuestionOfTheDay) {
    // Only FREE plans show the remaining-QOTD text. Other plans hide it, and the total count below
    // is shown for every plan.
    if (PlanManager.planType() == PlanType.FREE) {
      if (ProgressUtils.isQotdComplete(qotd, getToday())) {
        textQotdRemaining.setText(R.string.qotd_all_complete)
        ViewUtils.setTextColor(textQotdRemaining, R.color.primary)
      } else {
        // The answered count is capped at the free limit. For example, 5 answered with a limit of
        // 3 formats the values 3 and 3.
        val max = Math.min(qotd.qotdAnsweredCount(), App.instance.config().freeQotdLimit())
        val progressFormat = getString(R.string.qotd_progress)
        val progress = String.format(
            progressFormat, max, App.instance.config().freeQotdLimit())
        textQotdRemaining.visibility = View.VISIBLE
        textQotdRemaining.text = progress
      }
    } else {
      textQotdRemaining.visibility = View.GONE
    }

    textQotdTotal.text = qotd.qotdTotalCount().toString()
  }

  @Subscribe
  @Suppress("UNUSED_PARAMETER", "PrivatePropertyName")
  fun onEvent(event: StatsChangedEvent) {
    refreshStats()
  }

  @Subscribe
  @Suppress("UNUSED_PARAMETER", "PrivatePropertyName")
  fun onEvent(event: PlanChangedEvent) {
    refreshStats()
  }

  @Subscribe
  @Suppress("UNUSED_PARAMETER", "PrivatePropertyName")
  fun onEvent(event: PurchaseEvent) {
    showPaidFeatures()
  }

  @Subscribe
  @Suppress("UNUSED_PARAMETER", "PrivatePropertyName")
  fun onEvent(event: UnlockEvent) {
    showPaidFeatures()
  }

  @Subscribe
  @Suppress("UNUSED_PARAMETER", "PrivatePropertyName")
  fun onEvent(event: QotdAnsweredEvent) {
    // Once a QOTD is answered, its prompt card is removed and the counters are redrawn.
    removeCard("qotd")
    updateQotdProgress(prefs())
  }

  // </editor-fold>
}
