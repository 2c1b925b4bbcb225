/*
 * Shows the current number and, on Next, opens InputNewMobileActivity.
 */
package com.torsavio.module.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.fenrano.api.UserManager

/**
 * 更换手机号：显示当前号码，下一步输入新号码
 */
class UpdateMobileActivity : LoginFormActivity() {
    override val titleRes = R.string.login_title_update

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This page takes no input, so the field is hidden.
        findViewById<View>(R.id.et_input).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // The number goes in the error slot and is reread on each resume, so the number saved on
        // the next page shows once that page closes.
        findViewById<TextView>(R.id.tv_error).text = UserManager.instance.user.mobile
    }

    override fun submitListener() = UpdateMobileNextClickListener(this)

    override fun submit() {
        startActivity(Intent(this, InputNewMobileActivity::class.java))
    }
}
