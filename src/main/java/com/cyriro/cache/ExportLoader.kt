/*
 * Loads the app's content export, preferring a copy downloaded to app storage over the bundled raw
 * resource. call() reads the whole stream as UTF-8, decrypts it when the decrypt_export flag is
 * set, and parses it with Moshi. It then maps the parsed export synchronously and copies the
 * bundled images assets into the image directory. All of this runs inside call(), and the result
 * comes back as an already-completed Single.
 */
package com.cyriro.cache

import android.content.Context
import com.cyriro.model.ImportedExport
import com.cyriro.series7.R
import com.cyriro.shared.Export
import com.cyriro.shared.json.MoshiFactory
import com.cyriro.util.AssetCopier
import com.cyriro.util.ExportDecryptor
import com.cyriro.util.ImageDirectory
import io.reactivex.Single
import okio.Okio
import java.io.File
import java.util.concurrent.Callable

internal class ExportLoader(private val context: Context) : Callable<Single<ImportedExport>> {
    companion object {
        /** Where a content update keeps the downloaded export. */
        fun downloaded(context: Context) = File(context.filesDir, "export.json")
    }

    override fun call(): Single<ImportedExport> {
        val downloaded = downloaded(context)
        val stream = if (downloaded.exists()) downloaded.inputStream() else context.resources.openRawResource(R.raw.export)
        val moshi = MoshiFactory.create()
        val source = Okio.buffer(Okio.source(stream))
        val exportText = source.readUtf8()
        source.close()
        val jsonString = if (context.resources.getBoolean(R.bool.decrypt_export)) {
            ExportDecryptor.decrypt(exportText)
        } else {
            exportText
        }
        // The !! throws if the adapter returns null, so an empty or null JSON body fails the load.
        val export = moshi.adapter(Export::class.java).fromJson(jsonString)!!
        val import = ExportMapper.map(export, false).blockingGet()
        val images = ImageDirectory[context]
        AssetCopier.copy(context.assets, "images", images.path)

        return Single.just(import)
    }
}
