/*
 * Shows the chosen category's images full screen in a swipeable pager and lets the user download
 * the visible one, then share it, set it as wallpaper or pass it to a "Set as" chooser. It reads
 * three statics of Ralteza_IdeaGridActivity: imageUrls feeds the pager adapter, selectedPosition
 * picks the first page, and categoryTitle names the saved files. Each page maps to a file named
 * categoryTitle_position.jpeg in a folder named after the app on external storage, and the page
 * listener keeps imageFile pointing at it. ImageDownloadTask fetches the URL off the UI thread and
 * writes that file, and the share, wallpaper and set-as buttons act only when the file exists.
 */
package ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import ralteza.krishnadpmaker.krishnaphotosuit.R;

import unnamed.FullImagePagerAdapter;
import android.support.v7.app.AppCompatActivity;

public class Ralteza_IdeaFullImageActivity extends AppCompatActivity
{
    ImageView downloadButton,shareButton,wallpaperButton,setProfileButton,backButton;
    /**
     * Read from the launching Intent. The buttons below work from imageFile, not from this value.
     */
    String imagePath;
    ViewPager pager;
    /**
     * File for the current page. It is reassigned on every page change, so the click handlers read
     * whatever value it holds at click time.
     */
    File imageFile;
    String imageFileName;
    /**
     * Page index used in the file name. It starts at selectedPosition and then follows the pager
     * listener.
     */
    int currentPosition;
    /**
     * Last bitmap returned by ImageDownloadTask. It is null when the file already existed or the
     * download failed.
     */
    Bitmap downloadedBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ralteza_idea_fullimage);
        imagePath = getIntent().getStringExtra("imagePath");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pager=(ViewPager)findViewById(R.id.pager);
        // The pages come from the grid's static URL list. The download button later indexes that
        // same static field by the pager's current item.
        pager.setAdapter(new FullImagePagerAdapter(Ralteza_IdeaFullImageActivity.this,Ralteza_IdeaGridActivity.imageUrls));
        pager.setCurrentItem(Ralteza_IdeaGridActivity.selectedPosition);
        currentPosition=Ralteza_IdeaGridActivity.selectedPosition;

        // The folder sits on external storage and takes its name from the app_name string. The
        // result of mkdir is ignored, so if the folder is missing, the write in saveBitmap throws
        // and only prints the exception.
        final File imageDir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        if (!imageDir.exists())
        {
            imageDir.mkdir();
        }
        // Example: the title "Love DP" at position 3 gives "Love DP_3.jpeg".
        imageFileName = Ralteza_IdeaGridActivity.categoryTitle+"_"+currentPosition+ ".jpeg";
        imageFile = new File(imageDir, imageFileName);


        downloadButton=(ImageView)findViewById(R.id.ivdownload);
        backButton=(ImageView)findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });



        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition=position;
                imageFileName = Ralteza_IdeaGridActivity.categoryTitle+"_"+currentPosition+ ".jpeg";
                imageFile = new File(imageDir, imageFileName);
            }

            // During a swipe this callback fires repeatedly, with the page at the left of the
            // scroll offset. currentPosition and imageFile therefore follow the drag, not only the
            // settled page.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition=position;
                imageFileName = Ralteza_IdeaGridActivity.categoryTitle+"_"+currentPosition+ ".jpeg";
                imageFile = new File(imageDir, imageFileName);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The URL is taken from pager.getCurrentItem() at click time, while the target file is
        // whatever imageFile the listener last set.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageDownloadTask downloadTask = new ImageDownloadTask();
                // The download runs in the background; its result is stored when it finishes but
                // not used later, as the buttons work from imageFile on disk instead.
                downloadTask.execute(
                        Ralteza_IdeaGridActivity.imageUrls.get(pager.getCurrentItem())
                );

            }
        });


        shareButton=(ImageView)findViewById(R.id.ivshare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The file on disk is the only sign of a finished download; without it the user is
                // told to download first.
                if(imageFile.exists())
                {
                try
                {
                    // Scanning adds the file to the media store, so the callback receives a Uri to
                    // share. The chooser opens only after the scan completes, with the path as the
                    // text extra and the Uri as the stream.
                    MediaScannerConnection.scanFile(Ralteza_IdeaFullImageActivity.this, new String[]{imageFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri)
                        {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, path);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            startActivity(Intent.createChooser(shareIntent, "Share Video"));
                        }
                    });
                } catch (Exception e)
                {
                    Toast.makeText(Ralteza_IdeaFullImageActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }
                else
                {
                    Toast.makeText(Ralteza_IdeaFullImageActivity.this, "First Download Image", Toast.LENGTH_SHORT).show();

                }
            }
        });

        wallpaperButton=(ImageView)findViewById(R.id.ivwallpaper);
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                if(imageFile.exists())
                {
                    try
                    {
                        // Runtime errors from decoding or setting the wallpaper reach this catch.
                        // An IOException is handled inside setWallpaper itself.
                        setWallpaper(imageFile.getAbsolutePath());

                    }catch (Exception e)
                    {
                        Toast.makeText(Ralteza_IdeaFullImageActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                }
                else
                {
                    Toast.makeText(Ralteza_IdeaFullImageActivity.this, "First Download Image", Toast.LENGTH_SHORT).show();

                }
            }
        });
        setProfileButton=(ImageView)findViewById(R.id.ivsetprofile);
        setProfileButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(imageFile.exists())
                {

                    try
                    {
                        final String mimeType = "image/jpeg";
                        // ACTION_ATTACH_DATA with a file Uri and a JPEG type lets the user pick an
                        // app that attaches the image somewhere else. The mime type is also passed
                        // as an extra.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setDataAndType(Uri.fromFile(imageFile), mimeType);
                        intent.putExtra("mimeType", mimeType);
                        startActivity(Intent.createChooser(intent, "Set as:"));
                    }catch (Exception e)
                    {
                        Toast.makeText(Ralteza_IdeaFullImageActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                }
                else {
                    Toast.makeText(Ralteza_IdeaFullImageActivity.this, "First Download Image", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    /**
     * Decodes the file at full size, sets it as the system wallpaper, then suggests half the
     * screen size as the desired wallpaper dimensions. For a 1080x1920 display that is 540x960.
     * The success toast appears only if setBitmap returns; an IOException is printed and no
     * message reaches the user.
     */
    private void setWallpaper(String imagePath) {
        WallpaperManager wm = WallpaperManager.getInstance(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps full colour. decodeFile returns null for a file it cannot decode.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            wm.setBitmap(bitmap);
            wm.suggestDesiredDimensions(width/2, height/2);
            Toast.makeText(this, "Wallpaper Set Successfully", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Writes the bitmap as quality-100 JPEG to the current imageFile. Errors are only printed. The
     * bitmap must not be null; a failed decode is turned into an error before this is called.
     */
    private void saveBitmap(Bitmap bitmap) {
        try {
            // Opening the stream creates the file. downloadImage calls this only when the file did
            // not already exist.
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * An inner class, so it writes the activity's imageFile through saveBitmap and stores its
     * result in downloadedBitmap. The order is: onPreExecute shows the dialog on the UI thread,
     * doInBackground downloads and saves, and onPostExecute hides the dialog and shows
     * statusMessage.
     */
    public class ImageDownloadTask extends AsyncTask<String,Void,Bitmap> {
        ProgressDialog progressDialog;

        /**
         * Written on the background thread in downloadImage and read in showResult. AsyncTask
         * makes that write visible to onPostExecute.
         */
        String statusMessage;
        /*
            doInBackground(Params... params)
                Override this method to perform a computation on a background thread.
        */
        @Override
        protected Bitmap doInBackground(String...params){
            return downloadImage(params);
        }

        /*
            onPostExecute(Result result)
                Runs on the UI thread after doInBackground(Params...).
        */
        @Override
        protected void onPostExecute(Bitmap result){
            showResult(result);
        }

        /*
            onPreExecute()
                Runs on the UI thread before doInBackground(Params...).
        */
        @Override
        protected void onPreExecute(){
            progressDialog=new ProgressDialog(Ralteza_IdeaFullImageActivity.this);
            progressDialog.setMessage("Downloading....");
            // Not cancelable, so the dialog stays until showResult dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        /*
            Downloads the image at params[0] and saves it to imageFile,
                unless that file already exists.
        */
        protected Bitmap downloadImage(String... params){
            // This is the method to download the image from the url

            HttpURLConnection connection = null;

            // Initialize a new Bitmap object
            Bitmap bitmap = null;

            try{
                // An existing file skips the network entirely. The method then returns null with
                // the status "Already Downloaded".
                if (imageFile.exists())
                {
                    statusMessage= "Already Downloaded";
                }
                else
                {
                    // Initialize a new url
                    URL url = new URL(params[0]);

                    // Get the connection instance
                    connection = (HttpURLConnection) url.openConnection();

                    // Connect to the remote url
                    connection.connect();

                    // Get the input stream from http url connection
                    InputStream inputStream = connection.getInputStream();

                    // Get the bitmap from stream
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    // decodeStream returns null for data it cannot decode. Throwing here sends
                    // that case to the IOException branch, so no file is written and the status
                    // becomes "Download Failed".
                    if (bitmap == null) {
                        throw new IOException("Not an image: " + params[0]);
                    }

                    saveBitmap(bitmap);
                    statusMessage = "Download Sucessfully";
                }

            }catch (MalformedURLException e){
                e.printStackTrace();
                statusMessage = "Download Failed";
            }catch (IOException e){
                e.printStackTrace();
                statusMessage = "Download Failed";
            }finally {
                // connection is still null when the file existed or the URL was malformed, so
                // disconnect runs only for a connection that was opened.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // Returns the decoded bitmap when a new download succeeds and null in every other
            // case.
            return bitmap;
        }

        /*
            Dismisses the progress dialog and shows the download status
        */
        protected void showResult(Bitmap result){

           // Runs on the UI thread through onPostExecute, which is what allows touching the dialog
           // and showing the toast here.
           progressDialog.dismiss();
           downloadedBitmap = result;

            Toast.makeText(Ralteza_IdeaFullImageActivity.this, statusMessage, Toast.LENGTH_SHORT).show();

            super.onPostExecute(result);
        }

    }


}
