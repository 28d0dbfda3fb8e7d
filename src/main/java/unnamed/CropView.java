package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CropView extends View {
    public static List<PointF> points = new ArrayList<>();

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        points = new ArrayList<>();
    }

    public static boolean getMode() {
        return true;
    }
}
