/*
 * Reads the file path from the intent and shows the file's name. It then loads the file into the
 * image view through a call chain that starts at f.b.a.c.c, passing the larger screen side to W
 * and the ic_action_error drawable to i.
 */
package brivelin.app.lee.fileqwert;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import e.b.c.h;

import brivelin.app.lee.R;

import java.io.File;

/**
 * Shows one image file (extra "intent_media_file") fitted to the screen, with its name.
 */
public class FileqwertFolderActivityImageViewerQw extends h {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fileqwert_image_viewer_qw);
        String path = getIntent().getStringExtra("intent_media_file");
        ((TextView) findViewById(R.id.lxfm_img_name)).setText(new File(path).getName());
        // The larger of width and height gives the same value in portrait and landscape; for
        // example, 1080×2340 gives 2340.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ImageView image = findViewById(R.id.lxfm_img_view);
        f.b.a.c.c(this).c(this).p().W(Math.max(metrics.widthPixels, metrics.heightPixels)).V(path)
                .i(R.drawable.ic_action_error).J(image);
    }
}
