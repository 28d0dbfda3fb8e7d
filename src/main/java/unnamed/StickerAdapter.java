/*
 * Backs a grid or list of stickers held as drawable resource ids, and Glide loads each one into
 * its cell's image view. Cell views are reused through convertView when one is offered.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ralteza.krishnadpmaker.krishnaphotosuit.R;

public class StickerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> stickerIds;

    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        this.context = context;
        this.stickerIds = stickerIds;
    }

    public int getCount() {

        return this.stickerIds.size();
    }

    public Object getItem(int position) {
        return this.stickerIds.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.ralteza_item_sticker, parent, false);
        }
        // The Integer goes to Glide's resource-id load overload, so Glide decodes the drawable and
        // sets it into the view.
        Glide.with(this.context).load(this.stickerIds.get(position)).into((ImageView) view.findViewById(R.id.iv_list_stker));
        return view;
    }
}
