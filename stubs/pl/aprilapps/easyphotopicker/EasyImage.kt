// Stand-in for the EasyImage library (pl.aprilapps.easyphotopicker): only the members the app calls.
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import java.io.File
import java.io.IOException

/** Hands a gallery image or the camera's small preview (no FileProvider here) on as a cache file. */
object EasyImage {

  enum class ImageSource { GALLERY, CAMERA_IMAGE }

  private const val REQUEST_GALLERY = 0x1A01
  private const val REQUEST_CAMERA = 0x1A02
  private var cameraFile: File? = null

  private fun galleryIntent() =
      Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)

  fun canOpenGallery(activity: Activity) = galleryIntent().resolveActivity(activity.packageManager) != null

  /**
   * The type argument is ignored in this stub, and every callback gets 0 as its jobId, whereas the
   * library passes the caller's type back to the callback.
   */
  fun openGallery(activity: Activity, type: Int) = activity.startActivityForResult(galleryIntent(), REQUEST_GALLERY)

  /** Opens the camera; its photo goes to a new cache file, [lastCameraFile]. */
  fun openCamera(activity: Activity, type: Int) {
    cameraFile = newFile(activity)
    try {
      activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    } catch (e: ActivityNotFoundException) {
      cameraFile = null
    }
  }

  fun lastCameraFile(context: Context) = cameraFile

  fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity,
      callback: DefaultCallback) {
    val source = when (requestCode) {
      REQUEST_GALLERY -> ImageSource.GALLERY
      REQUEST_CAMERA -> ImageSource.CAMERA_IMAGE
      else -> return
    }
    if (resultCode != Activity.RESULT_OK) return callback.onCanceled(source, 0)
    try {
      val file = if (source == ImageSource.GALLERY) copyPicked(activity, data) else cameraPhoto(data)
      callback.onImagesPicked(listOf(file), source, 0)
    } catch (e: Exception) {
      callback.onImagePickerError(e, source, 0)
    }
  }

  private fun copyPicked(activity: Activity, data: Intent?): File {
    val uri = data?.data ?: throw IOException("No image was returned")
    val file = newFile(activity)
    (activity.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")).use { input ->
      file.outputStream().use { input.copyTo(it) }
    }
    return file
  }

  private fun cameraPhoto(data: Intent?): File {
    val file = cameraFile ?: throw IOException("No camera file was remembered")
    val bitmap = data?.extras?.get("data") as? Bitmap ?: throw IOException("The camera returned no image")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return file
  }

  private fun newFile(context: Context): File {
    val dir = File(context.cacheDir, "EasyImage")
    if (!dir.isDirectory && !dir.mkdirs()) throw IOException("Cannot create $dir")
    return File(dir, "image_${System.currentTimeMillis()}.jpg")
  }
}

abstract class DefaultCallback {
  open fun onImagePickerError(ex: Exception?, source: EasyImage.ImageSource?, jobId: Int) {}
  abstract fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, jobId: Int)
  open fun onCanceled(source: EasyImage.ImageSource?, jobId: Int) {}
}
