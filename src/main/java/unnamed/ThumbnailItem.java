package unnamed;

/**
 * Pairs a thumbnail's drawable resource id with the full picture's. OverlayAdapter decodes the
 * thumbnail.
 */
public class ThumbnailItem {

    /**
     * Both fields are package-visible, so classes in this package can read or change them without
     * the getters.
     */
    int resId;
    int imageId;

    public ThumbnailItem(int resId,int imageId)
    {
        this.resId = resId;
        this.imageId = imageId;
    }

    public int getResId() {
        return  resId;
    }

    public int getImageId() {
        return imageId;
    }
}
