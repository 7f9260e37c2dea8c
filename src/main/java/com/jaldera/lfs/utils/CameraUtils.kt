package com.jaldera.lfs.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.jaldera.lfs.data.bean.CompositionItem
import java.io.File
import java.io.IOException

/**
 * The app's photo album: saving, listing and deleting its photos, and the composition kept in
 * each photo's EXIF UserComment.
 */
object CameraUtils {
    private const val TAG = "CameraUtils"

    /** The album that the camera saves into and the photo screens list. */
    private const val APP_ALBUM = "PicPhotoApp"

    /**
     * Saves JPEG bytes as fileName in Pictures/albumName through MediaStore and returns the new
     * photo's uri, or null if it could not be saved.
     */
    @Suppress("DEPRECATION")
    fun saveImageToAlbum(context: Context, data: ByteArray, fileName: String, albumName: String): Uri? {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$albumName")
                // Hidden from other apps until the bytes are written.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            } else {
                val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName)
                dir.mkdirs()
                put(MediaStore.Images.Media.DATA, File(dir, fileName).absolutePath)
            }
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        return try {
            val output = resolver.openOutputStream(uri) ?: throw IOException("No output stream for $uri")
            output.use { it.write(data) }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val published = ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) }
                resolver.update(uri, published, null, null)
            }
            uri
        } catch (e: IOException) {
            // The half-made entry is removed so the album never lists an empty photo.
            resolver.delete(uri, null, null)
            Log.e(TAG, "Saving $fileName failed", e)
            null
        }
    }

    /**
     * Writes comment into the photo's EXIF UserComment. The tag holds ASCII here, so any other
     * character is written as a \uXXXX escape, which a JSON reader (the comment is JSON) turns
     * back into the same text.
     */
    fun writeUserCommentToImage(context: Context, uri: Uri, comment: String): Boolean {
        val ascii = buildString {
            comment.forEach { c -> if (c.code < 0x80) append(c) else append("\\u").append(c.code.toString(16).padStart(4, '0')) }
        }
        // The photo is edited as a copy in the cache and written back whole, so this works with
        // any provider's streams.
        val resolver = context.contentResolver
        val copy = File.createTempFile("exif", ".jpg", context.cacheDir)
        return try {
            val input = resolver.openInputStream(uri) ?: return false
            input.use { source -> copy.outputStream().use { source.copyTo(it) } }
            val exif = ExifInterface(copy.path)
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, ascii)
            exif.saveAttributes()
            val output = resolver.openOutputStream(uri, "wt") ?: return false
            output.use { target -> copy.inputStream().use { it.copyTo(target) } }
            true
        } catch (e: IOException) {
            Log.e(TAG, "Writing the comment of $uri failed", e)
            false
        } finally {
            copy.delete()
        }
    }

    /**
     * The photo's EXIF UserComment, or null when it has none or can't be read.
     */
    fun getUserCommentFromImage(context: Context, uri: Uri): String? {
        return try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                ExifInterface(input).getAttribute(ExifInterface.TAG_USER_COMMENT)
            }
        } catch (e: IOException) {
            Log.e(TAG, "Reading the comment of $uri failed", e)
            null
        }
    }

    /**
     * The album's photos, newest first.
     */
    fun getAllAppSavedImages(context: Context): List<Uri> = queryAppAlbum(context).map { it.first }

    /**
     * The album's photos, newest first, each as the composition saved in its comment with its uri
     * and the time it was taken (epoch ms). A photo without a readable composition gives an item
     * with only those two.
     */
    fun getAllAppSavedCompositionItems(context: Context): List<CompositionItem> {
        val gson = Gson()
        return queryAppAlbum(context).map { (uri, date) ->
            val saved = try {
                gson.fromJson(getUserCommentFromImage(context, uri), CompositionItem::class.java)
            } catch (e: JsonParseException) {
                null
            }
            (saved ?: CompositionItem()).copy(uri = uri, date = date)
        }
    }

    /**
     * Deletes the photo and tells whether it was deleted. On Android 10 and later a photo that
     * this app did not create throws RecoverableSecurityException, which carries the user's
     * consent prompt.
     */
    fun deleteImage(context: Context, uri: Uri): Boolean {
        return context.contentResolver.delete(uri, null, null) > 0
    }

    /**
     * The largest box of the given "W:H" ratio that fits in the container, as (width, height). A
     * ratio that can't be read gives the container's own size.
     */
    fun calculatePreviewSize(containerWidth: Int, containerHeight: Int, ratio: String): Pair<Int, Int> {
        val parts = ratio.split(":")
        val ratioWidth = parts.getOrNull(0)?.trim()?.toIntOrNull()
        val ratioHeight = parts.getOrNull(1)?.trim()?.toIntOrNull()
        if (parts.size != 2 || ratioWidth == null || ratioHeight == null || ratioWidth <= 0 || ratioHeight <= 0) {
            return Pair(containerWidth, containerHeight)
        }
        // Wider container than the ratio: the height fills it and the width follows, else the
        // other way round.
        return if (containerWidth.toLong() * ratioHeight > containerHeight.toLong() * ratioWidth) {
            Pair((containerHeight.toLong() * ratioWidth / ratioHeight).toInt(), containerHeight)
        } else {
            Pair(containerWidth, (containerWidth.toLong() * ratioHeight / ratioWidth).toInt())
        }
    }

    /**
     * Uri and time taken (epoch ms) of each photo in Pictures/PicPhotoApp, newest first.
     */
    @Suppress("DEPRECATION")
    private fun queryAppAlbum(context: Context): List<Pair<Uri, Long>> {
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED
        )
        val albumPath = "${Environment.DIRECTORY_PICTURES}/$APP_ALBUM"
        val (selection, selectionArgs) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // MediaStore keeps the folder with a trailing slash.
            "${MediaStore.Images.Media.RELATIVE_PATH} IN (?, ?)" to arrayOf("$albumPath/", albumPath)
        } else {
            "${MediaStore.Images.Media.DATA} LIKE ?" to arrayOf("%/$albumPath/%")
        }
        val sortOrder = "${MediaStore.Images.Media.DATE_TAKEN} DESC, ${MediaStore.Images.Media._ID} DESC"
        val photos = mutableListOf<Pair<Uri, Long>>()
        context.contentResolver.query(collection, projection, selection, selectionArgs, sortOrder)?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val takenColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
            val addedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
            while (cursor.moveToNext()) {
                val uri = ContentUris.withAppendedId(collection, cursor.getLong(idColumn))
                // DATE_TAKEN is in ms; DATE_ADDED, in seconds, stands in where it is missing.
                val taken = cursor.getLong(takenColumn)
                photos.add(uri to if (taken > 0) taken else cursor.getLong(addedColumn) * 1000)
            }
        }
        return photos
    }
}
