/*
 * Reads and writes Gson-serialised static data, either from the app's bundled assets under the
 * static folder or from a copy in the app's private files directory. loadFromLocalStorage prefers
 * the private copy. It falls back to the asset of the same name when that copy is missing,
 * unreadable or parses to null. Both loaders set the success flag on any result they return, and
 * saveToLocalStorage writes the copy that later reads pick up.
 */
package com.dranorex.amloginuisdk.staticData

import android.content.Context
import android.util.Log
import java.io.File

internal class StaticFileHelper {

    private fun readAssetFile(
        context: Context,
        fileName: String
    ): String? {
        var result: String? = null
        try {
            val `is` = context.assets.open(fileName)
            // The buffer is sized from available() and filled by a single read call. Any exception
            // leaves the result null.
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            result = String(buffer, Charsets.UTF_8)
        } catch (e: java.lang.Exception) {
        }

        Log.e("ASSETS STORAGE CACHE", result.toString())

        return result
    }

    fun <T : q2.l.b.f.StaticFileResponse> loadFromAssets(context: Context, fName: String, clazz: Class<T>): T? {
        return try {
            val content = readAssetFile(context, "static/$fName")

            // Null or empty content yields null without calling Gson. A Gson parse error is caught
            // below and also yields null.
            content?.takeIf { it.isNotEmpty() }?.let {
                com.google.gson.Gson().fromJson(it, clazz)?.apply { isSuccess = true }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    fun <T : q2.l.b.f.StaticFileResponse> loadFromLocalStorage(
        context: Context,
        fileName: String,
        clazz: Class<T>
    ): T? {
        // newInstance needs an accessible no-argument constructor on T. The instance is replaced
        // by the parsed value once the file has been opened.
        var result: T? = clazz.newInstance()
        var source: okio.BufferedSource? = null
        try {
            source = okio.Okio.buffer(okio.Okio.source(File(context.filesDir, fileName)))
            source?.let { result = com.google.gson.Gson().fromJson(it.readUtf8(), clazz) }
            Log.e("LOCAL STORAGE CACHE", result.toString())
        } catch (e: Exception) {
            // A missing or unreadable local copy falls back to the bundled asset
            return loadFromAssets(context, fileName, clazz)
        } finally {
            source?.close()
        }
        // Gson returns null for empty input, so an empty local file also falls back to the asset.
        return result?.apply { isSuccess = true } ?: loadFromAssets(context, fileName, clazz)
    }

    fun <T> saveToLocalStorage(context: Context, fileName: String, data: T) {
        var sink: okio.BufferedSink? = null
        try {
            // The JSON is written as UTF-8 bytes, and opening the sink truncates an existing file,
            // so each save replaces the previous copy. Any failure is swallowed, so the caller
            // gets no error.
            val stringData = com.google.gson.Gson().toJson(data)!!.toByteArray()
            val file = File(context.filesDir, fileName)
            file?.apply {
                exists()
                createNewFile()
                sink = okio.Okio.buffer(okio.Okio.sink(this))
                sink?.write(stringData)
                sink?.close()
            }
        } catch (e: Exception) {
        } finally {
            sink?.close()
        }

    }

}
