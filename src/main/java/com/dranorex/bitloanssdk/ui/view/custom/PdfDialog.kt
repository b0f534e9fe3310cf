/*
 * Full-screen dialog that shows itself on construction, inflates its layout in onCreate with a
 * loading label, and later renders the Base64 PDF text given to showPdf before revealing the
 * footer and hiding the label.
 */
package com.dranorex.bitloanssdk.ui.view.custom

import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog

import app.R
import app.resources.AppResources
import app.ui.binding.PdfPageBinding

import com.github.barteksc.pdfviewer.PDFView

internal class PdfDialog(context: Context, theme: Int = R.style.LoanPdfDialogStyle)
    : AlertDialog(context, theme) {
    private lateinit var binding: PdfPageBinding

    init {
        window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        window?.setBackgroundDrawableResource(AppResources.dialogBackground)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Showing here runs onCreate, so binding is set before a caller can reach showPdf.
        show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PdfPageBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        binding.pageLabel.setLoading(true)

        binding.actionButton.setOnClickListener {
            dismiss()
        }
        binding.closeButton.setOnClickListener { dismiss() }
    }

    fun showPdf(data: String?) {
        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught and logged; the
            // footer is shown and the label hidden either way.
            val decodedString = Base64.decode(data?.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            val pdfView: PDFView = binding.pdfView
            pdfView.fromBytes(decodedString)?.load()
        } catch (ex: IllegalArgumentException) {
            Log.e("ERROR", "probably corrupt response with code 200")
        }
        binding.footerLayout.visibility = View.VISIBLE
        binding.pageLabel.setLoading(false)
        binding.pageLabel.visibility = View.GONE
    }
}
