/*
 * Saves PDF bytes into the device's Downloads or shares them through a send intent. On Android Q
 * and later, saveAgreement writes through a pending MediaStore Downloads entry by way of the
 * content resolver. On older versions it needs the storage permission and then hands off to
 * saveToDownloads, which writes a plain file. shareAgreement writes a copy under the app cache,
 * exposes it through FileProvider and starts ACTION_SEND. All three build the same date-stamped
 * name, so repeated calls on one day reuse a single name.
 */
package legal.pdf

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.valvinia.payments.base.utils.DateFormatter
import java.io.File
import java.io.FileOutputStream

object AgreementPdf {
    @JvmStatic
    fun Fragment.saveAgreement(context: Context, agreement: ByteArray?): Boolean {
        // False result returned by every path that does not report success.
        val saveState: Boolean = false
        if (agreement != null) {
            // The date follows "Legal Document" with no separator, as day.month.two-digit-year, so
            // the name changes only once per day.
            val fileName: String = "Legal Document" + DateFormatter.formatTimestamp(System.currentTimeMillis(), "dd.MM.yy") + ".pdf"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                // The entry stays pending (hidden) until the bytes are fully written
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                values.put(MediaStore.Downloads.IS_PENDING, 1)
                val collection: Uri?
                collection = context.contentResolver?.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                // If the insert yields no URI, nothing is written and the method falls through to
                // return false.
                collection?.let { uri ->
                    try {
                        context.contentResolver?.openOutputStream(uri)?.use { outputStream ->
                            outputStream.write(agreement)
                            outputStream.flush()
                        }
                        // Clearing first makes the update change only IS_PENDING instead of
                        // writing the display name again.
                        values.clear()
                        values.put(MediaStore.Downloads.IS_PENDING, 0)
                        context.contentResolver?.update(uri, values, null, null)
                        return true
                    } catch (e: Exception) {
                        Log.e("Save", "Unable to save agreement", e)
                        // Removes the half-written pending entry so it does not linger in
                        // Downloads after a failed write.
                        context.contentResolver?.delete(uri, null, null)
                    }
                }

            } else {
                // Below Q, writing to shared storage directly requires WRITE_EXTERNAL_STORAGE at
                // runtime.
                if (ContextCompat.checkSelfPermission(this.requireContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // The grant result arrives later through the fragment's permission callback
                    // with request code 242. This call returns false at once, so saving must be
                    // triggered again after the grant.
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 242)
                    return saveState

                } else {
                    return agreement.saveToDownloads()
                }
            }
        } else {
            Log.e("SaveAgreement", "Unable to save agreement, pdfAsBytes was null")
        }

        return saveState
    }

    // Writes directly into the public Download folder (pre-scoped-storage devices)
    @JvmStatic
    fun ByteArray.saveToDownloads(): Boolean {
        val filename: String = "Legal Document" + DateFormatter.formatTimestamp(System.currentTimeMillis(), "dd.MM.yy") + ".pdf"
        // mkdir creates only this one folder level and its result is ignored, so a failure shows
        // up as an exception in the write below.
        val root: File = File(Environment.getExternalStorageDirectory(), "/Download")
        if (!root.exists()) {
            root.mkdir()
        }
        val pdfFile = File("${Environment.getExternalStorageDirectory()}" + "//Download" + "/${filename}")
        // A file saved earlier the same day has the same name and is replaced.
        if (pdfFile.exists()) {
            pdfFile.delete()
        }
        try {
            FileOutputStream(pdfFile, false).use { outStream ->
                outStream.write(this)
                outStream.flush()
            }
            return true
        } catch (e: Exception) {
            Log.e("SaveAgreement", "Unable to save agreement", e)
        }
        return false
    }

    @JvmStatic
    fun shareAgreement(context: Context, byteArray: ByteArray) {

        val filename: String = "Legal Document" + DateFormatter.formatTimestamp(System.currentTimeMillis(), "dd.MM.yy") + ".pdf"

        // FileProvider.getUriForFile throws IllegalArgumentException unless this cache folder is
        // covered by the provider's configured paths.
        val imagesFolder = File(context.cacheDir, "images")
        imagesFolder.mkdirs()
        val file = File(imagesFolder, filename)
        if (file.exists()) {
            file.delete()
        }
        try {
            FileOutputStream(file).use { pdfTempFile ->
                pdfTempFile.write(byteArray)
            }
        } catch (e: Exception) {
            // A failed write ends the method without starting any share.
            e.printStackTrace()
            return
        }
        // The URI is built only once the cached copy has been fully written.
        val uri: Uri = FileProvider.getUriForFile(context, "com.example.app.fileprovider", file)

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "application/pdf"
        // The read-URI grant lets the receiving app open the content URI. NEW_TASK allows starting
        // from a non-activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.putExtra(Intent.EXTRA_STREAM, uri)

        try {
            // From O onward the send intent is started directly. Older versions wrap it in a
            // chooser titled "Share".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startActivity(intent)
            } else {
                context.startActivity(Intent.createChooser(intent, "Share"))
            }
        } catch (e: Exception) {
            // Covers cases such as no installed app accepting a PDF send, which would otherwise
            // crash.
            Log.e("SharePdf", "Unable to share pdf", e)
        }
    }
}
