package unnamed;

import android.content.DialogInterface;

public interface ColorClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
