/*
 * Shows a bottom sheet of composition templates grouped into tabs. The templates are fetched
 * through CompositionViewModel and paged by CompositionPagerAdapter into a ViewPager with a
 * TabLayout. Each materialGroups emission rebuilds the adapter and tab headers, then returns to
 * currentTabPosition. Clicking an item reports it to the host listener and closes the sheet. A
 * purchase prompt either opens RechargeActivity or requests a group payment, hands the result to
 * WxHelper and waits for a WxPayResultEvent on EventBus, registered in onViewCreated and released
 * in onDestroyView.
 */
package com.jaldera.lfs.ui.composition

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jaldera.lfs.R
import com.jaldera.lfs.data.bean.CompositionItem
import com.jaldera.lfs.data.bean.MaterialGroup
import com.jaldera.lfs.data.bean.MemberPayResponse
import com.jaldera.lfs.databinding.ItemTabCustomBinding
import com.jaldera.lfs.databinding.PopupCompositionBinding
import com.jaldera.lfs.dialog.GenericPromptDialog
import com.jaldera.lfs.event.WxPayResultEvent
import com.jaldera.lfs.network.ApiService
import com.jaldera.lfs.network.RetrofitClient
import com.jaldera.lfs.ui.composition.viewModel.CompositionViewModel
import com.jaldera.lfs.ui.mine.purchase.PurchaseRecordActivity
import com.jaldera.lfs.ui.recharge.RechargeActivity
import com.jaldera.lfs.utils.ToastUtils
import com.jaldera.lfs.utils.WxHelper
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.CompositionGridFragment

// 构图弹窗（BottomSheetDialog）
class CompositionBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView, so reading binding outside that span throws
     * a NullPointerException.
     */
    private var _binding: PopupCompositionBinding? = null
    private val binding get() = _binding!!
    /**
     * Assigned only in onStart, so setBottomSheetDraggable has no effect before the sheet first
     * starts.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    // ViewModel
    private var viewModel: CompositionViewModel? = null

    // ViewPager适配器
    private var pagerAdapter: CompositionPagerAdapter? = null

    // 当前选中的标签位置
    private var currentTabPosition: Int = 0

    // 监听器
    private var onItemClickListener: OnCompositionItemClickListener? = null
    /**
     * Told the page index whenever the ViewPager selects a page, after currentTabPosition has been
     * updated.
     */
    private var onTabSelectedListener: OnTabSelectedListener? = null

    /**
     * Taken from RetrofitClient when the fragment is constructed; used by payMaterialGroup.
     */
    internal val apiService: ApiService = RetrofitClient.apiService

    // 接口定义
    interface OnCompositionItemClickListener {
        /**
         * Receives the position and item passed by the adapter's click callback; the sheet
         * dismisses itself right after this call.
         */
        fun onItemClick(position: Int, item: CompositionItem)
    }

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int)
    }

    // 设置监听器
    fun setOnItemClickListener(listener: OnCompositionItemClickListener) {
        this.onItemClickListener = listener
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        this.onTabSelectedListener = listener
    }

    // 设置当前标签位置
    fun setCurrentTabPosition(position: Int) {
        // Takes effect at the next data update, which jumps the pager there without animation;
        // ViewPager clamps an index past the last page to the last page.
        this.currentTabPosition = position
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onStart() {
        super.onStart()
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.background = null
        bottomSheet?.apply {
            // 70% of the screen height, e.g. 2400 px gives a fixed sheet height of 1680 px.
            val height = (resources.displayMetrics.heightPixels * 0.7).toInt()
            layoutParams?.height = height
            requestLayout()
        }

        // The !! throws if the dialog has no design_bottom_sheet view; because this runs on every
        // onStart, a partly dragged sheet reopens fully expanded when the screen returns.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet!!)
        bottomSheetBehavior?.isHideable = true
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.isDraggable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.setOnShowListener {
            // Clears the sheet container's background when the dialog appears; onStart repeats the
            // same step.
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.background = null
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PopupCompositionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化ViewModel
        viewModel = ViewModelProvider(this).get(CompositionViewModel::class.java)

        // 观察数据变化
        viewModel?.materialGroups?.observe(viewLifecycleOwner) { materialGroups ->
            if (materialGroups != null) {
                // Every non-null emission replaces the adapter and all tab views, so a refetch
                // resets the pages to the new data.
                updateUIWithData(materialGroups)
            }
        }

        // 设置ViewPager页面切换监听
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Tracking swipes here means a later data update reopens the tab last viewed.
            override fun onPageSelected(position: Int) {
                currentTabPosition = position
                onTabSelectedListener?.onTabSelected(position)
            }
        })

        // 加载数据
        viewModel?.fetchCompositionData()

        // 注册EventBus
        EventBus.getDefault().register(this)
    }

    /**
     * 用服务端返回的数据更新UI
     */
    private fun updateUIWithData(materialGroups: List<MaterialGroup>) {
        // 提取Tab标题
        val tabTitles = materialGroups.map { it.name ?: "" }

        // 转换数据为CompositionItem列表
        val tabItems = materialGroups.map { group ->
            group.materialList?.map { material ->
                CompositionItem(
                    title = material.name ?: "",
                    compositionImageUrl = material.demoImage,
                    dashedImage = material.dashedImage,
                    id = material.id,
                    prompt = material.prompt ?: "",
                    isBuy = group.isBuy,
                    mode = group.mode,
                    groupId = group.id
                )
            } ?: emptyList()
        }

        // 初始化适配器
        pagerAdapter = CompositionPagerAdapter(
            childFragmentManager,
            tabTitles,
            tabItems
        ).apply {
            // The host listener gets the item first, then dismiss() closes the whole sheet.
            setOnItemClickListener { position, item ->
                onItemClickListener?.onItemClick(position, item)
                dismiss()
            }
            setOnPurchasePromptListener { item ->
                showPurchasePromptDialog(item)
            }
        }

        binding.viewPager.adapter = pagerAdapter
        // setupWithViewPager creates one tab per adapter page, and the loop below relies on tab i
        // matching materialGroups[i] and tabTitles[i].
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // 设置自定义Tab View
        for (i in 0 until binding.tabLayout.tabCount) {
            val tab = binding.tabLayout.getTabAt(i)
            val tabBinding = ItemTabCustomBinding.inflate(LayoutInflater.from(requireContext()))
            tabBinding.tabTitle.text = tabTitles[i]

            val group = materialGroups[i]
            // Status 1 picks the badge by mode: mode 1 hides it but keeps its space, mode 2 shows
            // icon_vip and any other mode shows icon_master. Any other status uses GONE, so the
            // badge takes no space.
            when (group.status) {
                1 -> {
                    when (group.mode) {
                        1 -> {
                            tabBinding.tabBadge.visibility = View.INVISIBLE
                        }

                        2 -> {
                            tabBinding.tabBadge.visibility = View.VISIBLE
                            tabBinding.tabBadge.setImageResource(R.mipmap.icon_vip)
                        }

                        else -> {
                            tabBinding.tabBadge.visibility = View.VISIBLE
                            tabBinding.tabBadge.setImageResource(R.mipmap.icon_master)
                        }
                    }
                }

                else -> {
                    tabBinding.tabBadge.visibility = View.GONE
                }
            }

            // The custom view takes the tab's place, so the title comes from tabTitle in the
            // inflated layout.
            tab?.customView = tabBinding.root
        }

        // 设置当前标签位置
        binding.viewPager.setCurrentItem(currentTabPosition, false)
    }

    // 会员/购买提示 dialog
    private fun showPurchasePromptDialog(item: CompositionItem) {
        // Mode 2 adds 会员 to the message and sends the positive button to RechargeActivity; every
        // other mode pays for the item's group directly.
        val mode = item.mode
        val tip = "该构图需要购买${if (mode == 2) "会员" else ""}才能使用，能帮助你拍出专业摄影师级别的照片"
        GenericPromptDialog()
            .setMessage(tip)
            .setNegativeButton("取消")
            .setPositiveButton("前往购买") {
                if (item.mode == 2) {
                    startActivity(Intent(requireContext(), RechargeActivity::class.java))
                } else {
                    // Stored before the request so the item being bought is held while the payment
                    // runs.
                    currentPurchaseItem = item
                    // A null groupId becomes an empty string, which payMaterialGroup rejects with
                    // a toast before any request.
                    payMaterialGroup(item.groupId ?: "")
                }
            }
            .show(childFragmentManager, "GenericPromptDialog")
    }

    // 当前待购买的素材组
    internal var currentPurchaseItem: CompositionItem? = null

    /**
     * 支付素材组（购买后获取）
     */
    internal fun payMaterialGroup(groupId: String) {
        if (groupId.isEmpty()) {
            ToastUtils.showShort(requireContext(), "购买参数错误")
            return
        }

        // lifecycleScope follows the fragment, not its view, so the request keeps running after
        // onDestroyView and is cancelled only when the fragment is destroyed.
        lifecycleScope.launch {
            try {
                val params = mutableMapOf("id" to groupId)
                val call = apiService.payMaterialGroup(params)
                // The network call runs on the IO scheduler. firstOrError takes the first response
                // and turns an empty stream into an error, which the generic catch below reports.
                val result = call.subscribeOn(Schedulers.io())
                    .firstOrError()
                    .await()

                // Only code 200 passes result.data on; any other code shows the server's message.
                if (result.code == 200) {
                    handlePayResponse(result.data)
                } else {
                    ToastUtils.showShort(requireContext(), "支付失败: ${result.message}")
                }
            } catch (e: CancellationException) {
                // The sheet went away while the request ran; there is no one to tell.
                throw e
            } catch (e: Exception) {
                // CancellationException is itself an Exception, so the clause above must stay
                // first or cancellation would be shown here as a payment error.
                ToastUtils.showShort(requireContext(), "支付异常: ${e.message}")
            }
        }
    }

    /**
     * 处理支付响应，发起微信支付
     */
    internal fun handlePayResponse(payResponse: MemberPayResponse) {
        // Returns early when the response lands after the fragment left its activity, where
        // requireContext would throw.
        if (!isAdded || isDetached) return
        if (!WxHelper.isWXInstalled(requireContext())) {
            ToastUtils.showShort(requireContext(), "请先安装微信")
            return
        }

        // The Boolean from WxHelper.pay only reports whether the request was handed off; the final
        // outcome arrives later as a WxPayResultEvent.
        if (WxHelper.pay(requireContext(), payResponse)) {
            ToastUtils.showShort(requireContext(), "正在跳转微信支付...")
        } else {
            ToastUtils.showShort(requireContext(), "支付发起失败，请重试")
        }
    }

    /**
     * 微信支付结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxPayResultEvent(event: WxPayResultEvent) {
        // Only errCode 0 is treated as success. Any other result is ignored without a message.
        // The answer can come while the screen is stopped; the dialog waits until it starts.
        if (event.errCode == 0) {
            // If the fragment is destroyed before it reaches STARTED, the coroutine is cancelled
            // and no dialog appears.
            lifecycleScope.launch { withStarted { showPurchaseSuccessDialog() } }
        }
    }

    /**
     * 购买成功 dialog
     */
    private fun showPurchaseSuccessDialog() {
        // Shown through childFragmentManager, so it belongs to this sheet; its positive button
        // opens PurchaseRecordActivity and then closes the sheet.
        GenericPromptDialog()
            .setMessage("购买成功！是否前往查看购买记录？")
            .setNegativeButton("取消")
            .setPositiveButton("查看记录") {
                startActivity(Intent(requireContext(), PurchaseRecordActivity::class.java))
                dismiss()
            }
            .show(childFragmentManager, "GenericPromptDialog")
    }

    // 控制BottomSheet拖拽行为
    fun setBottomSheetDraggable(draggable: Boolean) {
        // The ?. makes this a no-op until onStart has found the behavior.
        bottomSheetBehavior?.isDraggable = draggable
    }

    // 获取当前Fragment实例
    private fun getCurrentFragment(): CompositionGridFragment? {
        return try {
            val currentItem = binding.viewPager.currentItem
            // Rebuilds the tag FragmentPagerAdapter gives its pages: "android:switcher:", then the
            // pager id, then the item id. A page is found only if the adapter uses that naming
            // with item ids equal to positions and the page has been created.
            val tag = "android:switcher:${binding.viewPager.id}:$currentItem"
            val fragment = childFragmentManager.findFragmentByTag(tag)
            if (fragment is CompositionGridFragment) {
                fragment
            } else {
                null
            }
        } catch (e: Exception) {
            // Any failure, including reading binding after onDestroyView, yields null instead of
            // throwing.
            null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in onViewCreated. EventBus throws when a subscriber registers
        // twice, so a recreated view depends on this unregister.
        EventBus.getDefault().unregister(this)
        // Drops the reference to the old view hierarchy; binding must not be read after this.
        _binding = null
    }
}
