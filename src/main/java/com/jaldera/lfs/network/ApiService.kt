package com.jaldera.lfs.network

import com.jaldera.lfs.data.bean.AppUpgradeResponse
import com.jaldera.lfs.data.bean.BuyLogItem
import com.jaldera.lfs.data.bean.FeedbackRequest
import com.jaldera.lfs.data.bean.MaterialGroup
import com.jaldera.lfs.data.bean.MemberPackage
import com.jaldera.lfs.data.bean.MemberPayResponse
import com.jaldera.lfs.data.bean.PageData
import com.jaldera.lfs.data.bean.UploadFileResponse
import com.jaldera.lfs.data.bean.UserInfo
import com.jaldera.lfs.data.bean.WxLoginResponse

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * 网络接口定义
 */
interface ApiService {

    /** 发送登录短信验证码 */
    @POST("api/sms/sendLoginSms")
    fun sendLoginSms(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /** 验证码登录 */
    @POST("api/codeLogin")
    fun codeLogin(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /** 发送短信验证码 */
    @POST("api/sms/sendSms")
    fun sendSms(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /** 校验短信验证码 */
    @POST("api/sms/checkSmsCode")
    fun checkSmsCode(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /** 微信登录 */
    @POST("api/wechatLogin")
    fun wxLogin(@Body params: Map<String, String>): Observable<BaseResponse<WxLoginResponse>>

    /** 微信登录绑定手机号 */
    @POST("api/wechatLoginBindPhone")
    fun wxBindPhone(@Body params: Map<String, String>): Observable<BaseResponse<UserInfo>>

    /** 获取用户信息 */
    @GET("api/user/getUserInfo")
    fun getUserInfo(): Observable<BaseResponse<UserInfo>>

    /** 更新用户头像 */
    @POST("api/user/updateUserAvatar")
    fun updateUserAvatar(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /** 更新用户昵称 */
    @POST("api/user/updateUserNickname")
    fun updateUserNickname(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /** 更换绑定手机号 */
    @POST("api/user/updateUserPhone")
    fun updateUserPhone(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /** 注销账号 */
    @POST("api/user/logOff")
    fun logOff(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /** 获取素材分组列表 */
    @GET("api/material/getMaterialGroup")
    fun getMaterialGroup(): Observable<BaseResponse<List<MaterialGroup>>>

    /** 获取会员素材分组列表 */
    @GET("api/member/getMaterialGroupList")
    fun getMaterialGroups(): Observable<BaseResponse<List<MaterialGroup>>>

    /** 获取会员套餐列表 */
    @GET("api/member/getMemberList")
    fun getMemberList(): Observable<BaseResponse<List<MemberPackage>>>

    /** 获取用户购买记录 */
    @GET("api/user/getUserOrderList")
    fun getBuyLog(
        @Query("year") year: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): Observable<BaseResponse<PageData<BuyLogItem>>>

    /** 意见反馈 */
    @POST("api/user/feedback")
    fun submitFeedback(@Body body: FeedbackRequest): Observable<BaseResponse<Any>>

    /** 支付会员 */
    @POST("api/member/payMember")
    fun payMember(@Body params: Map<String, String>): Observable<BaseResponse<MemberPayResponse>>

    /** 支付素材分组 */
    @POST("api/member/payMaterialGroup")
    fun payMaterialGroup(@Body params: Map<String, String>): Observable<BaseResponse<MemberPayResponse>>

    /** 上传文件 */
    @Multipart
    @POST("api/upload/uploadFile")
    fun uploadFile(@Part file: MultipartBody.Part): Observable<BaseResponse<UploadFileResponse>>

    /** 上传图片 */
    @Multipart
    @POST("api/upload/uploadImage")
    fun uploadImage(@Part file: MultipartBody.Part): Observable<BaseResponse<UploadFileResponse>>

    /** 检测应用更新 */
    @GET("api/system/appUpgrade")
    fun checkAppUpgrade(@Query("currentVersion") currentVersion: String): Observable<BaseResponse<AppUpgradeResponse>>
}
