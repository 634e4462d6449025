/*
 * Holds the program guide for the channel selected in the player and exposes it, along with the
 * selected channel number, as LiveData. Each load cancels the previous one and fills the programs
 * LiveData from the provider's cache or, failing that, from a fetch. A channel without a provider
 * id gets an empty list.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PlayerProgramsViewModel : BaseViewModel() {
    private val _programs =
        MutableLiveData<ProgramsData>()
    val programs: LiveData<ProgramsData>
        get() = _programs
    private val _channelNumber = ChannelSelectionStore.observeChannelNumber()
    val channelNumber: LiveData<Int>
        get() = _channelNumber
    private var currentChannel: Channel? = null
    private var loadJob: Job? = null

    init {
        // The no-op forever observer keeps the store's channel number LiveData active, and
        // onCleared does not remove it.
        _channelNumber.observeForever { }
    }

    fun loadPrograms(
        number: Int,
        channel: Channel,
        withDelay: Boolean,
        forceReload: Boolean,
    ) {
        val currentChannel = currentChannel
        // A channel counts as the same only when its id, name and category all match the last one
        // requested.
        val isSameChannel =
            (currentChannel != null && currentChannel.id == channel.id) &&
                (currentChannel.name == channel.name) &&
                (currentChannel.category() == channel.category())
        // Skip reloading when the channel is unchanged
        if (isSameChannel && !forceReload) {
            return
        }
        this.currentChannel = channel
        loadJob?.cancel()
        loadJob =
            GlobalScope.launch(Dispatchers.Main.immediate) {
                // The 200 ms pause applies only after programs have been shown once, so the first
                // load runs at once.
                if (withDelay && _programs.value != null) {
                    delay(200)
                }
                val providerId = channel.providerId
                if (providerId == null) {
                    _programs.value = ProgramsData(number, channel, emptyList())
                    return@launch
                }
                ProgramRepository.cachedPrograms(providerId, channel.guideOffset())?.let {
                    _programs.value = ProgramsData(number, channel, it)
                    return@launch
                }
                val programs =
                    ProgramRepository.fetchPrograms(
                        providerId,
                        channel.guideOffset(),
                        null,
                    )
                // Drops the result if a newer call cancelled this job while the fetch was running.
                if (isActive) {
                    _programs.value = ProgramsData(number, channel, programs)
                }
            }
    }

    override fun onCleared() {
        loadJob?.cancel()
    }

    data class ProgramsData(
        val number: Int,
        val channel: Channel,
        val programs: List<Program>,
    )
}
