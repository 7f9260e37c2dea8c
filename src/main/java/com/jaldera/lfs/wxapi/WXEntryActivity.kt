/*
 * Receives the callbacks that WeChat sends back to this app after a login or share request, turns
 * each result into an EventBus event and closes at once. Both onCreate and onNewIntent build an
 * API object with WX_APP_ID and pass the incoming intent to handleIntent, which calls back onReq
 * or onResp on this activity; every one of those paths ends in finish().
 */
package com.jaldera.lfs.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jaldera.lfs.event.WxLoginCodeEvent
import com.jaldera.lfs.event.WxShareResultEvent
import org.greenrobot.eventbus.EventBus

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    
    companion object {
        private const val TAG = "WXEntryActivity"
        const val WX_APP_ID = "YOUR_WX_APP_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The false argument turns off signature checking for this API object; handleIntent is
        // what triggers onReq or onResp, so without it the activity would never close.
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
            is SendAuth.Resp -> {
                // A null code becomes an empty string so WxLoginCodeEvent always gets a non-null
                // value; subscribers must check it before use.
                val code = baseResp.code ?: ""
                EventBus.getDefault().post(WxLoginCodeEvent(code))
                finish()
            }
            is SendMessageToWX.Resp -> {
                // Only ERR_OK counts as success; the raw errCode is still posted so listeners can
                // tell the other outcomes apart.
                val success = baseResp.errCode == BaseResp.ErrCode.ERR_OK
                EventBus.getDefault().post(WxShareResultEvent(success, baseResp.errCode))
                finish()
            }
            else -> {
                // Other response types post no event and only report RESULT_CANCELED before
                // closing.
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() pointing at the newest intent when WeChat reuses this
        // instance.
        setIntent(intent)
        val wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false)
        wxapi.handleIntent(intent, this)
    }
}
