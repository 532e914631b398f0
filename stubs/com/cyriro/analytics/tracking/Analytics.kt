// Stand-in for the analytics service: it records each event in memory instead of sending it.
package com.cyriro.analytics.tracking

import com.cyriro.feature.upgrade.UpgradeItem

object Analytics {

  val events = mutableListOf<String>()

  private fun log(event: String) {
    events.add(event)
  }

  fun logDashboardView() = log("dashboard_view")
  fun logScreenView() = log("screen_view")
  fun trackDropUsALineTapped() = log("drop_us_a_line_tapped")
  fun trackHelpfulInfoShown() = log("helpful_info_shown")
  fun trackHelpfulStudyInfoTapped() = log("helpful_study_info_tapped")
  fun trackHowYouDidTapped() = log("how_you_did_tapped")
  fun trackNotGreatTapped() = log("not_great_tapped")
  fun trackNotSureTapped() = log("not_sure_tapped")
  fun trackPassedTapped() = log("passed_tapped")
  fun trackQotdHistoryViewed() = log("qotd_history_viewed")
  fun trackRelatedAppTapped(id: String) = log("related_app_tapped:$id")
  fun trackUpgradeSelected(item: UpgradeItem) = log("upgrade_selected:$item")
  fun trackUpgradeTap() = log("upgrade_tap")
}
