/*
 * Plays one channel, picked by id from the arguments, and shows its number and program list. On
 * view creation it first wires the LiveData observers, then, in a view-lifecycle coroutine, looks
 * the channel up, records its number in ChannelSelectionStore, starts the stream and asks the view
 * model for programs. The channel panel is shown at once and again on every video tap. Each show
 * cancels the previous hide job and starts a new HidePlayerChannelsCoroutine, so only the latest
 * tap's timer can hide the panel.
 */
package ar.zalvilin.monstertivi.player.ui

import android.os.Bundle
import android.view.View
import android.widget.*
import androidx.fragment.app.Fragment
import androidx.lifecycle.*
import ar.zalvilin.monstertivi.R
import kotlinx.coroutines.*
import unnamed.*

class PlayerHostFragment : Fragment(R.layout.fragment_player) {
    var isChannelsShown = false
    private var hideJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val model = ViewModelProvider(this).get(PlayerProgramsViewModel::class.java)
        val video = view.findViewById<VideoView>(R.id.videoView)
        video.setOnClickListener { showPlayerChannels() }
        model.channelNumber.observe(viewLifecycleOwner) { view.findViewById<TextView>(R.id.tvNumber).text = "$it" }
        model.programs.observe(viewLifecycleOwner) { data ->
            view.findViewById<TextView>(R.id.tvPrograms).text =
                data.programs.joinToString("\n", "${data.channel.name}\n") { it.title }
        }
        val arguments = requireArguments()
        viewLifecycleOwner.lifecycleScope.launch {
            // If no channel has this id, the coroutine ends here: nothing plays and the selection
            // store keeps its old number.
            val channel = with(FetchPlaybackInfoCoroutine(arguments.getLong("channelId"))) { execute() } ?: return@launch
            ChannelSelectionStore.value = channel.number
            video.setVideoPath(channel.streamUrl)
            video.start()
            model.loadPrograms(channel.number, channel, false, arguments.getBoolean("forceReload"))
        }
        showPlayerChannels()
    }

    fun showPlayerChannels() {
        isChannelsShown = true
        requireView().findViewById<View>(R.id.channelPanel).visibility = View.VISIBLE
        hideJob?.cancel()
        hideJob = viewLifecycleOwner.lifecycleScope.launch { HidePlayerChannelsCoroutine(this@PlayerHostFragment).execute() }
    }

    fun hidePlayerChannels() {
        isChannelsShown = false
        requireView().findViewById<View>(R.id.channelPanel).visibility = View.GONE
    }
}
