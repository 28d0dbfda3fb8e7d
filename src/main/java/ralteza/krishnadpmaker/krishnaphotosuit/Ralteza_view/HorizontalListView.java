/*
 * Places every adapter item side by side in one row and scrolls by moving each child's left edge
 * to minus offset, instead of using the View's own scroll. A data change, a new adapter or a
 * change of bounds marks the row for a rebuild in onLayout. The rebuild makes and measures all
 * children and adds their widths into contentWidth. Drags go through the gesture detector straight
 * to scrollTo, which clamps offset and places the children again. Flings run in the Scroller,
 * which computeScroll polls each animation frame.
 */
package ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its items out in one row and scrolls sideways with drag and fling. A tap on an
 * item reports it through the item click listener. Every item is made once per data change, which
 * suits the short lists of thumbnails it shows.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Set by the observer and by setAdapter; onLayout clears it once it has rebuilt the children.
     */
    private boolean dataChanged;
    /**
     * How many pixels the row is scrolled left; scrollTo keeps it within 0 to maxOffset().
     */
    private int offset;
    /**
     * Sum of the children's measured widths from the last rebuild.
     */
    private int contentWidth;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    /**
     * Only marks the row and asks for layout, so the rebuild happens once, in onLayout.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling, so the finger takes over at the current
                // offset.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the old x minus the new x, so a finger moving left raises offset:
                // at offset 100, a 30 px move left gives scrollTo(130).
                scrollTo(offset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a rightward fling must lower offset; the fling
                // is kept between 0 and maxOffset().
                scroller.fling(offset, 0, (int) -velocityX, 0, 0, maxOffset(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A child's index is its adapter position, because onLayout adds one child per
                // position in order; only x is tested.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unhooks the old adapter so its changes no longer trigger a rebuild.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter starts at the left end.
        offset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // Bounds changes also rebuild, because child heights are taken from the row height;
        // getView gets no recycled view, so each item is made again.
        if (dataChanged || changed) {
            dataChanged = false;
            removeAllViewsInLayout();
            contentWidth = 0;
            int height = bottom - top;
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Children with no params fill the row height and choose their own width.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
                // Width is exact when params give a positive width, otherwise unspecified; height
                // is exact, at the params height if positive, else at the row height.
                child.measure(params.width > 0
                                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(params.height > 0 ? params.height : height,
                                MeasureSpec.EXACTLY));
                contentWidth += child.getMeasuredWidth();
            }
        }
        placeChildren();
    }

    private int maxOffset() {
        // For example, 900 px of content in a 400 px view gives 500; content narrower than the
        // view gives 0, so the row can't scroll.
        return Math.max(0, contentWidth - getWidth());
    }

    private void scrollTo(int newOffset) {
        offset = Math.max(0, Math.min(maxOffset(), newOffset));
        placeChildren();
    }

    private void placeChildren() {
        int x = -offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child sits at the top and keeps its measured size.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the fling is still moving; asking for the next
        // frame makes computeScroll run again.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDown returns true, so the detector keeps receiving the rest of each gesture.
        return gestureDetector.onTouchEvent(event);
    }
}
