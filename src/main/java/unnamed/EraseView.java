package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class EraseView extends ImageView {
    private Bitmap bitmap;
    private int offset;

    public EraseView(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setMODE(int mode) {
    }

    public void setEraseEnabled(boolean enabled) {
    }

    public void setRadius(int radius) {
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
    }

    public void undo() {
    }

    public void redo() {
    }

    public Bitmap getFinalBitmap() {
        return bitmap;
    }
}
