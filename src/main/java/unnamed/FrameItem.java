package unnamed;

/**
 * Holds a width and a height, which are read through getters.
 */
public class FrameItem {
    int width;
    int height;

    public FrameItem(int width,int height)
    {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
