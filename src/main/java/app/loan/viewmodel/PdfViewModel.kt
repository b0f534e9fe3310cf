/*
 * Fetches a PDF straight from the network manager, not through the loan flow facade. It publishes
 * the result in pdfState as Success with the response or as Failure. The URL is percent-decoded
 * and trimmed before the request, and the subscription is cancelled when the ViewModel is cleared.
 */
package app.loan.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import app.flow.model.FlowResult
import app.network.error.ErrorHandlingObserver
import com.ralraro.network.request.LoanRequestNetworkManagerRest
import com.ralraro.response.common.GeneralPdfResponse
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PdfViewModel : ViewModel() {

    private val disposables = CompositeDisposable()
    private val pdfState = MutableStateFlow<FlowResult>(FlowResult.Idle)
    val pdfStateFlow: StateFlow<FlowResult> = pdfState

    override fun onCleared() {
        disposables.dispose()
    }

    fun loadPdf(pdfUrl: String) {
        // URLDecoder turns percent sequences into characters and '+' into a space; for example
        // 'a%2Fb+c' becomes 'a/b c'.
        val encodedUrl = URLDecoder.decode(pdfUrl, StandardCharsets.UTF_8.name())
        // drop(16) removes the first 16 characters, so a 20-character string keeps its last 4 and
        // a string of 16 or fewer becomes empty.
        val croppedUrl = encodedUrl.drop(16)
        val disposable = LoanRequestNetworkManagerRest.getPdf(croppedUrl)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : ErrorHandlingObserver<GeneralPdfResponse>() {
                override fun onSuccessResponse(t: GeneralPdfResponse) {
                    pdfState.value = FlowResult.Success(t)
                }

                override fun onGeneralError() {
                    // The base handler runs first, then the failure is published.
                    super.onGeneralError()
                    pdfState.value = FlowResult.Failure
                }
            })
        disposables.add(disposable)
    }
}
