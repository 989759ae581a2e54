/*
 * Drives three request flows for the reservation screen: submitting a reservation, refreshing the
 * captcha image and sending an SMS code. Each flow is a trigger LiveData switch-mapped onto a
 * ReservationRepository call. Setting a trigger starts a new repository request, and the output
 * LiveData switches to it, dropping the previous source. Requests run only while the matching
 * output LiveData has an active observer.
 */
package com.dratetia.module.usedcartrader.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dratetia.module.usedcartrader.model.ApiResponse
import com.dratetia.module.usedcartrader.model.CaptchaImage
import com.dratetia.module.usedcartrader.model.ReservationResult
import com.dratetia.module.usedcartrader.repository.ReservationRepository

class ReservationViewModel(application: Application) : AndroidViewModel(application) {

    val repository = ReservationRepository(application)

    private val reservationTrigger = MutableLiveData<ReservationTrigger>()
    val reservationLiveData: LiveData<ReservationResult> =
            Transformations.switchMap(reservationTrigger) {
                repository.reserve(
                        pId = it.pId,
                        pCId = it.pCId,
                        name = it.name,
                        phone = it.phone,
                        time = it.time,
                        time_period = it.time_period,
                        captcha = it.captcha)
            }
    private val refreshCaptchaTrigger = MutableLiveData<Unit>()
    val refreshCaptcha: LiveData<ApiResponse<CaptchaImage>> =
            Transformations.switchMap(refreshCaptchaTrigger) {
                repository.getCaptchaImage()
            }

    private val sendSmsTrigger = MutableLiveData<SendSmsTrigger>()
    val sendSms: LiveData<Pair<Boolean, String>> =
            Transformations.switchMap(sendSmsTrigger) {
                repository.sendSms(
                        it.phone,
                        it.captcha,
                        it.imageCode,
                        it.apiTicket)
            }

    fun triggerRefreshCaptcha() {
        // Setting Unit again still dispatches, because setValue does not compare against the old
        // value, so every call fetches a fresh captcha.
        refreshCaptchaTrigger.value = Unit
    }

    fun submitReservation(
            pId: String,
            pCId: String,
            name: String,
            phone: String,
            time: String,
            time_period: String,
            captcha: String? = null,
    ) {
        // Assigning value must happen on the main thread, and the reserve call is not made while
        // reservationLiveData has no observer.
        reservationTrigger.value = ReservationTrigger(pId, pCId, name, phone, time, time_period, captcha)
    }

    fun requestSmsCode(phone: String, captcha: String, imageCode: String?, apiTicket: String?) {
        sendSmsTrigger.value = SendSmsTrigger(phone, captcha, imageCode, apiTicket)
    }
}
