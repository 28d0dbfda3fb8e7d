package unnamed;

/**
 * Holds a frame's thumbnail and its full picture, as drawable resource ids.
 */
public class FrameItem {
    int thumbRes;
    int frameRes;

    public FrameItem(int thumbRes,int frameRes)
    {
        this.thumbRes = thumbRes;
        this.frameRes = frameRes;
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public int getFrameRes() {
        return frameRes;
    }
}
