/*
 * Lays out a grid of idea pictures with native ad cells mixed in: positions 0, 7, 14 and so on
 * hold ads, and the six positions after each hold photos. getItemViewType picks the cell type and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder sizes each cell to a square of
 * half the screen width, loads photos with Glide through toPhotoIndex, and starts an ad request
 * for each ad cell. A tapped photo stores its index in the grid activity's static selectedPosition
 * and opens the full-image screen with its path.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_IdeaFullImageActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_IdeaGridActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.R;

public class IdeaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<String> imagePaths;
    private NativeAd nativeAd;
    private LinearLayout adContainer;

    /**
     * View type codes. Both are final with constant initializers, which lets them serve as case
     * labels in the switches below.
     */
    public final int typeGrid = 0;
    public final int typeAd= 1;

    public IdeaGridAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getItemViewType(int position) {

        // Every seventh position, starting at 0, is an ad, matching the blocks of one ad and six
        // photos counted in getItemCount; for example, position 14 is an ad and position 15 a
        // photo.
        if(position % 7 == 0){
            return typeAd;
        }else{
            return typeGrid;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch(viewType) {
            case typeGrid:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ralteza_item_ideagrid, parent, false);
                viewHolder = new ImageViewHolder(v);
                break;
            case typeAd:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ralteza_grid_adview, parent, false);
                viewHolder = new AdViewHolder(v);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ralteza_item_ideagrid, parent, false);
                viewHolder = new ImageViewHolder(v);
                break;

        }
        return viewHolder;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private  ImageView pixelImage;
        private FrameLayout frame;


        public ImageViewHolder(View itemView) {
            super(itemView);
            pixelImage = (ImageView) itemView.findViewById(R.id.img_pixel);
            frame = (FrameLayout) itemView.findViewById(R.id.frm_main);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);

            adContainer = (LinearLayout) itemView.findViewById(R.id.native_ad_container);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Holders are kept from recycling, so a cell whose container has had an ad unit added into
        // it is not handed to a different position.
        holder.setIsRecyclable(false);
        int viewType = getItemViewType(position);
        // The context must be an Activity, or this cast throws; the display width sets the cell
        // size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        // Half the screen width gives square cells; on a 1080-pixel-wide screen each cell is 540
        // by 540.
        int width = displayMetrics.widthPixels / 2;
        switch(viewType){

            case typeGrid:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                imageViewHolder.frame.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
                // Photo positions map to list indices by skipping the ad slots, so position 1
                // loads the first path.
                Glide.with(context).load(imagePaths.get(toPhotoIndex(position))).placeholder(R.drawable.idea_thumb).into(imageViewHolder.pixelImage);
                imageViewHolder.pixelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Because position is final, the listener recomputes the same photo index
                        // when tapped, and the static field is set before the launch.
                        Ralteza_IdeaGridActivity.selectedPosition = toPhotoIndex(position);
                        Intent intent = new Intent(context, Ralteza_IdeaFullImageActivity.class);
                        intent.putExtra("imagePath", imagePaths.get(toPhotoIndex(position)));
                        context.startActivity(intent);
                    }
                });
                break;
            case typeAd:
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                adViewHolder.adContainer.setLayoutParams(new FrameLayout.LayoutParams(width, width));
                // A fresh ad request is made every time an ad cell is bound.
                loadNativeAd(context, adViewHolder.adContainer);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One ad slot leads each run of up to 6 photos. For example, 63 photos take 11 ad slots.
        return imagePaths.size() + (imagePaths.size() + 5) / 6;
    }

    public void loadNativeAd(final Context context, final LinearLayout adContainer) {
        // The field holds the latest request, and each request replaces it.
        nativeAd = new NativeAd(context, AdIds.nativeAdPlacementId);
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                // Each loaded ad is bound into the cell that requested it, even after a newer
                // request has replaced the field.
                bindAdView((NativeAd) ad, adContainer);
            }

            // On failure nothing happens, so the ad cell stays an empty square.
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        nativeAd.loadAd();
    }

    /**
     * Builds the visible ad inside the cell. It inflates the ad_unit layout into the cell's
     * container and adds the AdChoices view. It fills the title, body, social context,
     * call-to-action and sponsored label from the loaded ad, then registers the unit for
     * interaction.
     */
    private void bindAdView(NativeAd ad, LinearLayout adContainer) {
        // Detaches the ad from any views it was registered with before, so it can be registered
        // again below.
        ad.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels / 2;
        // The field this.adContainer is not the parameter: the parameter is the cell's container,
        // while the field takes the new ad unit, which the lookups below search.
        this.adContainer = (LinearLayout) inflater.inflate(
                R.layout.ad_unit, adContainer, false);
        adContainer.addView(this.adContainer);

        LinearLayout adChoicesContainer = this.adContainer
                .findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context,
                ad, true);
        // Index 0 puts the AdChoices view first in its container.
        adChoicesContainer.addView(adChoicesView, 0);

        AdIconView nativeAdIcon = this.adContainer
                .findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = this.adContainer
                .findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = this.adContainer
                .findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = this.adContainer
                .findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = this.adContainer
                .findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = this.adContainer
                .findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) this.adContainer
                .findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // When ad.hasCallToAction() is false the button is INVISIBLE rather than GONE, so it still takes its
        // space in the layout.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction()
                ? View.VISIBLE
                : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The whole unit is registered, with the media and icon views for the creative, while only
        // the title and the button are listed as clickable.
        ad.registerViewForInteraction(this.adContainer, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Subtracts the ad slots up to and including this position's block of 7. For example,
     * position 8 gives 8 / 7 + 1 = 2 and index 6, while position 6 gives index 5.
     */
    public int toPhotoIndex(int position) {
        // Position 1 gives 1 - 1 = 0, the first path; the last position for 63 photos, 73, gives
        // 73 - 11 = 62.
        int adCount = position / 7 + 1;
        return position - adCount;
    }
}
