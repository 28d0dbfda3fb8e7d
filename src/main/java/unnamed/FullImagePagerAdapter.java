/*
 * Feeds a ViewPager with one page per image path, and Glide loads each picture with a placeholder
 * shown until it arrives. A page is inflated fresh when the pager asks for it and removed again
 * when the pager discards it.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ralteza.krishnadpmaker.krishnaphotosuit.R;

public class FullImagePagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<String> imagePaths = new ArrayList<>();

    public FullImagePagerAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the inflated item roots.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The page is inflated without attaching it, then added to the container below, since the
        // pager expects instantiateItem to add its own page.
        View page = inflater.inflate(R.layout.ralteza_item_fullimage, container, false);
        ImageView imageView = (ImageView) page.findViewById(R.id.ivimage);
        Glide.with(context).load(imagePaths.get(position)).placeholder(R.drawable.idea_thumb).into(imageView);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned.
        container.removeView((View) object);
    }
}
