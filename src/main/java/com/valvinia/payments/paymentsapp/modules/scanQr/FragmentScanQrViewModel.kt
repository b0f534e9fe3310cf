/*
 * Starts a QR analysis request through the payment gateway and hands its result to the screen as
 * LiveData.
 */
package com.valvinia.payments.paymentsapp.modules.scanQr

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.valvinia.payments.paymentsapp.modules.scanQr.dataModels.QrAnalyzerRequest
import com.valvinia.payments.paymentsapp.modules.scanQr.dataModels.QrAnalyzerResponse
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.repository.PaymentGateway
import kotlinx.coroutines.Dispatchers

class FragmentScanQrViewModel : ViewModel() {

    val repository = PaymentGateway()

    fun qrAnalyzer(qrAnalyzerRequest: QrAnalyzerRequest): LiveData<ApiResult<QrAnalyzerResponse>> {
        // Each call builds a new LiveData whose block runs on the IO dispatcher once observed and
        // emits a single ApiResult from analyzeQr.
        return liveData(Dispatchers.IO) {
            emit(repository.analyzeQr(qrAnalyzerRequest))
        }
    }
}
