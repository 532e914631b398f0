// Stand-in for the SwipeStack library (link.fls.swipestack): the members the app calls, no gestures.
package link.fls.swipestack

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/** Shows the adapter item at [currentPosition] as the top card. */
class SwipeStack(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

  interface Listener {
    fun onSwipedLeft(position: Int)
    fun onStackEmpty()
    fun onSwipedRight(position: Int)
  }

  private lateinit var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
  private var listener: Listener? = null
  // The app's cards have one view type: one view holder, rebound whenever the top card changes
  private var holder: RecyclerView.ViewHolder? = null

  var currentPosition = 0
    private set

  @Suppress("UNCHECKED_CAST")
  fun setAdapter(adapter: RecyclerView.Adapter<*>) {
    this.adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
      override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = render()
      override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = render()
    })
    render()
  }

  fun setListener(listener: Listener) {
    this.listener = listener
  }

  /** Takes the top card off, to the right when [right], and shows the next one. */
  fun swipeTopCard(right: Boolean) {
    val position = currentPosition
    if (position >= adapter.itemCount) return
    currentPosition++
    render()
    if (right) listener?.onSwipedRight(position) else listener?.onSwipedLeft(position)
    // The listener may have reset the stack
    if (currentPosition >= adapter.itemCount) listener?.onStackEmpty()
  }

  /** Starts again from the first item. */
  fun resetStack() {
    currentPosition = 0
    render()
  }

  private fun render() {
    removeAllViews()
    // Only the top card is added here, unlike SwipeStack, which by default also stacks the next
    // cards below it.
    if (currentPosition >= adapter.itemCount) return
    val holder = holder ?: adapter.createViewHolder(this, 0).also { holder = it }
    adapter.bindViewHolder(holder, currentPosition)
    addView(holder.itemView)
  }
}
