/*
 * Follows two pointers through a stream of MotionEvents and derives a focus point, a span, a scale
 * factor and the vector from the first pointer to the second. onTouchEvent tracks the pointer ids
 * and keeps copies of a previous and a current event. It calls onScaleBegin, onScale and
 * onScaleEnd as fingers go down, move and lift, and the getters read what updateState computed
 * from the latest pair. The stream must start with ACTION_DOWN, which clears state, and losing a
 * tracked pointer marks the detector invalid until the next ACTION_DOWN.
 */
package unnamed;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class TwoFingerGestureDetector {
    private final ScaleGestureListener listener;
    private VectorPointF pointerVector;
    private MotionEvent prevEvent;
    /**
     * Copies made with MotionEvent.obtain; reset recycles them.
     */
    private MotionEvent currEvent;
    /**
     * Spans and scaleFactor use -1 to mean not yet computed; the getters fill them lazily.
     */
    private float currSpan;
    private float prevSpan;
    private float focusX;
    private float focusY;
    private float prevVectorX;
    private float prevVectorY;
    private float currVectorX;
    private float currVectorY;
    private long timeDelta;
    private float scaleFactor;
    private float currPressure;
    private float prevPressure;
    private boolean inProgress;
    private int pointerId1;
    private int pointerId2;
    /**
     * Set when the first pointer id was assigned afresh, as on ACTION_DOWN or after a tracked
     * pointer lifted; read when a third pointer arrives, to choose which id stays primary.
     */
    private boolean primaryPointerChanged;
    private boolean invalid;

    public TwoFingerGestureDetector(ScaleGestureListener listener) {
        this.listener = listener;
        this.pointerVector = new VectorPointF();
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        boolean gestureEnded = false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture always starts from cleared state, even if the last one never saw its
            // ACTION_UP.
            reset();
        }
        // Once invalid, every event up to the next ACTION_DOWN is refused with false.
        if (this.invalid)
            return false;
        if (!this.inProgress) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    this.pointerId1 = event.getPointerId(0);
                    this.primaryPointerChanged = true;
                    break;
                case MotionEvent.ACTION_UP:
                    reset();
                    break;
                // A second finger starts the gesture. The current event also serves as the
                // previous one, so the first scale factor is 1 and focus movement is zero.
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (this.prevEvent != null) {
                        this.prevEvent.recycle();
                    }
                    this.prevEvent = MotionEvent.obtain(event);
                    this.timeDelta = 0;
                    int actionIndex = event.getActionIndex();
                    int pointerIndex = event.findPointerIndex(this.pointerId1);
                    this.pointerId2 = event.getPointerId(actionIndex);
                    // If the primary pointer is gone or is the one that just went down, another
                    // pointer, not the new secondary, becomes primary.
                    if (pointerIndex < 0 || pointerIndex == actionIndex) {
                        this.pointerId1 = event.getPointerId(findNewPointerIndex(event, this.pointerId2, -1));
                    }
                    this.primaryPointerChanged = false;
                    updateState(view, event);
                    this.inProgress = this.listener.onScaleBegin(view, this);
                    break;
                default:
                    break;
            }
        } else {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    reset();
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateState(view, event);
                    // onScale runs only while the two pointers' summed pressure stays above 0.67
                    // of its previous value; a drop from 1.0 to 0.6 skips the call. Only a true
                    // result from onScale makes this event the new previous one.
                    if (this.currPressure / this.prevPressure > 0.67f && this.listener
                            .onScale(view, this)) {
                        this.prevEvent.recycle();
                        this.prevEvent = MotionEvent.obtain(event);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.listener.onScaleEnd(view, this);
                    reset();
                    break;
                // A third finger ends the running gesture and starts a new one, with the new
                // finger as secondary.
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.listener.onScaleEnd(view, this);
                    int primaryPointerIdOld = this.pointerId1;
                    int secondaryPointerIdOld = this.pointerId2;
                    reset();
                    this.prevEvent = MotionEvent.obtain(event);
                    // If the primary id was reassigned, it stays primary; otherwise the old
                    // secondary takes over as primary.
                    if (this.primaryPointerChanged) {
                        secondaryPointerIdOld = primaryPointerIdOld;
                    }
                    this.pointerId1 = secondaryPointerIdOld;
                    this.pointerId2 = event.getPointerId(event.getActionIndex());
                    this.primaryPointerChanged = false;
                    if (event.findPointerIndex(this.pointerId1) < 0 || this.pointerId1 == this.pointerId2) {
                        this.pointerId1 = event.getPointerId(findNewPointerIndex(event, this.pointerId2, -1));
                    }
                    updateState(view, event);
                    this.inProgress = this.listener.onScaleBegin(view, this);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    int primaryPointerId;
                    int pointerCount = event.getPointerCount();
                    int actionIndex = event.getActionIndex();
                    int pointerId = event.getPointerId(actionIndex);
                    // With more than two fingers down, a lifted tracked pointer is replaced by an
                    // untracked one and the gesture restarts. A lifted untracked pointer changes
                    // only the stored events.
                    if (pointerCount > 2) {
                        if (pointerId == this.pointerId1) {
                            // For example, with pointers at indices 0, 1 and 2, the secondary at 1
                            // and index 0 lifting, index 2 becomes the new primary.
                            int newPointerIndex = findNewPointerIndex(event, this.pointerId2,
                                    actionIndex);
                            if (newPointerIndex >= 0) {
                                this.listener.onScaleEnd(view, this);
                                this.pointerId1 = event.getPointerId(newPointerIndex);
                                this.primaryPointerChanged = true;
                                this.prevEvent = MotionEvent.obtain(event);
                                updateState(view, event);
                                this.inProgress = this.listener.onScaleBegin(view, this);
                            } else {
                                gestureEnded = true;
                            }
                        } else if (pointerId == this.pointerId2) {
                            int newPointerIndex = findNewPointerIndex(event, this.pointerId1,
                                    actionIndex);
                            if (newPointerIndex >= 0) {
                                this.listener.onScaleEnd(view, this);
                                this.pointerId2 = event.getPointerId(newPointerIndex);
                                this.primaryPointerChanged = false;
                                this.prevEvent = MotionEvent.obtain(event);
                                updateState(view, event);
                                this.inProgress = this.listener.onScaleBegin(view, this);
                            } else {
                                gestureEnded = true;
                            }
                        }
                        // Whatever the branch above did, the lift event becomes both previous and
                        // current, so the next move is measured from here.
                        this.prevEvent.recycle();
                        this.prevEvent = MotionEvent.obtain(event);
                        updateState(view, event);
                    } else {
                        gestureEnded = true;
                    }
                    // Ending leaves one tracked finger down. Focus is set to its position before
                    // onScaleEnd, and after reset it becomes the primary id, marked as changed,
                    // ready for a later second finger.
                    if (gestureEnded) {
                        updateState(view, event);
                        if (pointerId == this.pointerId1) {
                            primaryPointerId = this.pointerId2;
                        } else {
                            primaryPointerId = this.pointerId1;
                        }
                        int pointerIndexEndingGesture = event.findPointerIndex(primaryPointerId);
                        this.focusX = event.getX(pointerIndexEndingGesture);
                        this.focusY = event.getY(pointerIndexEndingGesture);
                        this.listener.onScaleEnd(view, this);
                        reset();
                        this.pointerId1 = primaryPointerId;
                        this.primaryPointerChanged = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Returns the first index that is neither endingPointer nor the index of oldPointerId, or -1
     * if none is left; -1 as endingPointer excludes nothing extra. With two pointers and
     * oldPointerId at index 1, the result is 0.
     */
    private int findNewPointerIndex(MotionEvent event, int oldPointerId, int endingPointer) {
        int pointerCount = event.getPointerCount();
        int targetIndex = event.findPointerIndex(oldPointerId);
        for (int i = 0; i < pointerCount; i++) {
            if (i != endingPointer && i != targetIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Requires prevEvent to be set, because the two pointers are looked up in both events.
     */
    private void updateState(View view, MotionEvent curr) {
        if (this.currEvent != null) {
            this.currEvent.recycle();
        }
        this.currEvent = MotionEvent.obtain(curr);
        this.currSpan = -1.0f;
        this.prevSpan = -1.0f;
        this.scaleFactor = -1.0f;
        this.pointerVector.set(0.0f, 0.0f);
        MotionEvent prev = this.prevEvent;
        int prevPointerIndex1 = prev.findPointerIndex(this.pointerId1);
        int prevPointerIndex2 = prev.findPointerIndex(this.pointerId2);
        int currPointerIndex1 = curr.findPointerIndex(this.pointerId1);
        int currPointerIndex2 = curr.findPointerIndex(this.pointerId2);
        // If any tracked pointer is missing from either event, the stream is marked invalid and a
        // running gesture gets onScaleEnd. The pointer vector stays at zero.
        if (prevPointerIndex1 < 0 || prevPointerIndex2 < 0 || currPointerIndex1 < 0 || currPointerIndex2 < 0) {
            this.invalid = true;
            Log.e("Ralteza_ScaleGestureDetector", "Invalid MotionEvent stream detected.",
                    new Throwable());
            if (this.inProgress) {
                this.listener.onScaleEnd(view, this);
                return;
            }
            return;
        }
        float px0 = prev.getX(prevPointerIndex1);
        float py0 = prev.getY(prevPointerIndex1);
        float px1 = prev.getX(prevPointerIndex2);
        float py1 = prev.getY(prevPointerIndex2);
        float cx0 = curr.getX(currPointerIndex1);
        float cy0 = curr.getY(currPointerIndex1);
        float cx1 = curr.getX(currPointerIndex2);
        float cy1 = curr.getY(currPointerIndex2);
        float cvx = cx1 - cx0;
        float cvy = cy1 - cy0;
        this.pointerVector.set(cvx, cvy);
        this.prevVectorX = px1 - px0;
        this.prevVectorY = py1 - py0;
        this.currVectorX = cvx;
        this.currVectorY = cvy;
        // The focus is the midpoint of the two current pointers: at x 100 and 200 it is 150.
        this.focusX = cx0 + (cvx * 0.5f);
        this.focusY = cy0 + (cvy * 0.5f);
        this.timeDelta = curr.getEventTime() - prev.getEventTime();
        this.currPressure = curr.getPressure(currPointerIndex1) + curr.getPressure(currPointerIndex2);
        this.prevPressure = prev.getPressure(prevPointerIndex1) + prev.getPressure(prevPointerIndex2);
    }

    /**
     * Recycles and drops both event copies and clears the ids and flags; primaryPointerChanged and
     * the derived values are left as they were.
     */
    private void reset() {
        if (this.prevEvent != null) {
            this.prevEvent.recycle();
            this.prevEvent = null;
        }
        if (this.currEvent != null) {
            this.currEvent.recycle();
            this.currEvent = null;
        }
        this.inProgress = false;
        this.pointerId1 = -1;
        this.pointerId2 = -1;
        this.invalid = false;
    }

    public boolean isInProgress() {
        return this.inProgress;
    }

    public float getFocusX() {
        return this.focusX;
    }

    public float getFocusY() {
        return this.focusY;
    }

    /**
     * A current vector of (3, 4) gives a span of 5, which is kept until updateState clears it.
     */
    public float getCurrentSpan() {
        if (this.currSpan == -1.0f) {
            float cvx = this.currVectorX;
            float cvy = this.currVectorY;
            this.currSpan = (float) Math.sqrt((cvx * cvx) + (cvy * cvy));
        }
        return this.currSpan;
    }

    public VectorPointF getPointerVector() {
        return this.pointerVector;
    }

    public float getPrevSpan() {
        if (this.prevSpan == -1.0f) {
            float pvx = this.prevVectorX;
            float pvy = this.prevVectorY;
            this.prevSpan = (float) Math.sqrt((pvx * pvx) + (pvy * pvy));
        }
        return this.prevSpan;
    }

    /**
     * Current span over previous span: spans of 5 and 10 give 0.5, a pinch inward.
     */
    public float getScaleFactor() {
        if (this.scaleFactor == -1.0f) {
            this.scaleFactor = getCurrentSpan() / getPrevSpan();
        }
        return this.scaleFactor;
    }

    /**
     * onScaleBegin's result decides whether the gesture counts as running, and a true result from
     * onScale makes the current event the new previous one.
     */
    public interface ScaleGestureListener {
        boolean onScale(View view, TwoFingerGestureDetector twoFingerGestureDetector);

        boolean onScaleBegin(View view, TwoFingerGestureDetector twoFingerGestureDetector);

        void onScaleEnd(View view, TwoFingerGestureDetector twoFingerGestureDetector);
    }

    public static class SimpleScaleListener implements ScaleGestureListener {
        public boolean onScaleBegin(View v, TwoFingerGestureDetector detector) {
            return true;
        }

        public boolean onScale(View view, TwoFingerGestureDetector detector) {
            return false;
        }

        public void onScaleEnd(View v, TwoFingerGestureDetector detector) {
        }
    }
}
