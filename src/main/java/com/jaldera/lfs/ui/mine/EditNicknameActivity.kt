/*
 * Lets the user edit a nickname and hands it back to the caller. The text field is prefilled from
 * the launching intent's "nickname" extra. Save trims the input, puts it into that same intent
 * under the same key and returns it with RESULT_OK.
 */
package com.jaldera.lfs.ui.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.jaldera.lfs.base.BaseActivity
import com.jaldera.lfs.databinding.ActivityEditNicknameBinding

class EditNicknameActivity : BaseActivity<ActivityEditNicknameBinding, MineViewModel>() {

    override fun getViewBinding() = ActivityEditNicknameBinding.inflate(layoutInflater)
    override fun initViewModel() = MineViewModel(application)

    @SuppressLint("ResourceAsColor")
    override fun initView() {
        // 状态栏设置
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
        }

        binding.titleBar.tvTitle.text = "编辑昵称"
        binding.titleBar.btnBack.setOnClickListener {
            // Finishing without setResult returns RESULT_CANCELED, so the caller keeps its old
            // nickname.
            finish()
        }

        // 设置初始昵称（如果有传入）
        val nickname = intent.getStringExtra("nickname") ?: ""
        binding.etNickname.setText(nickname)
        binding.etNickname.setSelection(nickname.length) // 光标放到末尾

        // 保存昵称
        binding.btnSave.setOnClickListener {
            // Trimming turns an all-space entry into "", which EditProfileActivity's result
            // handler ignores.
            val newNickname = binding.etNickname.text.toString().trim()

            // 将新昵称通过 Intent 返回给上一个页面
            intent.putExtra("nickname", newNickname)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initData() {
    }

    override fun initListener() {
    }
}
