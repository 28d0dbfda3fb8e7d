/*
 * Builds the URL list for the category chosen in Ralteza_IdeaCatActivity and shows it in a
 * two-column grid. onCreate reads the static selectedCategory, sets categoryTitle and calls
 * loadImages with a folder URL and a count. loadImages fills the static imageUrls and binds a new
 * IdeaGridAdapter. Ralteza_IdeaFullImageActivity later reads imageUrls, selectedPosition and
 * categoryTitle from this class, so these statics are state shared between the screens.
 */
package ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ralteza.krishnadpmaker.krishnaphotosuit.R;

import unnamed.IdeaGridAdapter;
import android.support.v7.app.AppCompatActivity;

public class Ralteza_IdeaGridActivity extends AppCompatActivity {
    /**
     * Shown as the screen title, and reused by the full-image screen to name the files it saves.
     */
    public  static String categoryTitle;
    ImageView backButton;
    TextView titleView;
    RecyclerView recyclerView;

    /**
     * Index of the image the full-image screen opens first. Nothing in this class writes it.
     */
    public static int selectedPosition;
    /**
     * buildImageUrls replaces this list rather than clearing it, so anything still holding the old
     * list keeps the old contents.
     */
    public static ArrayList<String> imageUrls  = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ralteza_ideagrid);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView)findViewById(R.id.recycleIdea);
        // Two columns; every image URL becomes one cell.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));
        recyclerView.setHasFixedSize(true);

        titleView=(TextView)findViewById(R.id.tvTitle);
        // Category ids come from Ralteza_IdeaCatActivity.selectedCategory. Each one sets the
        // title, which is also used in saved file names, plus a URL folder and a count.
        if (Ralteza_IdeaCatActivity.selectedCategory==1)
        {
            categoryTitle ="English Treding";
            loadImages("http://images.example/Idea/English/",148);

        } else if (Ralteza_IdeaCatActivity.selectedCategory==2)
        {
            categoryTitle ="Gujrati Romance";
            loadImages("http://images.example/Idea/gujrati_romance/",181);

        }else if (Ralteza_IdeaCatActivity.selectedCategory==3)
        {
            categoryTitle ="Hindi Shayari";
            loadImages("http://images.example/Idea/Hindi/",64);

        }else if (Ralteza_IdeaCatActivity.selectedCategory==4)
        {
            categoryTitle ="Hug DP";
            loadImages("http://images.example/Idea/hug/",117);

        }else if (Ralteza_IdeaCatActivity.selectedCategory==5)
        {
            categoryTitle ="Important Things";
            loadImages("http://images.example/Idea/importent_things/",301);

        }else if (Ralteza_IdeaCatActivity.selectedCategory==6)
        {
            categoryTitle ="Love DP";
            loadImages("http://images.example/Idea/love/",88);

        }else if (Ralteza_IdeaCatActivity.selectedCategory==7)
        {
            categoryTitle ="Whatsapp Shayari";
            loadImages("http://images.example/Idea/whatsup/",605);

        }
        else
        {
            categoryTitle="Shayari";
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
        titleView.setText(categoryTitle);
    }

    public void buildImageUrls(String url,int imageCount)
    {
        imageUrls = new ArrayList<>();

        // Numbering starts at 1 and stops before imageCount, so a count of 148 yields 147 URLs.
        // Example: i = 1 gives the folder URL followed by 1%20(1).data.
        for (int i = 1; i < imageCount; i++)
        {   String imgUrl = url +"1%20("+i+").data";
            imageUrls.add(imgUrl);
        }
    }


    private void loadImages(String url,int imageCount)
    {
        buildImageUrls(url,imageCount);
        // A new adapter is built for each load around the list just created.
        IdeaGridAdapter adapter=new IdeaGridAdapter(Ralteza_IdeaGridActivity.this,imageUrls);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
