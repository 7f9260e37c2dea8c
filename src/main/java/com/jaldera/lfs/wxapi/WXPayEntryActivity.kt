/*
 * Receives the payment results that WeChat returns to this app, posts a WxPayResultEvent for each
 * PayResp and then closes. As with the login and share entry, onCreate and onNewIntent both hand
 * the intent to the SDK's handleIntent, which dispatches to onReq or onResp; the activity shows no
 * UI and finishes on every path.
 */
package com.jaldera.lfs.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jaldera.lfs.event.WxPayResultEvent
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    
    companion object {
        private const val TAG = "WXPayEntryActivity"
        const val WX_APP_ID = "YOUR_WX_APP_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        
        val wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false)
        wxapi.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {
        Log.d(TAG, "onReq: ${baseReq?.type}")
        // A request from WeChat needs no screen here either.
        finish()
    }

    override fun onResp(baseResp: BaseResp?) {
        Log.d(TAG, "onResp: ${baseResp?.javaClass?.simpleName}, code: ${baseResp?.errCode}")
        
        when (baseResp) {
            is PayResp -> {
                // success is true only for ERR_OK, and errCode is passed along unchanged so
                // subscribers can tell a cancel from other results.
                val success = baseResp.errCode == BaseResp.ErrCode.ERR_OK
                EventBus.getDefault().post(
                    WxPayResultEvent(
                        success = success,
                        errCode = baseResp.errCode
                    )
                )
            }
            else -> {
                // 其他类型响应
            }
        }
        // finish sits after the when, so the activity closes for pay and non-pay responses alike,
        // while other types post nothing.
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent() in step with the intent being handled when WeChat relaunches the
        // existing instance.
        setIntent(intent)
        val wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false)
        wxapi.handleIntent(intent, this)
    }
}
