/*
 * Shows a picker of idea-image categories. Each tile writes a fixed number into the static
 * selectedCategory and then opens Ralteza_IdeaGridActivity, which reads that number in its
 * onCreate to choose the title and the image set. The choice travels through a static field rather
 * than the Intent, so the field must be written before startActivity, as every listener here does.
 * The back image runs the normal back behaviour.
 */
package ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ralteza.krishnadpmaker.krishnaphotosuit.R;

import android.support.v7.app.AppCompatActivity;

public class Ralteza_IdeaCatActivity extends AppCompatActivity
{
    ImageView backButton;
    /**
     * One tile per category id: englishCategory 1, gujaratiCategory 2, hindiCategory 3,
     * hugCategory 4, importantThingsCategory 5, loveCategory 6, whatsappShayariCategory 7. These
     * match the branches in Ralteza_IdeaGridActivity.onCreate.
     */
    LinearLayout englishCategory,importantThingsCategory,loveCategory,gujaratiCategory,hindiCategory,hugCategory,whatsappShayariCategory;
    // Category id read by Ralteza_IdeaGridActivity to pick the image set
    public static int selectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ralteza_ideacat);
        // The fullscreen flag hides the status bar for this window while the category list is
        // shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initViews looks views up with findViewById, so it has to run after setContentView;
        // before that the lookups would return null.
        initViews();
    }

    private void initViews()
    {
        englishCategory=(LinearLayout)findViewById(R.id.iv_english);
        backButton = (ImageView) findViewById(R.id.iv_back);
        importantThingsCategory=(LinearLayout)findViewById(R.id.iv_importantthing);
        loveCategory=(LinearLayout)findViewById(R.id.iv_love);
        gujaratiCategory=(LinearLayout)findViewById(R.id.iv_gujarati);
        hindiCategory=(LinearLayout)findViewById(R.id.iv_hindi);
        hugCategory=(LinearLayout)findViewById(R.id.iv_hug);
        whatsappShayariCategory=(LinearLayout)findViewById(R.id.iv_washayari);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        englishCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new grid activity, and that activity reads the id once, when
                // it is created. A tap therefore always uses the value written just before it.
                selectedCategory=1;
                startActivity(new Intent(Ralteza_IdeaCatActivity.this,Ralteza_IdeaGridActivity.class));

            }
        });

        importantThingsCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                selectedCategory=5;
                startActivity(new Intent(Ralteza_IdeaCatActivity.this,Ralteza_IdeaGridActivity.class));

            }
        });


loveCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                selectedCategory=6;
                startActivity(new Intent(Ralteza_IdeaCatActivity.this,Ralteza_IdeaGridActivity.class));

            }
        });

gujaratiCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                selectedCategory=2;
                startActivity(new Intent(Ralteza_IdeaCatActivity.this,Ralteza_IdeaGridActivity.class));

            }
        });

hindiCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                selectedCategory=3;
                startActivity(new Intent(Ralteza_IdeaCatActivity.this,Ralteza_IdeaGridActivity.class));

            }
        });

hugCategory.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view)
    {
        selectedCategory=4;
        startActivity(new Intent(Ralteza_IdeaCatActivity.this,Ralteza_IdeaGridActivity.class));

    }
});
        whatsappShayariCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                selectedCategory=7;
                startActivity(new Intent(Ralteza_IdeaCatActivity.this,Ralteza_IdeaGridActivity.class));

            }
        });

    }

    @Override
    public void onBackPressed()
    {
        // Adds nothing to the base behaviour, which finishes this screen and returns to the
        // previous one.
        super.onBackPressed();
    }
}
