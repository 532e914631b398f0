/*
 * Shows a plan's title and description in an alert, with Close always present. An Upgrade button
 * is added only when the signed-in or guest account can still upgrade; it logs the item and
 * source, then starts the plan manager's upgrade intent.
 */
package com.cyriro.feature.profile

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.cyriro.cache.LoginAccount
import com.cyriro.core.SessionManager
import com.cyriro.feature.upgrade.UpgradeItem
import com.cyriro.feature.upgrade.UpgradeSource
import com.cyriro.series7.R
import com.cyriro.util.PlanManager
import timber.log.Timber

class UpgradeDialog : AppCompatDialogFragment() {

  companion object {
    /**
     * Stores the enum names rather than the enums, so the arguments survive the fragment being
     * recreated. onCreateDialog turns them back with valueOf.
     */
    fun newInstance(item: UpgradeItem, source: UpgradeSource) = UpgradeDialog().apply {
      arguments = Bundle().apply {
        putString("item", item.name)
        putString("source", source.name)
      }
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val item = UpgradeItem.valueOf(arguments!!.getString("item")!!)
    val source = arguments!!.getString("source")
    // With nobody signed in, a guest account of type NONE stands in, so isUpgradeable always gets
    // an account.
    val account = SessionManager.account ?: LoginAccount(null, null, LoginAccount.AccountType.NONE)
    val builder = AlertDialog.Builder(requireContext())
        .setTitle(item.title)
        .setMessage(item.description)
        .setNegativeButton(R.string.close, null)
    if (PlanManager.isUpgradeable(account)) {
      builder.setPositiveButton(R.string.upgrade) { _, _ ->
        Timber.d("Upgrade to %s from %s", item, source)
        startActivity(PlanManager.upgradeIntent(requireContext(), account))
      }
    }
    return builder.create()
  }
}
