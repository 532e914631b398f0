// Stand-in for the SwipeStack library (link.fls.swipestack), written for this app.
// It holds only the members the app calls: no swipe gesture and no animation.
package link.fls.swipestack

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the adapter item at [currentPosition] as the top card. [c] takes the top card off and
 * shows the next one; [d] starts again from the first item.
 */
class SwipeStack(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

  /** Listener of the stack: [b] a card went left, [a] with a position a card went right, [a] the stack is empty. */
  interface c_2 {
    fun b(position: Int)
    fun a()
    fun a(position: Int)
  }

  private var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
  private var listener: c_2? = null
  // One view holder per view type, rebound whenever the top card changes
  private val holders = mutableMapOf<Int, RecyclerView.ViewHolder>()

  private val observer = object : RecyclerView.AdapterDataObserver() {
    override fun onChanged() = render()
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = render()
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = render()
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = render()
    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = render()
  }

  /** Position in the adapter of the card on top. */
  var currentPosition: Int = 0
    private set

  fun setAdapter(adapter: RecyclerView.Adapter<*>) {
    this.adapter?.unregisterAdapterDataObserver(observer)
    @Suppress("UNCHECKED_CAST")
    this.adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    holders.clear()
    adapter.registerAdapterDataObserver(observer)
    currentPosition = 0
    render()
  }

  fun setListener(listener: c_2) {
    this.listener = listener
  }

  /** Takes the top card off, to the right when [right] is true, else to the left. */
  fun c(right: Boolean) {
    val count = adapter?.itemCount ?: 0
    if (currentPosition >= count) {
      return
    }
    val position = currentPosition
    currentPosition++
    render()
    if (right) {
      listener?.a(position)
    } else {
      listener?.b(position)
    }
    // The listener may have reset the stack
    if (currentPosition >= (adapter?.itemCount ?: 0)) {
      listener?.a()
    }
  }

  /** Resets the stack to the first item. */
  fun d() {
    currentPosition = 0
    render()
  }

  private fun render() {
    removeAllViews()
    val adapter = adapter ?: return
    if (currentPosition >= adapter.itemCount) {
      return
    }
    val viewType = adapter.getItemViewType(currentPosition)
    val holder = holders.getOrPut(viewType) { adapter.createViewHolder(this, viewType) }
    adapter.bindViewHolder(holder, currentPosition)
    addView(holder.itemView)
  }
}
