/*
 * Supplies a list widget with one row per Typeface, each row showing the same sample text set in
 * that typeface. Rows are inflated once and then reused through convertView, and every getView
 * call rebinds them. getItemId simply returns the position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ralteza.krishnadpmaker.krishnaphotosuit.R;

public class FontPreviewAdapter extends BaseAdapter {
    Context context;
    ArrayList<Typeface> fonts;
    private final String text;
    TextView titleView;

    public long getItemId(int position) {
        return position;
    }

    public FontPreviewAdapter(Context context, ArrayList<Typeface> fonts, String text) {
        this.context = context;
        this.fonts = fonts;
        this.text = text;
    }

    public int getCount() {

        return fonts.size();
    }

    public Object getItem(int position) {
        return fonts.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.ralteza_item_font, parent, false);
        }
        // The field is overwritten on every bind, so it only ever refers to the title of the row
        // bound most recently.
        this.titleView = (TextView) convertView.findViewById(R.id.menu_item_title);
        this.titleView.setText(this.text);
        // Only the typeface differs between rows; the text is the one passed to the constructor.
        this.titleView.setTypeface(this.fonts.get(position));
        System.gc();
        return convertView;
    }

}
