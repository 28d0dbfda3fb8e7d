package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid adapter of saved pictures, one square cell per file path, three cells to a row.
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> imagePaths;

    public ImageAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    public int getCount() {
        return imagePaths.size();
    }

    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its size and scale type; only its picture is replaced.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // A third of the screen width, e.g. 360 px cells on a 1080 px wide screen.
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            imageView = new ImageView(context);
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // A quarter of each side is enough for a cell and keeps the grid light on memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        // A 4000x3000 photo thus decodes to 1000x750; a file that cannot be decoded leaves the
        // cell empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position), options));
        return imageView;
    }
}
