/*
 * Reads and writes Gson-serialised responses, with bundled copies under the assets folder static/
 * and saved copies in the app's files directory via Okio. Loaders return null rather than throw
 * for missing or broken files. loadFromStorage falls back to the bundled asset, and any parsed
 * result is marked successful.
 */
package com.dranorex.bitloanssdk.data.source.remote.staticapi

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import app.network.api.ResponseStatus
import java.io.File
import java.io.InputStream
import okio.BufferedSink
import okio.BufferedSource
import okio.Okio

class StaticFileStore {

    /**
     * Reads the whole asset in one read sized by available() and decodes it with the platform
     * charset; any exception leaves null.
     */
    private fun readAsset(
        context: Context,
        fileName: String
    ): String? {
        var content: String? = null
        try {
            val `is`: InputStream = context.assets.open(fileName)
            val buffer = ByteArray(`is`.available())
            `is`.read(buffer)
            `is`.close()

            content = String(buffer)
        } catch (ex: Exception) {
        }
        Log.e("ASSETS STORAGE CACHE", content.toString())
        return content
    }

    fun <T : ResponseStatus?> loadFromAssets(
        context: Context,
        fName: String,
        clazz: Class<T>
    ): T? {
        // "p2p-loan.json" becomes "static/p2p-loan.json". A missing or empty asset returns null,
        // and a parse error is printed and also returns null.
        val path = "static/"
        var response: T? = null
        try {
            val jsonFileString: String? = readAsset(context, "$path$fName")
            if (!(jsonFileString == null || jsonFileString.length <= 0)) {

                response =
                    Gson().fromJson(jsonFileString, clazz)
                response?.let { r ->
                    r.isSuccess = true
                }


            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
        return response
    }

    fun <T : ResponseStatus> loadFromStorage(
        context: Context,
        fileName: String,
        clazz: Class<T>
    ): T? {
        var response: T? = null
        // Needs an accessible no-argument constructor, since this call sits outside the try; the
        // instance is then replaced by the parsed file, or by null on failure.
        response = clazz.newInstance()
        var reader: BufferedSource? = null

        try {

            val file = File(context.filesDir, fileName)
            reader = Okio.buffer(Okio.source(file))
            if (reader != null) {
                // An empty file parses to null, which, like a missing file, leads to the asset
                // fallback below.
                response = Gson().fromJson(reader.readUtf8(), clazz)
            }

            Log.e("LOCAL STORAGE CACHE", response.toString())

        } catch (e: Exception) {
            response = null
        } finally {
            reader?.close()
        }

        if (response == null){
            response = loadFromAssets(context, fileName, clazz)
        }else{
            response.isSuccess = true
        }
        return response

    }

    /**
     * Okio's file sink overwrites any earlier copy, null content is written as JSON null, and any
     * failure is swallowed without a report.
     */
    fun <T> saveToStorage(context: Context, fileName: String, content: T?) {

        var cacheWriter: BufferedSink? = null

        try {
            val jsonString = Gson().toJson(content)
            val data = jsonString.toByteArray()

            val file = File(context.filesDir, fileName)

            file.exists()

            file.createNewFile()

            cacheWriter = Okio.buffer(Okio.sink(file))
            cacheWriter?.write(data)
            cacheWriter?.close()

        } catch (e: Exception) {

        } finally {
            cacheWriter?.close()
        }
    }


}
