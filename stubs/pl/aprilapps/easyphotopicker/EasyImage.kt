// Stand-in for the EasyImage library (pl.aprilapps.easyphotopicker): only the members the app calls.
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException

/**
 * Picks a gallery image or takes a camera photo and hands it to [handleActivityResult]'s callback
 * as a cache file. The camera returns only its small preview bitmap (no FileProvider here).
 * The type argument is not kept: every callback gets jobId 0.
 */
object EasyImage {

  enum class ImageSource { GALLERY, CAMERA_IMAGE }

  private const val REQUEST_GALLERY = 0x1A01
  private const val REQUEST_CAMERA = 0x1A02
  private const val KEY_CAMERA_FILE = "camera_file"

  private fun galleryIntent() =
      Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)

  /** Whether some app can pick an image from the gallery. */
  fun a(activity: Activity) = galleryIntent().resolveActivity(activity.packageManager) != null

  /** Opens the gallery. */
  fun b(activity: Activity, type: Int) = activity.startActivityForResult(galleryIntent(), REQUEST_GALLERY)

  /** Opens the camera; its photo goes to a new cache file, [d]. */
  fun a(activity: Activity, type: Int) {
    prefs(activity).edit().putString(KEY_CAMERA_FILE, newFile(activity, "jpg").path).apply()
    try {
      activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    } catch (e: ActivityNotFoundException) {
      prefs(activity).edit().remove(KEY_CAMERA_FILE).apply()
    }
  }

  /** The file of the last camera request, or null. */
  fun d(context: Context) = prefs(context).getString(KEY_CAMERA_FILE, null)?.let { File(it) }

  /** Handles the results of requests made here; others are left alone. */
  fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity,
      callback: DefaultCallback) {
    val source = when (requestCode) {
      REQUEST_GALLERY -> ImageSource.GALLERY
      REQUEST_CAMERA -> ImageSource.CAMERA_IMAGE
      else -> return
    }
    if (resultCode != Activity.RESULT_OK) return callback.onCanceled(source, 0)
    try {
      val file = if (source == ImageSource.GALLERY) copyPicked(activity, data) else cameraFile(activity, data)
      callback.onImagesPicked(listOf(file), source, 0)
    } catch (e: Exception) {
      callback.onImagePickerError(e, source, 0)
    }
  }

  private fun copyPicked(activity: Activity, data: Intent?): File {
    val uri = data?.data ?: throw IOException("No image was returned")
    val resolver = activity.contentResolver
    val extension = resolver.getType(uri)?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: "jpg"
    val file = newFile(activity, extension)
    (resolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")).use { input ->
      file.outputStream().use { input.copyTo(it) }
    }
    return file
  }

  private fun cameraFile(activity: Activity, data: Intent?): File {
    val file = d(activity) ?: throw IOException("No camera file was remembered")
    val bitmap = data?.extras?.get("data") as? Bitmap ?: throw IOException("The camera returned no image")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return file
  }

  private fun newFile(context: Context, extension: String): File {
    val dir = File(context.cacheDir, "EasyImage")
    if (!dir.isDirectory && !dir.mkdirs()) throw IOException("Cannot create $dir")
    return File(dir, "image_${System.currentTimeMillis()}.$extension")
  }

  private fun prefs(context: Context) = context.getSharedPreferences("easy_image", Context.MODE_PRIVATE)
}

abstract class DefaultCallback {
  open fun onImagePickerError(ex: Exception?, source: EasyImage.ImageSource?, jobId: Int) {}
  abstract fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, jobId: Int)
  open fun onCanceled(source: EasyImage.ImageSource?, jobId: Int) {}
}
