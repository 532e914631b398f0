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

/** The account's photo (or a placeholder) and name, at the top of the profile screen. */
class ProfileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
  : LinearLayout(context, attrs) {

  private val imageAvatar: ImageView
  private val textName: TextView
  private val textEditHint: TextView

  init {
    orientation = VERTICAL
    LayoutInflater.from(context).inflate(R.layout.view_profile, this, true)
    imageAvatar = findViewById(R.id.profileAvatar)
    textName = findViewById(R.id.profileName)
    textEditHint = findViewById(R.id.profileEditHint)
  }

  /** Shows the account; editable adds a hint that the photo can be changed. */
  fun bind(editable: Boolean, account: LoginAccount) {
    val avatar = account.avatar
    if (avatar != null) {
      Glide.with(this)
          .load(avatar)
          .placeholder(R.drawable.avatar_placeholder)
          .circleCrop()
          .into(imageAvatar)
    } else {
      Glide.with(this).clear(imageAvatar)
      imageAvatar.setImageResource(R.drawable.avatar_placeholder)
    }
    textName.text = UserNames.displayName(account) ?: account.accountType().displayName()
    textEditHint.visibility = if (editable) View.VISIBLE else View.GONE
  }
}
