/*
 * Lets a user drag, pinch-scale and twist a view by touch. Every event goes first to a
 * TwoFingerGestureDetector. While a two-finger gesture runs, TransformScaleListener turns focus
 * movement, span ratio and pointer-vector angle into a TransformState, which applyTransform puts
 * on the view. At other times single-pointer moves translate the view directly. The public flags
 * switch each kind of change off, and minScale and maxScale bound the scale.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class ImageTouchListener implements View.OnTouchListener {
    public boolean rotationEnabled = true;
    public boolean translationEnabled = true;
    public boolean scalingEnabled = true;
    public float minScale = 0.5f;
    public float maxScale = 10.f;
    private float lastX;
    private float lastY;
    private int activePointerId = -1;
    private TwoFingerGestureDetector detector = new TwoFingerGestureDetector(
            new TransformScaleListener());

    /**
     * Shifts by a single turn: 190 becomes -170 and -200 becomes 160, while an input of 600 gives
     * 240.
     */
    private static float normalizeAngle(float angle) {
        if (angle > 180.f)
            return angle - 360.f;
        else if (angle < -180.f)
            return angle + 360.f;
        else
            return angle;
    }

    /**
     * Order matters: the pivot moves first, with compensation, so the scale and rotation that
     * follow turn about the gesture focus. The factor multiplies the current scale and is clamped;
     * with scale 8 and a factor of 1.5, the result 12 becomes 10.
     */
    private static void applyTransform(View view, TransformState state) {
        setPivot(view, state.pivotX, state.pivotY);
        translateView(view, state.dx, state.dy);
        float scale = state.scale
                * view.getScaleX();
        scale = Math.max(state.minScaleLimit,
                Math.min(state.maxScaleLimit, scale));
        view.setScaleX(scale);
        view.setScaleY(scale);
        float rotation = normalizeAngle(
                view.getRotation() + state.rotation);
        view.setRotation(rotation);
    }

    private static void translateView(View view, float dx, float dy) {
        float[] vector = new float[]{dx, dy};
        // The delta is in the view's own coordinates, and mapping it through the view matrix turns
        // it into the parent's: a view scaled 2 times moves 20 pixels for a 10-pixel local move.
        view.getMatrix().mapVectors(vector);
        view.setTranslationX(view.getTranslationX() + vector[0]);
        view.setTranslationY(view.getTranslationY() + vector[1]);
    }

    /**
     * Changing the pivot alone would make the view jump, because scale and rotation act around it;
     * the code offsets the translation by how far the local origin moved on screen.
     */
    private static void setPivot(View v, float px, float py) {

        if (v.getPivotX() != px || v.getPivotY() != py) {
            float[] prevPoint = {0.0f, 0.0f};
            v.getMatrix().mapPoints(prevPoint);
            v.setPivotX(px);
            v.setPivotY(py);
            float[] currPoint = {0.0f, 0.0f};
            v.getMatrix().mapPoints(currPoint);
            float dx = currPoint[0] - prevPoint[0];
            float dy = currPoint[1] - prevPoint[1];
            v.setTranslationX(v.getTranslationX() - dx);
            v.setTranslationY(v.getTranslationY() - dy);
        }
    }

    public boolean onTouch(View view, MotionEvent event) {
        this.detector.onTouchEvent(view, event);
        if (this.translationEnabled) {
            int action = event.getAction();
            // Masking with the raw action leaves the plain action codes.
            switch (event.getActionMasked() & action) {
                case MotionEvent.ACTION_DOWN:
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    this.activePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_UP:
                    this.activePointerId = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int pointerIndex = event.findPointerIndex(this.activePointerId);
                    if (pointerIndex != -1) {
                        float currX = event.getX(pointerIndex);
                        float currY = event.getY(pointerIndex);
                        // Drag only when no two-finger gesture runs, since the scale listener
                        // applies its own translation. lastX and lastY stay put because event
                        // coordinates are local to the view and the view follows the finger, so
                        // the offset from the grab point is what is left to move.
                        if (!this.detector.isInProgress()) {
                            translateView(view, currX - this.lastX, currY - this.lastY);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.activePointerId = -1;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The index of the lifted pointer sits in the high bits of the raw action.
                    int pointerIndexLeaving = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (event.getPointerId(pointerIndexLeaving) == this.activePointerId) {
                        int newPointerIndex;
                        // When the tracked pointer lifts, dragging continues with the other of the
                        // first two pointers, and the grab point is rebased to it.
                        if (pointerIndexLeaving == 0) {
                            newPointerIndex = 1;
                        } else {
                            newPointerIndex = 0;
                        }
                        this.lastX = event.getX(newPointerIndex);
                        this.lastY = event.getY(newPointerIndex);
                        this.activePointerId = event.getPointerId(newPointerIndex);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    class TransformScaleListener extends TwoFingerGestureDetector.SimpleScaleListener {
        private VectorPointF startVector;
        private float focusX;
        private float focusY;

        private TransformScaleListener() {
            startVector = new VectorPointF();
        }

        /**
         * The start focus and pointer vector are stored as the fixed reference that onScale
         * measures against.
         */
        public boolean onScaleBegin(View view, TwoFingerGestureDetector detector) {
            this.focusX = detector.getFocusX();
            this.focusY = detector.getFocusY();
            this.startVector.set(detector.getPointerVector());
            return true;
        }

        public boolean onScale(View view, TwoFingerGestureDetector detector) {
            TransformState state = new TransformState();
            state.scale = ImageTouchListener.this.scalingEnabled
                    ? detector.getScaleFactor()
                    : 1.0f;
            // angleBetween normalizes both vectors in place, leaving the start vector and the
            // detector's pointer vector as unit vectors.
            state.rotation = ImageTouchListener.this.rotationEnabled
                    ? VectorPointF.angleBetween(this.startVector, detector.getPointerVector())
                    : 0.0f;
            state.dx = ImageTouchListener.this.translationEnabled
                    ? detector.getFocusX() - this.focusX
                    : 0.0f;
            state.dy = ImageTouchListener.this.translationEnabled
                    ? detector.getFocusY() - this.focusY
                    : 0.0f;
            state.pivotX = this.focusX;
            state.pivotY = this.focusY;
            state.minScaleLimit = ImageTouchListener.this.minScale;
            state.maxScaleLimit = ImageTouchListener.this.maxScale;
            ImageTouchListener.applyTransform(view, state);
            // Returning false makes the detector keep its previous event, so the detector takes
            // its span ratio against that kept event rather than the last move.
            return false;
        }
    }

    class TransformState {
        public float dx;
        public float dy;
        public float maxScaleLimit;
        public float minScaleLimit;
        public float pivotX;
        public float pivotY;
        public float rotation;
        public float scale;

        private TransformState() {
        }
    }
}
