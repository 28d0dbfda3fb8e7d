package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class StickerView extends ImageView {
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setInEdit(boolean inEdit) {
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
