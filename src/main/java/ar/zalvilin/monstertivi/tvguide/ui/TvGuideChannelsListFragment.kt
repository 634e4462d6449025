/*
 * Builds the TV guide: a grid of channel rows backed by ChannelsAdapter and fed by the listing
 * LiveData of TvGuideChannelsListViewModel. Setting a category fetches every channel and filters
 * it. applyChannels then pushes the result into the adapter and moves the grid selection to the
 * number held in ChannelSelectionStore. Clicks on a row launch coroutines that open an external
 * player or the in-app player. Focusing a row locks its layouts and key handling while a details
 * panel slides into place.
 */
package ar.zalvilin.monstertivi.tvguide.ui

import android.animation.ObjectAnimator
import android.content.*
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.*
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.*
import androidx.recyclerview.widget.RecyclerView
import ar.zalvilin.core.ui.view.CustomConstraintLayout
import ar.zalvilin.monstertivi.R
import ar.zalvilin.monstertivi.commons.ui.view.CustomVerticalGridView
import ar.zalvilin.monstertivi.player.ui.PlayerHostFragment
import kotlinx.coroutines.*
import unnamed.*

class ProgramsRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    fun setDrawDivider(draw: Boolean) = setBackgroundColor(if (draw) Color.GRAY else Color.TRANSPARENT)
}

class TvGuideChannelsListViewModel : BaseViewModel() {
    val listing = MutableLiveData<Pair<ChannelCategory, List<Channel>>>()

    /**
     * Runs in GlobalScope on the immediate main dispatcher, so the fetch is not cancelled with the
     * view model; the default category matches every channel.
     */
    fun setCategory(category: ChannelCategory) = GlobalScope.launch(Dispatchers.Main.immediate) {
        val all = category == ChannelCategory.defaultCategory()
        // The category is paired with its channels so that the observer can record which category
        // the list belongs to.
        listing.value = category to ChannelRepository.channels().filter { all || it.category() == category }
    }
}

class TvGuideChannelsListFragment : Fragment(R.layout.fragment_tv_guide) {
    var category: ChannelCategory? = null
    var lastChannelSelected = false
    private val adapter = ChannelsAdapter()

    fun viewModel() = ViewModelProvider(this).get(TvGuideChannelsListViewModel::class.java)

    private fun grid() = requireView().findViewById<CustomVerticalGridView>(R.id.vgvChannels)

    private fun launch(block: suspend CoroutineScope.() -> Unit) = viewLifecycleOwner.lifecycleScope.launch(block = block)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        grid().adapter = adapter
        viewModel().listing.observe(viewLifecycleOwner) {
            category = it.first
            applyChannels(it.second)
        }
        // The adapter field outlives the view, so non-null channels mean this view is being
        // recreated, for example after going back from the player, and withDelay is true.
        val withDelay = adapter.state.channels != null
        launch { with(SelectLastChannelCoroutine(this@TvGuideChannelsListFragment, withDelay)) { execute() } }
    }

    fun applyChannels(channels: List<Channel>) {
        adapter.state.channels = channels
        adapter.notifyDataSetChanged()
        // Gives -1 when the store holds no number or the channel is outside this category; in that
        // case the selection stays unchanged.
        val position = channels.indexOfFirst { it.number == ChannelSelectionStore.observeChannelNumber().value }
        // The selection moves only once lastChannelSelected has been set.
        if (lastChannelSelected && position >= 0) grid().selectedPosition = position
    }

    fun openExternalPlayer(channel: Channel, category: ChannelCategory?, link: String, forceReload: Boolean) =
        startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(link), "video/*").putExtra("title", channel.name))

    /**
     * Replaces this fragment inside its own container id and adds the change to the back stack, so
     * back returns to the guide with a recreated view.
     */
    fun playChannel(channelId: Long, forceReload: Boolean) = parentFragmentManager.beginTransaction().replace(
        id, PlayerHostFragment().apply { arguments = bundleOf("channelId" to channelId, "forceReload" to forceReload) },
    ).addToBackStack(null).commit()

    inner class ChannelsAdapter : RecyclerView.Adapter<ChannelsAdapter.ViewHolder>() {
        val state = State()

        // Zero rows until channels are first applied, so binding never sees null channels.
        override fun getItemCount() = state.channels?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.containerView.findViewById<TextView>(R.id.channelName).text = state.channels!![position].name
        }

        inner class State(var channels: List<Channel>? = null)

        inner class ViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
            var isFocusLocked = false

            init {
                val fragment = this@TvGuideChannelsListFragment
                // Read at click time, so the id follows the holder's current position and not its
                // position at creation.
                val channelId = { state.channels!![bindingAdapterPosition].id }
                containerView.setOnClickListener {
                    launch { with(OpenExternalPlayerForVodCoroutine(fragment, channelId(), false)) { execute() } }
                }
                containerView.setOnLongClickListener {
                    launch { with(OpenExternalPlayerCoroutine(fragment, channelId(), false)) { execute() } }
                    true
                }
                // Returning isFocusLocked consumes every key while the lock is set, which blocks
                // D-pad movement away from this row.
                containerView.setOnKeyListener { _, _, _ -> isFocusLocked }
                containerView.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) onFocused() }
            }

            /**
             * Sets the focus lock and both layout locks; nothing in this method clears them. The
             * details slide from their own height to 0: a 120 px panel starts at translationY 120
             * and ends at 0.
             */
            private fun onFocused() {
                isFocusLocked = true
                launch { LockFocusCoroutine(this@ViewHolder).execute() }
                val details = containerView.findViewById<CustomConstraintLayout>(R.id.programDetails)
                // The locked layouts ignore requestLayout, so the heading and the details are not
                // laid out again while the panel moves.
                containerView.findViewById<CustomConstraintLayout>(R.id.heading).isLayoutLocked = true
                details.isLayoutLocked = true
                containerView.findViewById<ProgramsRecyclerView>(R.id.rvPrograms).setDrawDivider(true)
                ObjectAnimator.ofFloat(details, View.TRANSLATION_Y, details.height.toFloat(), 0f)
                    .apply { addListener(PanelAnimationListener(this@ViewHolder, details.height, 0)) }.start()
            }
        }
    }
}
