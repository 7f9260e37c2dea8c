/*
 * Shows and edits the signed-in user's nickname and avatar, working from a UserInfo JSON cached
 * under "user_info" through SPUtils. initData fills both views from that cache. A nickname
 * returned by EditNicknameActivity is shown at once and sent to the server; on code 200 the cached
 * JSON is rewritten. A picked image is copied to a cache file and uploaded as multipart. The URL
 * the server returns is then saved with a second call, which on success updates the cache and
 * reloads the avatar.
 */
package com.jaldera.lfs.ui.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.jaldera.lfs.R
import com.jaldera.lfs.base.BaseActivity
import com.jaldera.lfs.data.bean.UserInfo
import com.jaldera.lfs.databinding.ActivityEditProfileBinding
import com.jaldera.lfs.network.RetrofitClient
import com.jaldera.lfs.utils.SPUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class EditProfileActivity : BaseActivity<ActivityEditProfileBinding, MineViewModel>() {

    override fun getViewBinding() = ActivityEditProfileBinding.inflate(layoutInflater)
    override fun initViewModel() = MineViewModel(application)

    /**
     * Set when an image is picked and read only by initView's first Glide load, which falls back
     * to the default avatar mipmap while it is null.
     */
    private var avatarUri: Uri? = null
    private var nickname: String = ""

    // 相册回调
    private val pickImageLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                avatarUri = uri
                uploadAvatarToServer(uri)
            }
        }

    // 编辑昵称（从 EditNicknameActivity 返回）
    private val editNicknameLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val newNickname = result.data?.getStringExtra("nickname")
                // A missing or empty result is dropped, so a blank nickname is never sent to the
                // server.
                if (!newNickname.isNullOrEmpty()) {
                    nickname = newNickname
                    // The view changes before the server answers; a code 200 reply sets the same
                    // text again.
                    binding.tvNickname.text = nickname
                    updateNicknameOnServer(newNickname)
                }
            }
        }

    @SuppressLint("ResourceAsColor")
    override fun initView() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
        }
        binding.titleBar.tvTitle.text = "编辑资料"
        binding.titleBar.btnBack.setOnClickListener { finish() }

        // 头像按钮点击
        binding.layoutAvatar.setOnClickListener {
            // The MIME filter limits the picker to images.
            pickImageLauncher.launch("image/*")
        }

        // 昵称按钮点击
        binding.layoutNickname.setOnClickListener {
            val intent = Intent(this, EditNicknameActivity::class.java)
            intent.putExtra("nickname", binding.tvNickname.text)
            editNicknameLauncher.launch(intent)
        }

        // Glide 加载头像
        Glide.with(this)
            .load(avatarUri ?: R.mipmap.defult_avatar)
            .into(binding.ivAvatar)

        binding.tvNickname.text = nickname
    }

    override fun initData() {
        // 获取已登录用户信息
        val userJson = SPUtils.getString("user_info", "{}")
        // The "{}" default lets a missing cache entry still parse into a UserInfo object rather
        // than failing.
        val userInfo = Gson().fromJson(userJson, UserInfo::class.java)

        binding.tvNickname.text = userInfo.nickname

        // Crops the avatar to a circle; error() shows the default avatar when the load fails.
        val requestOptions = RequestOptions.circleCropTransform()

        Glide.with(this)
            .asDrawable()
            .load(userInfo.avatar)
            .error(R.mipmap.defult_avatar)
            .apply(requestOptions)
            .into(binding.ivAvatar)
    }

    override fun initListener() {
    }

    /**
     * 更新昵称到服务器和本地缓存
     */
    private fun updateNicknameOnServer(newNickname: String) {
        // Sends a one-key body such as {"nickname": "Lin"}.
        val json = mapOf("nickname" to newNickname)
        // The request runs on an IO thread, and the result comes back on the main thread, where
        // binding and the cache are touched.
        RetrofitClient.apiService.updateUserNickname(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code == 200) {
                    // The cache is read again here rather than kept from initData. copy() replaces
                    // only the nickname, so other cached fields are written back unchanged.
                    val userJson = SPUtils.getString("user_info", "{}")
                    var userInfo = Gson().fromJson(userJson, UserInfo::class.java)
                    userInfo = userInfo.copy(nickname = newNickname)
                    val newJson = Gson().toJson(userInfo)
                    SPUtils.putString("user_info", newJson)

                    // 更新 UI
                    binding.tvNickname.text = newNickname
                }
            }, {
            }).also { subscriptions.add(it) }
    }

    /**
     * 更新头像到服务器和本地缓存
     */
    private fun updateAvatarOnServer(newAvatarUrl: String) {
        val json = mapOf("avatar" to newAvatarUrl)
        // Same pattern as updateNicknameOnServer: IO thread for the call, main thread for the
        // reply. Only a code 200 reply changes the cache and the view.
        RetrofitClient.apiService.updateUserAvatar(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code == 200) {
                    val userJson = SPUtils.getString("user_info", "{}")
                    var userInfo = Gson().fromJson(userJson, UserInfo::class.java)
                    // Only the avatar field changes; the rest of the cached UserInfo is kept.
                    userInfo = userInfo.copy(avatar = newAvatarUrl)
                    val newJson = Gson().toJson(userInfo)
                    SPUtils.putString("user_info", newJson)

                    // 更新 UI
                    Glide.with(this).load(newAvatarUrl).into(binding.ivAvatar)
                }
            }, { error ->
                Log.e("updateAvatarOnServer", error.message.toString())
            }).also { subscriptions.add(it) }
    }

    /**
     * 上传头像文件到服务器
     */
    private fun uploadAvatarToServer(uri: Uri) {
        var inputStream: InputStream? = null
        var outputFile: File

        try {
            inputStream = contentResolver.openInputStream(uri)

            // 创建临时文件用于上传
            outputFile = File(cacheDir, "avatar_${System.currentTimeMillis()}.jpg")
            // use closes the output file and the input stream once copying ends, before the upload
            // reads the file.
            FileOutputStream(outputFile).use { output ->
                inputStream?.use { it.copyTo(output) }
            }

            val requestFile = outputFile.asRequestBody("image/*".toMediaTypeOrNull())
            // The part is sent under the form field "file" with the temp file's name as its
            // filename.
            val part = MultipartBody.Part.createFormData(
                name = "file",
                filename = outputFile.name,
                body = requestFile
            )

            // 调用后端接口上传头像
            RetrofitClient.apiService.uploadFile(part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // The temporary copy is needed only while it uploads.
                .doFinally { outputFile.delete() }
                .subscribe({ response ->
                    if (response.code == 200) {
                        // The URL is read null-safely from data. A null or empty URL skips the
                        // profile update.
                        val avatarUrl = response.data?.url
                        if (!avatarUrl.isNullOrEmpty()) {
                            // Uploading only stores the file; this second call records its URL on
                            // the user profile.
                            updateAvatarOnServer(avatarUrl)
                        }
                    }
                }, { error ->
                    Log.e("uploadAvatarToServer", error.message.toString())
                }).also { subscriptions.add(it) }

        } catch (e: Exception) {
            // Catches failures that happen before the request is sent, such as opening or copying
            // the picked content. Errors after the request is sent reach the onError lambda
            // instead.
            Log.e("uploadAvatarToServer", Log.getStackTraceString(e))
        }
    }
}
