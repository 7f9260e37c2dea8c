/*
 * Lists the user's purchase records for one year, fetched 20 at a time, with pull-to-refresh,
 * load-more and a year picker. initView wires the title bar, list, picker and refresh listener,
 * and initData loads the first page. fetchBuyLog maps server rows into PurchaseRecordItem, appends
 * them to allData, pushes that to the adapter and toggles the empty state. The fields page,
 * currentYear and allData are shared by all paths. Refresh and a year change reset page to 1 and
 * clear allData only once a response succeeds. Load-more raises page before its request.
 */
package com.jaldera.lfs.ui.mine.purchase

import android.graphics.Color
import android.view.View

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bruce.pickerview.popwindow.DatePickerPopWin
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.jaldera.lfs.R
import com.jaldera.lfs.base.BaseActivity
import com.jaldera.lfs.data.bean.PurchaseRecordItem
import com.jaldera.lfs.databinding.ActivityPurchaseRecordBinding
import com.jaldera.lfs.network.RetrofitClient
import com.jaldera.lfs.utils.EmptyStateUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

/**
 * 购买记录页面
 */
class PurchaseRecordActivity : BaseActivity<ActivityPurchaseRecordBinding, PurchaseRecordViewModel>() {
    /**
     * Starts empty and receives allData after every successful response.
     */
    internal lateinit var adapter: PurchaseRecordAdapter
    /**
     * Reset on refresh or year change; set true when a page returns fewer than limit rows.
     */
    internal var isLastPage = false
    /**
     * One-based page number, read by fetchBuyLog when it builds the request.
     */
    private var page = 1
    internal val limit = 20
    /**
     * The year whose records are listed. Starts at the calendar year, is changed only by the
     * picker, and is used by refresh and load-more.
     */
    private var currentYear = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Rows collected across pages. They are cleared only by a successful refresh, so a failed one
     * keeps the old rows on screen.
     */
    internal val allData = mutableListOf<PurchaseRecordItem>()

    override fun getViewBinding(): ActivityPurchaseRecordBinding = ActivityPurchaseRecordBinding.inflate(layoutInflater)
    override fun initViewModel(): PurchaseRecordViewModel = PurchaseRecordViewModel(application)

    override fun initView() {
        // 设置状态栏颜色
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = true

        // 标题栏设置
        binding.titleBar.tvTitle.text = "购买记录"
        binding.titleBar.btnBack.setOnClickListener { finish() }

        // 初始化年份显示
        binding.tvYear.text = "${currentYear}年"

        // 初始化RecyclerView
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = PurchaseRecordAdapter(emptyList())
        binding.recyclerView.adapter = adapter

        // 设置年份选择器点击事件
        binding.llYear.setOnClickListener {
            showYearPicker()
        }

        binding.commonRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                isLastPage = false
                fetchBuyLog(currentYear, isRefresh = true)
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Increments before the request, so fetchBuyLog asks for the next page.
                page++
                fetchBuyLog(currentYear, isRefresh = false)
            }
        })
    }

    override fun initData() {
        page = 1
        isLastPage = false
        fetchBuyLog(currentYear, isRefresh = true)
    }

    /**
     * The year comes in as an argument, but the page number is read from the field.
     */
    private fun fetchBuyLog(year: Int, isRefresh: Boolean) {
        RetrofitClient.apiService.getBuyLog(year, page, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                val list = resp.data?.data?.map {
                    PurchaseRecordItem(
                        title = it.goodsName,
                        amount = "¥${String.format("%.2f", it.priceText)}",
                        date = it.createTime.take(10).replaceFirst("-", "年").replace("-", "月") + "日",
                        time = if (it.createTime.length >= 16) it.createTime.substring(11, 16) else ""
                    )
                } ?: emptyList()

                // 刷新控制
                if (isRefresh) {
                    allData.clear()
                    binding.commonRefresh.refreshLayout.finishRefresh()
                } else {
                    if (list.size < limit) {
                        // A short page means no more data, so the footer stops offering load-more.
                        binding.commonRefresh.refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        binding.commonRefresh.refreshLayout.finishLoadMore()
                    }
                }
                allData.addAll(list)
                adapter.setData(allData)
                isLastPage = list.size < limit

                // 空状态统一
                if (allData.isEmpty()) {
                    showEmptyState()
                } else {
                    hideEmptyState()
                }
            }, {
                // 刷新控制
                if (isRefresh) {
                    // Reports the refresh as failed; allData is left unchanged.
                    binding.commonRefresh.refreshLayout.finishRefresh(false)
                } else {
                    // The failed page is asked for again on the next pull.
                    page--
                    binding.commonRefresh.refreshLayout.finishLoadMore(false)
                }
                // The empty state is checked again so a failed first load still shows the
                // placeholder.
                if (allData.isEmpty()) {
                    showEmptyState()
                } else {
                    hideEmptyState()
                }
            })
    }

    /**
     * Hides the list and shows the "暂无记录" placeholder inside R.id.container.
     */
    internal fun showEmptyState() {
        binding.recyclerView.visibility = View.GONE
        EmptyStateUtils.showEmptyState(
            this,
            R.id.container,
            "",
            "暂无记录",
            ""
        ) {}
    }

    internal fun hideEmptyState() {
        binding.recyclerView.visibility = View.VISIBLE
        EmptyStateUtils.hideEmptyState(binding.container)
    }

    private fun showYearPicker() {
        // This local shadows the field: it fixes the picker's range to the real current year,
        // while the field preselects the year being shown.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        DatePickerPopWin.Builder(this,
            object : DatePickerPopWin.OnDatePickedListener {
                override fun onDatePickCompleted(
                    year: Int,
                    month: Int,
                    day: Int,
                    dateDesc: String?
                ) {
                    // 只取年份
                    binding.tvYear.text = "${year}年"
                    // The field is updated so later refreshes and load-mores use the picked year.
                    this@PurchaseRecordActivity.currentYear = year
                    page = 1
                    isLastPage = false
                    fetchBuyLog(year, isRefresh = true)
                }
            }
        )
            .textConfirm("确定")
            .textCancel("取消")
            .minYear(currentYear - 10)
            .maxYear(currentYear + 1)
            .showDayMonthYear(false)
            .dateChose("${this@PurchaseRecordActivity.currentYear}-01-01")
            .build()
            .showPopWin(this)
    }

    /**
     * All listeners are attached in initView.
     */
    override fun initListener() {
    }
}
