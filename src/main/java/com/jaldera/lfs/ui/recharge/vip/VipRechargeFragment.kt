/*
 * Shows the VIP membership packages as a horizontal list, a fixed benefits panel for the chosen
 * package, an agreement checkbox and a pay button, and hands the server's pay parameters to
 * WeChat. A tap on a package stores its position in VipRechargeViewModel, and the selectedIndex
 * LiveData then drives the list highlight, the benefits panel and whether the auto-renew agreement
 * link shows. A confirm tap checks the agreement box first, then the fragment reacts to the view
 * model's isPaying and payResponse values, passing each response to WxHelper.pay once. WeChat's
 * outcome arrives as a WxPayResultEvent over EventBus, subscribed only between onViewCreated and
 * onDestroyView.
 */
package com.jaldera.lfs.ui.recharge.vip

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldera.lfs.base.HorizontalSpacingItemDecoration
import com.jaldera.lfs.data.bean.MemberBenefits
import com.jaldera.lfs.data.bean.MemberPackage
import com.jaldera.lfs.data.bean.MemberPayResponse
import com.jaldera.lfs.databinding.FragmentVipRechargeBinding
import com.jaldera.lfs.databinding.LayoutMemberBenefitsBinding
import com.jaldera.lfs.dialog.GenericPromptDialog
import com.jaldera.lfs.event.WxPayResultEvent
import com.jaldera.lfs.ui.mine.purchase.PurchaseRecordActivity
import com.jaldera.lfs.ui.web.WebViewActivity
import com.jaldera.lfs.utils.ToastUtils
import com.jaldera.lfs.utils.WxHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.launch

class VipRechargeFragment : Fragment() {

    private var _binding: FragmentVipRechargeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; checkNotNull throws IllegalStateException
     * if this is read after _binding is cleared, for example from a late callback.
     */
    private val binding get() = checkNotNull(_binding)

    private lateinit var viewModel: VipRechargeViewModel
    private lateinit var adapter: VipPackageAdapter

    // 权益 ViewBinding 和适配器
    private lateinit var benefitsBinding: LayoutMemberBenefitsBinding
    private lateinit var benefitsAdapter: MemberBenefitsAdapter

    // 权益数据
    private val memberBenefitsArray = listOf(
        MemberBenefits(
            packageName = "周会员·轻松拍",
            benefits = listOf(
                "享有普通用户所有权益",
                "每周任选5类主题模板无限次使用",
                "购买网红大师技术包享受7折优惠",
                "每周免费生成3张证件照，每张证件照可选10套服饰",
            ),
        ),
        MemberBenefits(
            packageName = "月会员·随心拍",
            benefits = listOf(
                "享有普通用户所有权益",
                "每月任选10类主题模板无限次使用",
                "购买网红大师技术包享受5折优惠",
                "每月免费生成10张证件照，服饰不限",
            ),
        ),
        MemberBenefits(
            packageName = "半年会员·自由拍",
            benefits = listOf(
                "享有全部主题模板无限次使用权益",
                "免费开通3款网红大师技术包，其余技术包永久享受5折优惠",
                "证件照张数、服饰均无限制",
            ),
        ),
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentVipRechargeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the model and its selection survive a view rebuild but not
        // the fragment itself.
        viewModel = ViewModelProvider(this)[VipRechargeViewModel::class.java]

        // 初始化权益视图
        initBenefitsView()

        // 12dp converted to pixels and shared by the adapter and the item decoration. At density
        // 3.0 this gives 36 px, and toInt truncates, so density 2.625 gives 31.5, stored as 31.
        val spacing = (12 * requireContext().resources.displayMetrics.density).toInt()
        // The tap stores the index in the view model and also updates the benefits right away, so
        // the panel changes before the selectedIndex observer runs.
        adapter = VipPackageAdapter(
            onItemClick = { index, _ ->
                viewModel.setSelectedIndex(index)
                // 当套餐切换时，更新权益显示
                showBenefitsForPackage(index)
            },
            spacingPx = spacing,
        )
        // 横向排列套餐列表
        binding.rvVipPackage.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvVipPackage.adapter = adapter
        binding.rvVipPackage.addItemDecoration(HorizontalSpacingItemDecoration(spacing))

        // Requested before the observers exist; LiveData hands its latest value to an observer
        // when that observer becomes active, so a result that lands first is not lost.
        viewModel.fetchMemberPackages()

        initObservers()
        initListener()
        // Pay results are received for the view's life, also while WeChat's screen has stopped
        // this one; registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this)
    }

    /**
     * 初始化权益展示视图
     */
    private fun initBenefitsView() {
        // 初始化权益 ViewBinding
        benefitsBinding = binding.layoutBenefits

        // 初始化适配器
        benefitsAdapter = MemberBenefitsAdapter()
        benefitsBinding.rvBenefits.layoutManager = LinearLayoutManager(requireContext())
        benefitsBinding.rvBenefits.adapter = benefitsAdapter

        // 初始显示第一个套餐的权益
        if (memberBenefitsArray.isNotEmpty()) {
            // Fills the panel before any package data arrives, matching the default selection of
            // 0.
            showBenefitsForPackage(0)
        }
    }

    /**
     * 根据选中的套餐索引显示对应的权益
     */
    private fun showBenefitsForPackage(index: Int) {
        // Out-of-range indices, including -1, are ignored rather than throwing.
        if (index in memberBenefitsArray.indices) {
            val benefits = memberBenefitsArray[index]
            // 更新标题
            benefitsBinding.tvBenefitsTitle.text = "${benefits.packageName} · 专属权益"
            // 更新权益列表
            benefitsAdapter.setBenefits(benefits.benefits)
        }
    }

    private fun initObservers() {
        viewModel.memberPackages.observe(viewLifecycleOwner) { packages ->
            adapter.setData(packages)
            // A null selection, meaning nothing has been chosen yet, falls back to the first
            // package, so the highlight is set whenever new data arrives.
            adapter.setSelectedIndex(viewModel.selectedIndex.value ?: 0)
            // 权益展示由 selectedIndex 的观察者负责更新
            updateAgreementVisibility()
        }

        viewModel.selectedIndex.observe(viewLifecycleOwner) { index ->
            adapter.setSelectedIndex(index)
            // 更新权益展示
            showBenefitsForPackage(index)
            // The agreement row depends on the selected package's name, so it is refreshed on both
            // data and selection changes.
            updateAgreementVisibility()
        }

        viewModel.isPaying.observe(viewLifecycleOwner) { isPaying ->
            binding.btnConfirmRecharge.isEnabled = !isPaying
            binding.btnConfirmRecharge.text = if (isPaying) "正在获取支付参数..." else "确认充值"
        }

        viewModel.payResponse.observe(viewLifecycleOwner) { payResponse ->
            if (payResponse != null) {
                handlePayResponse(payResponse)
                // Handled once: a new view observing later must not pay again.
                viewModel.resetPayResponse()
            }
        }
    }

    private fun initListener() {
        binding.btnConfirmRecharge.setOnClickListener {
            // Payment is gated on the checkbox only. The message names the auto-renew agreement
            // when the chosen package's name contains 连续, the same test updateAgreementVisibility
            // uses to show that link.
            if (!binding.cbAgreement.isChecked) {
                val selectedPackage = viewModel.getSelectedPackage()
                val isAutoRenew = selectedPackage?.name?.contains("连续") == true
                val msg = if (isAutoRenew) {
                    "请先勾选并同意《会员服务协议》和《自动续费协议》"
                } else {
                    "请先勾选并同意《会员服务协议》"
                }
                showAgreementPrompt(msg)
                return@setOnClickListener
            }
            viewModel.payMember()
        }

        binding.tvMemberAgreement.setOnClickListener {
            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtra("title", "会员服务协议")
                putExtra("url", "https://app.example/h5/agreement/1938844604854308865")
            }
            startActivity(intent)
        }

        binding.tvAutoRenewAgreement.setOnClickListener {
            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtra("title", "自动续费协议")
                putExtra("url", "https://app.example/h5/agreement/1988428927416549377")
            }
            startActivity(intent)
        }

        binding.tvAgreementText.setOnClickListener {
            // Tapping the agreement sentence flips the checkbox, so the whole line acts as its
            // label.
            binding.cbAgreement.isChecked = !binding.cbAgreement.isChecked
        }
    }

    private fun updateAgreementVisibility() {
        val selectedPackage = viewModel.getSelectedPackage()
        // A null package, with no data or no selection yet, counts as not auto-renew and hides the
        // extra link.
        if (selectedPackage?.name?.contains("连续") == true) {
            binding.tvAnd.visibility = View.VISIBLE
            binding.tvAutoRenewAgreement.visibility = View.VISIBLE
        } else {
            binding.tvAnd.visibility = View.GONE
            binding.tvAutoRenewAgreement.visibility = View.GONE
        }
    }

    private fun showAgreementPrompt(message: String) {
        // Shown on childFragmentManager so the dialog belongs to this fragment; the positive
        // button carries no action.
        GenericPromptDialog()
            .setMessage(message)
            .setPositiveButton("确定", null)
            .show(childFragmentManager, "GenericPromptDialog")
    }

    /**
     * 处理支付参数响应
     */
    private fun handlePayResponse(payResponse: MemberPayResponse) {
        // The response can be delivered after the fragment has left its activity; without this
        // guard, requireContext would throw.
        if (!isAdded || isDetached) return
        // 检查微信是否安装
        if (!WxHelper.isWXInstalled(requireContext())) {
            ToastUtils.showShort(requireContext(), "请先安装微信")
            return
        }

        // 调用微信支付
        val result = WxHelper.pay(requireContext(), payResponse)
        // The outcome of the payment itself is not known here; it comes later through
        // onWxPayResultEvent.
        if (result) {
            ToastUtils.showShort(requireContext(), "正在跳转微信支付...")
            Log.d("VipRechargeFragment", "支付参数: $payResponse")
        } else {
            ToastUtils.showShort(requireContext(), "支付发起失败，请重试")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxPayResultEvent(event: WxPayResultEvent) {
        // ThreadMode.MAIN delivers on the main thread, so toasts and dialogs can be shown
        // directly. Codes follow WeChat's pay result: 0 is success, -2 is cancelled by the user,
        // -4 is authorization denied, and any other value is reported as a plain failure.
        when (event.errCode) {
            // The answer can come while the screen is stopped; the dialog waits until it starts.
            0 -> lifecycleScope.launch { withStarted { showPurchaseSuccessDialog() } }
            -2 -> {
                ToastUtils.showShort(requireContext(), "支付已取消")
                Log.d("VipRechargeFragment", "支付取消")
            }
            -4 -> {
                ToastUtils.showShort(requireContext(), "支付授权失败")
                Log.d("VipRechargeFragment", "支付授权失败")
            }
            else -> ToastUtils.showShort(requireContext(), "支付失败")
        }
    }

    /**
     * Reached only once the fragment is at least STARTED, so the dialog is not committed after
     * state has been saved. lifecycleScope belongs to the fragment rather than the view, so a
     * pending wait ends only when the fragment is destroyed.
     */
    private fun showPurchaseSuccessDialog() {
        GenericPromptDialog()
            .setMessage("购买成功！是否前往查看购买记录？")
            .setNegativeButton("取消")
            .setPositiveButton("查看记录") {
                val intent = Intent(requireContext(), PurchaseRecordActivity::class.java)
                startActivity(intent)
                // Finishing the host activity closes the recharge screen, so Back from the record
                // list does not return here.
                requireActivity().finish()
            }
            .show(childFragmentManager, "GenericPromptDialog")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in onViewCreated. A rebuilt view registers again, and EventBus
        // rejects registering the same subscriber twice, so this must run on every view teardown.
        EventBus.getDefault().unregister(this)
        _binding = null
    }
}
