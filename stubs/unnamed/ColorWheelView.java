package unnamed;

import android.content.Context;
import android.view.View;

public class ColorWheelView extends View {
    public enum WheelType {
        FLOWER, CIRCLE
    }

    public ColorWheelView(Context context) {
        super(context);
    }
}
