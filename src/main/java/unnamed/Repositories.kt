/*
 * Models and data access for channels and programs. All data arrives as JSON arrays from paths
 * under ChannelRepository.providerUrl, which must be set before any fetch. Channels are numbered
 * from 1 in list order. Program times are shifted by a per-channel hour offset, filtered, and
 * cached by provider and offset.
 */
package unnamed

import androidx.lifecycle.*
import java.net.URL
import kotlinx.coroutines.*
import org.json.*

data class ChannelCategory(val name: String) {
    companion object {
        fun defaultCategory() = ChannelCategory("")
    }
}

data class Program(val title: String, val start: Long, val end: Long)

class Channel(val number: Int, private val json: JSONObject) {
    val id = json.getLong("id")
    val name: String = json.getString("name")
    /**
     * A missing providerId becomes null.
     */
    val providerId = json.optString("providerId").ifEmpty { null }
    val streamUrl: String = json.getString("streamUrl")
    val isVod = json.optBoolean("vod")

    fun category() = ChannelCategory(json.getString("category"))

    fun guideOffset() = json.optInt("guideOffset")
}

abstract class BaseViewModel : ViewModel()

object ParameterChecks {
    @JvmStatic fun throwParameterIsNull(name: String): Nothing = throw NullPointerException(name)
}

private suspend fun fetchJson(path: String) = withContext(Dispatchers.IO) {
    // A blocking read on the IO dispatcher; network and JSON errors reach the caller.
    val json = JSONArray(URL(ChannelRepository.providerUrl + path).readText())
    List(json.length()) { json.getJSONObject(it) }
}

object ChannelRepository {
    lateinit var providerUrl: String

    /**
     * Every call downloads the list again; the first entry is number 1.
     */
    suspend fun channels() = fetchJson("/channels.json").mapIndexed { index, it -> Channel(index + 1, it) }
}

object ProgramRepository {
    private val cache = HashMap<Pair<String, Int>, List<Program>>()

    fun cachedPrograms(providerId: String, offset: Int) = cache[providerId to offset]

    suspend fun fetchPrograms(providerId: String, offset: Int, from: Long?) =
        fetchJson("/programs/$providerId.json").map {
            // The offset is in hours: an offset of 2 adds 7,200,000 ms to both start and end.
            Program(it.getString("title"), it.getLong("start") + offset * 3_600_000L, it.getLong("end") + offset * 3_600_000L)
        }.filter { from == null || it.end > from }.also { cache[providerId to offset] = it }
}

class FetchPlaybackInfoCoroutine(private val channelId: Long) {
    suspend fun CoroutineScope.execute() = ChannelRepository.channels().find { it.id == channelId }
}

object ChannelSelectionStore : MutableLiveData<Int>() {
    fun observeChannelNumber(): LiveData<Int> = this
}
