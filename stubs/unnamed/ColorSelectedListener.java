package unnamed;

public interface ColorSelectedListener {
    void onColorSelected(int selectedColor);
}
