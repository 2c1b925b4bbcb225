/*
 * Base for the login pages: onCreate sets one layout, the subclass title and the button's
 * listener, and the default listener calls submit. Subclasses check input, send a Single through
 * request, then call signIn or goWithMobile; the mobile extra that goWithMobile writes is read
 * back by the next page through mobile.
 */
package com.torsavio.module.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ComponentActivity
import com.fenrano.api.UserManager
import com.torsavio.module.business.viewmodel.HandleWorkViewModel
import com.venus.library.baselibrary.entity.UserEntity
import com.venus.library.baselibrary.http.HttpResult
import com.venus.library.baselibrary.http.LxHttpUtil
import com.venus.library.baselibrary.utils.JumpUtil
import io.reactivex.Single

/**
 * 登录模块的表单页：一个输入框、一个提交按钮，错误显示在页面上
 */
abstract class LoginFormActivity : ComponentActivity() {

    protected abstract val titleRes: Int

    /**
     * Read from the field on each access and trimmed, so surrounding spaces do not fail MOBILE or
     * CODE.
     */
    val input: String get() = findViewById<EditText>(R.id.et_input).text.toString().trim()

    /**
     * Empty, not null, when the page was opened without the extra.
     */
    val mobile: String get() = intent.getStringExtra(EXTRA_MOBILE).orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<TextView>(R.id.tv_title).setText(titleRes)
        findViewById<View>(R.id.btn_submit).setOnClickListener(submitListener())
    }

    protected open fun submitListener() = View.OnClickListener { submit() }

    abstract fun submit()

    fun showError(message: String?) {
        findViewById<TextView>(R.id.tv_error).text = message
    }

    fun <T> request(single: Single<HttpResult<T>>, success: (T?) -> Unit) {
        // Both error callbacks put the error's msg into tv_error.
        LxHttpUtil.exec(single, this, success, { showError(it.msg) }, { showError(it.msg) })
    }

    /** 保存会话，新会话需重新确认司机协议，进入首页 */
    fun signIn(user: UserEntity?) {
        // A null user leaves the page open with no session saved.
        user ?: return
        UserManager.instance.saveUser(user)
        HandleWorkViewModel.setProtocolChecked(false)
        JumpUtil.gotoPath("/app/main")
        finish()
    }

    fun goWithMobile(path: String, mobile: String) {
        val bundle = Bundle()
        bundle.putString(EXTRA_MOBILE, mobile)
        JumpUtil.gotoPath(path, bundle = bundle)
    }

    companion object {
        const val EXTRA_MOBILE = "mobile"
        /**
         * A 1 followed by ten more digits, 11 in all, such as 13800000001; CODE takes exactly six
         * digits.
         */
        val MOBILE = Regex("^1\\d{10}$")
        val CODE = Regex("^\\d{6}$")
    }
}
