/*
 * Serves a grid whose items come from the activity passed in; each cell shows the bitmap decoded
 * from its item's resource id. Cells are inflated once and reused. Each getView call decodes the
 * bitmap again, at full resource size, on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_PoliceSuitActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.R;

/**
 * Grid adapter of overlay thumbnails, each decoded from the drawable resource id of a ThumbnailItem.
 */
public class OverlayAdapter extends BaseAdapter
{
    Context context;
    ArrayList<ThumbnailItem> overlays;
    private int gridColumns = 4;

    /**
     * The list is raw-typed. Its elements must be ThumbnailItem, or getView fails with a
     * ClassCastException.
     */
    public OverlayAdapter(Ralteza_PoliceSuitActivity activity, ArrayList overlays)
    {
        this.context = activity;
        this.overlays = overlays;
    }
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    public int getCount() {
        return this.overlays.size();
    }

    public Object getItem(int position) {
        return this.overlays.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflating with a null parent means the item root's layout_ attributes are dropped.
            convertView = inflater.inflate(R.layout.ralteza_item_overlay, null);
        }
        ((ImageView) convertView.findViewById(R.id.overlay_img))
                .setImageBitmap(BitmapFactory
                        .decodeResource(this.context
                                .getResources(), this.overlays.get(position).getResId()));
        return convertView;
    }
}
