/*
 * Adapts a FrameItem list, inflating ralteza_item_overlay for each cell and setting its
 * overlay_img to that item's thumbnail resource. The list is kept by reference, not copied.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import ralteza.krishnadpmaker.krishnaphotosuit.R;

/**
 * List adapter of frame thumbnails, one per FrameItem.
 */
public class FrameAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FrameItem> frames;

    public FrameAdapter(Context context, ArrayList<FrameItem> frames) {
        this.context = context;
        this.frames = frames;
    }

    public int getCount() {
        return frames.size();
    }

    public Object getItem(int position) {
        return frames.get(position);
    }

    public long getItemId(int position) {
        // The position is the id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is only refilled; callers that pass null, as HorizontalListView's
        // rebuild does, get a new inflation each time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ralteza_item_overlay, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.overlay_img)).setImageResource(frames.get(position).getThumbRes());
        return convertView;
    }
}
