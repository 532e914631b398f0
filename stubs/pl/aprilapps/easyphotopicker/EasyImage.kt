// Stand-in for the EasyImage library (pl.aprilapps.easyphotopicker), written for this app.
// It holds only the members the app calls.
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Picks an image from a gallery app or takes one with a camera app, and hands the result back as
 * a file in the cache directory through [handleActivityResult].
 *
 * The camera writes straight into its file when the app declares a FileProvider with the
 * authority `<package>.easyimage.fileprovider` covering the cache folder `EasyImage/`; without
 * one, the camera's small preview bitmap is saved into that file instead.
 */
object EasyImage {

  enum class ImageSource { GALLERY, DOCUMENTS, CAMERA_IMAGE }

  private const val REQUEST_GALLERY = 0x1A01
  private const val REQUEST_CAMERA = 0x1A02

  private const val PREFS = "easy_image"
  private const val KEY_CAMERA_FILE = "camera_file"
  private const val KEY_TYPE = "type"
  private const val FOLDER = "EasyImage"

  private fun galleryIntent() = Intent(Intent.ACTION_GET_CONTENT)
      .setType("image/*")
      .addCategory(Intent.CATEGORY_OPENABLE)

  /** Whether some app can pick an image from the gallery. */
  @JvmStatic
  fun a(activity: Activity): Boolean {
    return galleryIntent().resolveActivity(activity.packageManager) != null
  }

  /** Opens the gallery; [type] comes back as the jobId of the callback. */
  @JvmStatic
  fun b(activity: Activity, type: Int) {
    rememberType(activity, type)
    activity.startActivityForResult(galleryIntent(), REQUEST_GALLERY)
  }

  /** Opens the camera, writing to a new file in the cache directory; [type] comes back as the jobId. */
  @JvmStatic
  fun a(activity: Activity, type: Int) {
    rememberType(activity, type)
    val file = newFile(activity, "jpg")
    prefs(activity).edit().putString(KEY_CAMERA_FILE, file.absolutePath).apply()
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    val authority = activity.packageName + ".easyimage.fileprovider"
    if (activity.packageManager.resolveContentProvider(authority, 0) != null) {
      val uri = FileProvider.getUriForFile(activity, authority, file)
      intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    try {
      activity.startActivityForResult(intent, REQUEST_CAMERA)
    } catch (e: ActivityNotFoundException) {
      // No camera app: nothing is opened and the file is never written
      prefs(activity).edit().remove(KEY_CAMERA_FILE).apply()
    }
  }

  /** The file of the last camera request, or null when none is remembered. */
  @JvmStatic
  fun d(context: Context): File? {
    val path = prefs(context).getString(KEY_CAMERA_FILE, null) ?: return null
    return File(path)
  }

  /** Handles the result of a request made here; results of any other request are left alone. */
  @JvmStatic
  fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity,
      callback: DefaultCallback) {
    val source = when (requestCode) {
      REQUEST_GALLERY -> ImageSource.GALLERY
      REQUEST_CAMERA -> ImageSource.CAMERA_IMAGE
      else -> return
    }
    val type = prefs(activity).getInt(KEY_TYPE, 0)
    if (resultCode != Activity.RESULT_OK) {
      callback.onCanceled(source, type)
      return
    }
    try {
      val file = if (source == ImageSource.GALLERY) copyPicked(activity, data) else cameraFile(activity, data)
      callback.onImagesPicked(listOf(file), source, type)
    } catch (e: Exception) {
      callback.onImagePickerError(e, source, type)
    }
  }

  private fun copyPicked(activity: Activity, data: Intent?): File {
    val uri: Uri = data?.data ?: throw IOException("No image was returned")
    val mimeType = activity.contentResolver.getType(uri)
    val extension = mimeType?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: "jpg"
    val file = newFile(activity, extension)
    val input = activity.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
    input.use { source ->
      FileOutputStream(file).use { target -> source.copyTo(target) }
    }
    return file
  }

  private fun cameraFile(activity: Activity, data: Intent?): File {
    val file = d(activity) ?: throw IOException("No camera file was remembered")
    if (!file.exists() || file.length() == 0L) {
      // Without EXTRA_OUTPUT the camera returns only a small bitmap
      val bitmap = data?.extras?.get("data") as? Bitmap ?: throw IOException("The camera returned no image")
      FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }
    return file
  }

  private fun newFile(context: Context, extension: String): File {
    val dir = File(context.cacheDir, FOLDER)
    if (!dir.isDirectory && !dir.mkdirs()) {
      throw IOException("Cannot create $dir")
    }
    return File(dir, "image_${System.currentTimeMillis()}.$extension")
  }

  private fun rememberType(context: Context, type: Int) {
    prefs(context).edit().putInt(KEY_TYPE, type).apply()
  }

  private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
