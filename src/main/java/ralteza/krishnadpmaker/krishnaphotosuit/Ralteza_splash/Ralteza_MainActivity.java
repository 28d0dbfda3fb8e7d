/*
 * Serves as the fullscreen start screen, which sends three buttons to their screens. The album and
 * idea buttons open their screens at once. The photo button opens a system chooser for any image,
 * and the picked picture's content URI is handed on as text to the crop screen. onClick and
 * onActivityResult share the PICK_IMAGE request code, which links the chooser's reply to the crop
 * step.
 */
package ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import ralteza.krishnadpmaker.krishnaphotosuit.R;
import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_AlbumActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_CropActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_IdeaCatActivity;

/**
 * The start screen: pick a photo to make a suit from, open the album of saved pictures, or browse
 * the idea pictures.
 */
public class Ralteza_MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the image chooser; onActivityResult ignores any reply that carries another
     * code.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ralteza_main);
        // Hides the status bar for this window, after the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The activity is the listener for all three buttons, and onClick tells them apart by view
        // id.
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_ideas).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pick_photo:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                // createChooser shows the chooser each time instead of going straight to a default
                // app; the reply comes back through onActivityResult.
                startActivityForResult(Intent.createChooser(pick, "Select Picture"), PICK_IMAGE);
                break;
            case R.id.btn_album:
                startActivity(new Intent(this, Ralteza_AlbumActivity.class));
                break;
            case R.id.btn_ideas:
                startActivity(new Intent(this, Ralteza_IdeaCatActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop screen reads the picked picture from the "uri_img" extra.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A cancelled pick, a null intent or a reply with no data URI starts nothing.
            Intent crop = new Intent(this, Ralteza_CropActivity.class);
            // The URI goes as a string, so the crop screen has to parse it back into a Uri.
            crop.putExtra("uri_img", data.getData().toString());
            startActivity(crop);
        }
    }
}
