package unnamed;

import android.content.DialogInterface;

/*
 * Stand-in for the colour picker library's button listener (the library is not served by the
 * registry): gets the picked colour and every colour picked in the dialog.
 */
public interface ColorClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
