package co.belvirex.app.smsoptin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.belvirex.app.R
import co.belvirex.app.models.settings.integrations.attentive.AttentiveIntegration
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.app.utils.repositories.smsoptin.SmsOptInRepository
import co.belvirex.commonui.pokos.BelvirexError

/**
 * Reads the SMS opt-in (Attentive) settings of the current application when created. Without
 * enabled settings it reports an error and stays loading, so there is nothing to show.
 */
class SmsOptInViewModel : ViewModel() {

    private val loading = MutableLiveData(true)
    private val smsOptIn = MutableLiveData<AttentiveIntegration?>()
    private val error = MutableLiveData<BelvirexError>()

    val loadingLiveData: LiveData<Boolean> = loading
    val smsOptInLiveData: LiveData<AttentiveIntegration?> = smsOptIn
    val errorLiveData: LiveData<BelvirexError> = error

    init {
        if (SmsOptInRepository.isEnabled) {
            smsOptIn.value = SmsOptInRepository.attentiveIntegration
            loading.value = false
        } else {
            error.value = BelvirexError(ResourceRepository.getString(R.string.smsoptin_unavailable))
        }
    }
}
