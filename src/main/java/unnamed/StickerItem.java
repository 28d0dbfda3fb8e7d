package unnamed;

/**
 * Pairs a drawable resource id with an order value. OverlayAdapter decodes the id.
 */
public class StickerItem {

    int resId;
    int order;

    public StickerItem(int resId,int order)
    {
        this.resId = resId;
        this.order = order;
    }

    public int getResId() {
        return  resId;
    }

    public int getOrder() {
        return order;
    }
}
