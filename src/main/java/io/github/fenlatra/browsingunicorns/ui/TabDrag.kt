package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.toOffset
import androidx.compose.ui.unit.toSize

// Reorders a tile grid live while a tile is dragged: when the dragged tile's center
// crosses another visible tile, moveTab is asked to put the dragged tab in that tile's slot.
//
// After such a move the drag offset is shifted by the distance between the two slots, and
// further crossings are not checked until the dragged tile's layout offset has reached the
// target slot (awaited). Offsets are integer pixels, so they are compared for equality.
class TabDrag {
    var tab by mutableStateOf<ULong?>(null)
        private set
    var offset by mutableStateOf(Offset.Zero)
        private set
    private var awaited: IntOffset? = null

    fun start(grid: LazyGridState, at: Offset) {
        // A press outside every visible tile starts no drag and leaves the state as it was.
        val hit = grid.layoutInfo.visibleItemsInfo.find {
            Rect(it.offset.toOffset(), it.size.toSize()).contains(at)
        } ?: return
        tab = (hit.key as Long).toULong()
        offset = Offset.Zero
        awaited = null
    }

    fun move(grid: LazyGridState, by: Offset, moveTab: (ULong, ULong) -> Unit) {
        val tab = tab ?: return
        offset += by
        val items = grid.layoutInfo.visibleItemsInfo
        // If the dragged tile has scrolled out of view, no reorder happens.
        val current = items.find { it.key == tab.toLong() } ?: return
        // While a move is pending, hit testing waits until the layout shows the dragged tile in
        // its new slot; drag deltas still accumulate meanwhile.
        if (awaited != null && current.offset != awaited) return
        awaited = null
        val hotPoint = current.offset.toOffset() + offset +
            Offset(current.size.width / 2f, current.size.height / 2f)
        items.find {
            it.key != current.key && Rect(it.offset.toOffset(), it.size.toSize()).contains(hotPoint)
        }?.let { other ->
            moveTab(tab, (other.key as Long).toULong())
            // Keeps the tile under the pointer: moving from a slot at x=0 to one at x=200
            // subtracts 200, cancelling the layout jump.
            offset += (current.offset - other.offset).toOffset()
            awaited = other.offset
        }
    }

    fun stop() {
        tab = null
        offset = Offset.Zero
        awaited = null
    }
}
