package unnamed;

/*
 * Stand-in for the colour picker library's listener (the library is not served by the registry):
 * told each colour the wheel picks.
 */
public interface ColorSelectedListener {
    void onColorSelected(int selectedColor);
}
