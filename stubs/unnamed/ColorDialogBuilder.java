/*
 * Builds an AlertDialog around a ColorWheelView. Most setters only store options that build()
 * reads, while setTitle and the button setters pass straight to the AlertDialog.Builder. build()
 * wires the wheel's picks into selectedColor, pickedColors and the hex text, which the Ok listener
 * reads. pickedColors is never cleared, so a second build from the same builder keeps the earlier
 * picks.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/*
 * Stand-in for the colour picker library's dialog builder, which the registry does not serve. The
 * dialog holds a ColorWheelView and, with showColorEdit, a field that shows the colour's hex. Ok
 * hands on the last colour picked (the initial colour until one is picked) and every colour
 * picked while the dialog was open.
 */
public class ColorDialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int selectedColor;
    private final ArrayList<Integer> pickedColors = new ArrayList<>();
    private ColorWheelView.WheelType wheelType = ColorWheelView.WheelType.FLOWER;
    private int density = 8;
    private ColorSelectedListener selectedListener;
    private boolean showColorEdit;
    private int colorEditTextColor = 0xFF000000;

    private ColorDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorDialogBuilder with(Context context) {
        return new ColorDialogBuilder(context);
    }

    public ColorDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorDialogBuilder setInitialColor(int color) {
        selectedColor = color;
        return this;
    }

    public ColorDialogBuilder setWheelType(ColorWheelView.WheelType wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    public ColorDialogBuilder setDensity(int density) {
        this.density = density;
        return this;
    }

    public ColorDialogBuilder setOnColorSelectedListener(ColorSelectedListener listener) {
        selectedListener = listener;
        return this;
    }

    public ColorDialogBuilder setPositiveButton(String text, final ColorClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, selectedColor, pickedColors.toArray(new Integer[0]));
            }
        });
        return this;
    }

    public ColorDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public ColorDialogBuilder showColorEdit(boolean show) {
        showColorEdit = show;
        return this;
    }

    public ColorDialogBuilder setColorEditTextColor(int color) {
        colorEditTextColor = color;
        return this;
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }

    public AlertDialog build() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView colorEdit = new TextView(context);
        int size = (int) (200 * context.getResources().getDisplayMetrics().density);
        layout.addView(new ColorWheelView(context, wheelType, density, new ColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                selectedColor = color;
                pickedColors.add(color);
                colorEdit.setText(hex(color));
                if (selectedListener != null) {
                    selectedListener.onColorSelected(color);
                }
            }
        }), new LinearLayout.LayoutParams(size, size));
        if (showColorEdit) {
            colorEdit.setText(hex(selectedColor));
            colorEdit.setTextColor(colorEditTextColor);
            layout.addView(colorEdit, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        builder.setView(layout);
        return builder.create();
    }
}
