package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ColorDialogBuilder {
    private final AlertDialog.Builder builder;

    private ColorDialogBuilder(Context context) {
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
        return this;
    }

    public ColorDialogBuilder setWheelType(ColorWheelView.WheelType wheelType) {
        return this;
    }

    public ColorDialogBuilder setDensity(int density) {
        return this;
    }

    public ColorDialogBuilder setOnColorSelectedListener(ColorSelectedListener listener) {
        return this;
    }

    public ColorDialogBuilder setPositiveButton(String text, ColorClickListener listener) {
        return this;
    }

    public ColorDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public ColorDialogBuilder showColorEdit(boolean show) {
        return this;
    }

    public ColorDialogBuilder setColorEditTextColor(int color) {
        return this;
    }

    public AlertDialog build() {
        return builder.create();
    }
}
