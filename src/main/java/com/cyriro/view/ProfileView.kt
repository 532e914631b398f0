/*
 * Shows an account's avatar, its name and an optional edit hint in a vertical layout inflated once
 * from view_profile; bind can run again on the same view.
 */
package com.cyriro.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cyriro.cache.LoginAccount
import com.cyriro.series7.R
import com.cyriro.util.UserNames

class ProfileView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

  init {
    orientation = VERTICAL
    // Attaching to this view makes the inflated views its children, so findViewById in bind finds
    // them.
    LayoutInflater.from(context).inflate(R.layout.view_profile, this, true)
  }

  /** Shows the account; editable adds a hint that the photo can be changed. */
  fun bind(editable: Boolean, account: LoginAccount) {
    val imageAvatar = findViewById<ImageView>(R.id.profileAvatar)
    if (account.avatar != null) {
      Glide.with(this).load(account.avatar).placeholder(R.drawable.avatar_placeholder).circleCrop().into(imageAvatar)
    } else {
      // Clearing cancels any Glide load still pending for this view, so an earlier account's
      // avatar cannot land over the placeholder.
      Glide.with(this).clear(imageAvatar)
      imageAvatar.setImageResource(R.drawable.avatar_placeholder)
    }
    // Falls back to the label of the account type when the email gives no name.
    findViewById<TextView>(R.id.profileName).text = UserNames.displayName(account) ?: account.accountType().displayName()
    findViewById<View>(R.id.profileEditHint).visibility = if (editable) View.VISIBLE else View.GONE
  }
}
