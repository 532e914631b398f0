// Stand-in for the EasyImage library (pl.aprilapps.easyphotopicker), written for this app.
// It holds only the members the app calls.
package pl.aprilapps.easyphotopicker

import java.io.File

/** Receives the outcome of [EasyImage.handleActivityResult]; jobId is the type the picker was opened with. */
abstract class DefaultCallback {

  open fun onImagePickerError(ex: Exception?, source: EasyImage.ImageSource?, jobId: Int) {
  }

  abstract fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, jobId: Int)

  open fun onCanceled(source: EasyImage.ImageSource?, jobId: Int) {
  }
}
