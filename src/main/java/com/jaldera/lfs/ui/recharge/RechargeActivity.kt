/*
 * Runs the recharge screen: it draws under a transparent status bar, fills a header from the user
 * profile that SPUtils stores as JSON, and swaps fragment_container between a VIP fragment and a
 * master-pack fragment as the radio group changes. Each fragment is built once and reused on every
 * switch.
 */
package com.jaldera.lfs.ui.recharge

import android.graphics.Color
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.jaldera.lfs.R
import com.jaldera.lfs.base.BaseActivity
import com.jaldera.lfs.data.bean.UserInfo
import com.jaldera.lfs.databinding.ActivityRechargeBinding
import com.jaldera.lfs.ui.recharge.masterpack.MasterPackFragment
import com.jaldera.lfs.ui.recharge.vip.VipRechargeFragment
import com.jaldera.lfs.utils.SPUtils

class RechargeActivity : BaseActivity<ActivityRechargeBinding, RechargeViewModel>() {
    override fun getViewBinding(): ActivityRechargeBinding {
        return ActivityRechargeBinding.inflate(layoutInflater)
    }

    override fun initViewModel(): RechargeViewModel {
        return RechargeViewModel(application)
    }

    override fun initView() {
        // With decor fitting off, content draws under the status bar, so the title bar background
        // is also made transparent below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        val windowInsetsController =
            WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true
        binding.titleBar.tvTitle.text = "会员充值"
        binding.titleBar.root.setBackgroundColor(Color.TRANSPARENT)

        // 设置默认选中会员类型
        binding.rbVip.isChecked = true

        // 默认显示会员类型
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, vipRechargeFragment).commit()
    }

    /**
     * Lazy delegates exist from construction, so initView can use this field although it is
     * declared later, and every tab switch gets the same instance.
     */
    private val vipRechargeFragment by lazy { VipRechargeFragment() }
    private val masterPackFragment by lazy { MasterPackFragment() }

    override fun initData() {
        val userInfo = SPUtils.getString("user_info", "{}")
        val userInfoBean = Gson().fromJson(userInfo, UserInfo::class.java)

        binding.tvName.text = userInfoBean.nickname
        binding.tvId.text = "ID:" + userInfoBean.id
        val headOption = RequestOptions.circleCropTransform()
        // circleCropTransform crops the avatar into a circle; if the load fails, defult_avatar is
        // shown.
        Glide.with(this).asDrawable().load(userInfoBean.avatar).error(R.mipmap.defult_avatar).apply(headOption).into(binding.imgAvatar)
    }

    override fun initListener() {
        binding.titleBar.btnBack.setOnClickListener { finish() }

        // 设置充值类型选择监听器
        binding.rgRechargeType.setOnCheckedChangeListener { _, checkedId ->
            val transaction = supportFragmentManager.beginTransaction()

            // A checkedId matching neither button leaves the transaction empty, so the commit
            // changes nothing. Going from VIP to master pack removes the VIP view; going back
            // reattaches the same VIP instance, which builds a new view.
            when (checkedId) {
                R.id.rb_vip -> {
                    transaction.replace(R.id.fragment_container, vipRechargeFragment)
                }
                R.id.rb_master_pack -> {
                    transaction.replace(R.id.fragment_container, masterPackFragment)
                }
            }
            transaction.commit()
        }
    }
}
