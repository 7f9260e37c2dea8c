/*
 * Collects a feedback message and up to three images, uploading each image as soon as it is picked
 * and later sending the text with the URLs the uploads returned. Picking from the gallery first
 * passes a media or storage permission check. Each accepted Uri is added to imageList, the grid is
 * refreshed, and the image is copied to a cache file and posted as multipart. A successful upload
 * records its URL in uploadedImageUrls under its Uri, and submitting sends a snapshot of those
 * URLs. Network calls run on the io scheduler and deliver their results on the main thread, so
 * list, map and view updates all happen there.
 */
package com.jaldera.lfs.ui.feedback

import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.jaldera.lfs.base.BaseActivity
import com.jaldera.lfs.data.bean.FeedbackRequest
import com.jaldera.lfs.databinding.ActivityFeedbackBinding
import com.jaldera.lfs.dialog.GenericPromptDialog
import com.jaldera.lfs.network.RetrofitClient
import com.jaldera.lfs.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import pub.devrel.easypermissions.EasyPermissions

class FeedbackActivity : BaseActivity<ActivityFeedbackBinding, FeedbackViewModel>(),
    EasyPermissions.PermissionCallbacks {

    /**
     * Picked images in display order, and the same list passed to the image adapter. Both
     * launchers check maxImages before adding, so its size stays at or below the cap.
     */
    private val imageList = mutableListOf<Uri>()
    /** Each uploaded image's URL, under the image it came from, in the order the uploads ended. */
    private val uploadedImageUrls = linkedMapOf<Uri, String>()
    /**
     * The cap used by both launchers and by updateImageAdapter. For example, with 2 images the
     * upload prompt stays visible, and at 3 it is hidden.
     */
    private val maxImages = 3
    /**
     * Ties the permission request in selectFromGallery to the request code checked in the
     * EasyPermissions callbacks.
     */
    private val PERMISSION_REQUEST_CODE = 1001

    /**
     * The picker gives a null Uri when the user backs out, and then nothing happens. The cap is
     * checked on the result itself, so a pick that arrives when the list is already full shows a
     * toast instead of being added.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let {
            if (imageList.size < maxImages) {
                imageList.add(it)
                updateImageAdapter()
                uploadImage(it)
            } else {
                ToastUtils.showShort(this, "最多只能上传${maxImages}张图片")
            }
        }
    }

    /**
     * Runs only when the capture succeeded and the view model holds a Uri. It then follows the
     * same cap check and add, refresh, upload order as the gallery path.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { success: Boolean ->
        if (success) {
            viewModel.cameraImageUri?.let { uri ->
                if (imageList.size < maxImages) {
                    imageList.add(uri)
                    updateImageAdapter()
                    uploadImage(uri)
                } else {
                    ToastUtils.showShort(this, "最多只能上传${maxImages}张图片")
                }
            }
        }
    }

    override fun getViewBinding(): ActivityFeedbackBinding {
        return ActivityFeedbackBinding.inflate(layoutInflater)
    }

    override fun initViewModel(): FeedbackViewModel {
        return FeedbackViewModel(application)
    }

    override fun initView() {
        // Lets the layout draw behind a transparent status bar and asks for dark status bar icons
        // so they stay visible on a light background.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = true

        binding.titleBar.tvTitle.text = "意见反馈"
        binding.titleBar.root.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        binding.titleBar.btnBack.setOnClickListener { finish() }

        binding.etFeedback.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 300, so 42 characters reads "42/300". It then
                // re-checks whether submit should be enabled.
                val count = s?.length ?: 0
                binding.tvCharCount.text = "$count/300"
                updateSubmitButtonState()
            }
        })

        binding.llUploadImage.setOnClickListener {
            selectFromGallery()
        }

        binding.btnSubmit.setOnClickListener {
            submitFeedback()
        }

        setupImageAdapter()
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    private fun setupImageAdapter() {
        // Three columns match maxImages, so a full set of images fits in one row.
        binding.recyclerViewImages.layoutManager = GridLayoutManager(this, 3)
        // The callback gets the position of the removed image. removeAt returns that Uri, which is
        // the key into the URL map.
        binding.recyclerViewImages.adapter = FeedbackImageAdapter(imageList) { position ->
            // Drops the removed image's own URL, if its upload has added one.
            uploadedImageUrls.remove(imageList.removeAt(position))
            updateImageAdapter()
        }
    }

    private fun updateImageAdapter() {
        binding.recyclerViewImages.adapter?.notifyDataSetChanged()

        // The upload prompt stays until the cap is reached; the grid shows once there is an image.
        if (imageList.isEmpty()) {
            binding.llUploadImage.visibility = View.VISIBLE
            binding.recyclerViewImages.visibility = View.GONE
        } else {
            binding.llUploadImage.visibility = if (imageList.size < maxImages) View.VISIBLE else View.GONE
            binding.recyclerViewImages.visibility = View.VISIBLE
        }
    }

    private fun selectFromGallery() {
        // API 33 and above uses the media-images permission, and lower versions ask for external
        // storage read access.
        val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        if (EasyPermissions.hasPermissions(this, *perms)) {
            imagePickerLauncher.launch("image/*")
        } else {
            // Without the permission, EasyPermissions asks for it with a rationale. On a grant,
            // onPermissionsGranted opens the picker, so the user does not have to tap again.
            EasyPermissions.requestPermissions(
                this,
                "需要存储权限才能选择图片",
                PERMISSION_REQUEST_CODE,
                *perms
            )
        }
    }

    private fun updateSubmitButtonState() {
        // Whitespace-only text counts as empty, the same test that submitFeedback applies before
        // sending.
        val hasContent = binding.etFeedback.text.toString().trim().isNotEmpty()
        binding.btnSubmit.isEnabled = hasContent
        binding.btnSubmit.alpha = if (hasContent) 1f else 0.5f
    }

    private fun uploadImage(uri: Uri) {
        try {
            // Copy the picked image into a cache file so it can be sent as multipart
            val inputStream = contentResolver.openInputStream(uri)
            // The millisecond timestamp gives each copy its own file name in the cache directory.
            val tempFile = File(cacheDir, "feedback_${System.currentTimeMillis()}.jpg")
            val outputStream = FileOutputStream(tempFile)

            // use closes the streams once the copy finishes or throws. Any failure to open or copy
            // lands in the catch below.
            inputStream?.use { input ->
                outputStream.use { output ->
                    input.copyTo(output)
                }
            }

            val requestFile = tempFile.asRequestBody("image/*".toMediaType())
            // Sends the copy under the form field "file", using the cache file's name as the
            // filename.
            val body = MultipartBody.Part.createFormData("file", tempFile.name, requestFile)

            // The disposable is added to the base class's subscriptions. Results are observed on
            // the main thread, so the map write and the toasts run on the UI thread.
            RetrofitClient.apiService.uploadImage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (response.code == 200 && response.data != null) {
                            // A null url still adds an empty entry, so each successful response
                            // adds exactly one entry.
                            uploadedImageUrls[uri] = response.data?.url ?: ""
                        } else {
                            // Reached when the code is not 200 or the response has no data.
                            // Nothing is recorded, so this image's URL is not sent with the
                            // feedback.
                            ToastUtils.showShort(this, "图片上传失败")
                        }
                    },
                    {
                        // Network or parsing errors end here, and no URL is recorded.
                        ToastUtils.showShort(this, "图片上传失败")
                    }
                ).also { subscriptions.add(it) }
        } catch (e: Exception) {
            ToastUtils.showShort(this, "图片处理失败")
        }
    }

    private fun submitFeedback() {
        val content = binding.etFeedback.text.toString().trim()
        if (content.isEmpty()) {
            ToastUtils.showShort(this, "请输入反馈内容")
            return
        }

        // Disabling and relabelling the button blocks a second tap while the request runs. Both
        // result branches below restore it.
        binding.btnSubmit.isEnabled = false
        binding.btnSubmit.text = "提交中..."

        // Sends only the URLs whose uploads have finished by now, as a copy that later uploads and
        // deletions leave alone. Uploads still in flight are not included.
        val request = FeedbackRequest(content, uploadedImageUrls.values.toList())

        RetrofitClient.apiService.submitFeedback(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    binding.btnSubmit.isEnabled = true
                    binding.btnSubmit.text = "提交反馈"

                    // Only code 200 counts as success. Otherwise the server's message is shown, or
                    // a default one when the message is null.
                    if (response.code == 200) {
                        showSuccessDialog()
                    } else {
                        showErrorDialog(response.message ?: "提交失败，请重试")
                    }
                },
                { e ->
                    binding.btnSubmit.isEnabled = true
                    binding.btnSubmit.text = "提交反馈"
                    Log.e("FeedbackActivity", "提交反馈异常", e)
                    showErrorDialog("网络异常，请检查网络连接后重试")
                }
            )
    }

    private fun showSuccessDialog() {
        // The dialog cannot be dismissed by a tap outside or by back, so its button is the only
        // way out, and it closes the activity.
        GenericPromptDialog()
            .setTitle("提交成功")
            .setMessage("感谢您的反馈，我们会认真处理您的建议！")
            .setPositiveButton("确定") {
                finish()
            }
            .setDialogCancelable(false)
            .show(supportFragmentManager, "SuccessDialog")
    }

    private fun showErrorDialog(message: String) {
        GenericPromptDialog()
            .setTitle("提交失败")
            .setMessage(message)
            .setPositiveButton("重试") {
                // Retry calls submitFeedback again, which re-reads the text and the URL map as
                // they are at that moment.
                submitFeedback()
            }
            .setNegativeButton("取消") { }
            .setDialogCancelable(true)
            .show(supportFragmentManager, "ErrorDialog")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Log.d("FeedbackActivity", "权限申请成功: $perms")
        // Only the gallery request code opens the picker.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            imagePickerLauncher.launch("image/*")
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        Log.d("FeedbackActivity", "权限申请被拒绝: $perms")
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Denial only shows a toast, and the user can tap the upload area to be asked again.
            ToastUtils.showShort(this, "需要存储权限才能选择图片")
        }
    }
}
