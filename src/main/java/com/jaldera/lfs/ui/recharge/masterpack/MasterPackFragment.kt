/*
 * Lists material groups and starts a WeChat payment when one is tapped. MasterPackViewModel
 * supplies the groups and a pay response through LiveData; the fragment fills the adapter or an
 * empty prompt, and passes a non-null pay response to WxHelper. A WxPayResultEvent with errCode 0
 * arrives through EventBus and leads to an adapter update, a posted RefreshUserInfoEvent and an
 * offer to open the purchase record. EventBus registration lasts from onViewCreated to
 * onDestroyView.
 */
package com.jaldera.lfs.ui.recharge.masterpack

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaldera.lfs.R
import com.jaldera.lfs.data.bean.MemberPayResponse
import com.jaldera.lfs.databinding.FragmentMasterPackBinding
import com.jaldera.lfs.dialog.GenericPromptDialog
import com.jaldera.lfs.event.RefreshUserInfoEvent
import com.jaldera.lfs.event.WxPayResultEvent
import com.jaldera.lfs.ui.mine.purchase.PurchaseRecordActivity
import com.jaldera.lfs.utils.EmptyStateUtils
import com.jaldera.lfs.utils.ToastUtils
import com.jaldera.lfs.utils.WxHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.launch

class MasterPackFragment : Fragment() {

    private var _binding: FragmentMasterPackBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * this throws.
     */
    private val binding get() = _binding!!
    private lateinit var viewModel: MasterPackViewModel
    private lateinit var masterPackGroupAdapter: MasterPackGroupAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMasterPackBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化ViewModel
        viewModel = ViewModelProvider(this).get(MasterPackViewModel::class.java)

        // 初始化Adapter
        masterPackGroupAdapter = MasterPackGroupAdapter { group ->
            // 点击后调用支付逻辑
            viewModel.payMaterialGroup(group.id)
        }

        // 设置RecyclerView
        binding.rvMasterPackGroups.layoutManager = LinearLayoutManager(context)
        binding.rvMasterPackGroups.adapter = masterPackGroupAdapter

        // 观察素材组列表数据
        viewModel.materialGroups.observe(viewLifecycleOwner) { groups ->
            masterPackGroupAdapter.setData(groups)

            // 处理空状态显示
            if (groups.isNullOrEmpty()) {
                // A null list and an empty list both count as empty: the recycler is hidden and
                // the prompt goes into the master_pack_groups container.
                showEmptyState()
            } else {
                hideEmptyState()
            }
        }

        // 观察支付信息
        viewModel.payResponse.observe(viewLifecycleOwner) { payInfo ->
            if (payInfo != null) {
                // Like the other observers, this is bound to viewLifecycleOwner, so it stops with
                // the view and never reaches a cleared binding; null values are skipped.
                handlePayResponse(payInfo)
            }
        }

        // 观察支付状态
        viewModel.isPaying.observe(viewLifecycleOwner) { isPaying ->
            // 可以在这里处理支付中的状态，例如显示加载动画
        }

        // 初始化数据
        viewModel.fetchMaterialGroups()
        // Registration comes after the adapter is assigned, so a payment event cannot reach an
        // unset masterPackGroupAdapter; onDestroyView unregisters, keeping one registration per
        // view.
        EventBus.getDefault().register(this)
    }

    /**
     * 显示空状态
     */
    private fun showEmptyState() {
        binding.rvMasterPackGroups.visibility = View.GONE
        // 使用EmptyStateUtils显示空状态提示
        EmptyStateUtils.showEmptyState(
            this,
            R.id.master_pack_groups,
            "",
            "暂无内容",
            null
        )
    }

    /**
     * 隐藏空状态
     */
    private fun hideEmptyState() {
        binding.rvMasterPackGroups.visibility = View.VISIBLE
        // 移除空状态提示
        EmptyStateUtils.hideEmptyState(binding.masterPackGroups)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register at the end of onViewCreated, so events stop once the view is
        // gone.
        EventBus.getDefault().unregister(this)
        _binding = null
    }

    private fun handlePayResponse(payInfo: MemberPayResponse) {
        // requireContext throws when the fragment is not attached, so a response arriving after
        // detaching is dropped here.
        if (!isAdded || isDetached) {
            return
        }

        val context = requireContext()
        if (!WxHelper.isWXInstalled(context)) {
            ToastUtils.showShort(context, "请先安装微信")
            return
        }

        // The returned flag covers only starting the request; the toast does not say whether the
        // payment went through.
        val success = WxHelper.pay(context, payInfo)
        if (success) {
            ToastUtils.showShort(context, "正在跳转微信支付...")
        } else {
            ToastUtils.showShort(context, "支付发起失败，请重试")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxPayResultEvent(event: WxPayResultEvent) {
        // Only errCode 0 leads to the success dialog; every other code is ignored with no message.
        when (event.errCode) {
            0 -> {
                // 支付成功
                // The answer can come while the screen is stopped; the dialog waits until it starts.
                lifecycleScope.launch { withStarted { showPurchaseSuccessDialog() } }
            }
        }
    }

    /**
     * 显示购买成功弹框
     */
    private fun showPurchaseSuccessDialog() {
        // 更新当前item的已购买与免费状态
        masterPackGroupAdapter.updateItemPurchaseStatus()
        // Posted so any RefreshUserInfoEvent subscriber elsewhere can react to the purchase.
        EventBus.getDefault().post(RefreshUserInfoEvent())
        // The dialog is shown on childFragmentManager under the tag GenericPromptDialog, so it
        // belongs to this fragment.
        GenericPromptDialog()
            .setMessage("购买成功！是否前往查看购买记录？")
            .setNegativeButton("取消")
            .setPositiveButton("查看记录") {
                // 跳转到购买记录页面
                val intent = Intent(requireContext(), PurchaseRecordActivity::class.java)
                // The positive button opens PurchaseRecordActivity.
                startActivity(intent)
            }
            .show(childFragmentManager, "GenericPromptDialog")
    }
}
