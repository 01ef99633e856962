package com.elvorix.imageeditor;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.pixleditor.sumitpatel.R;

import java.io.File;

/**
 * Shows one saved image. Screen6 passes only its file name, under "FileName", so the file is
 * looked up in PixlEditor/Gallery.
 */
public class Screen4 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen3);
        File file = new File(Environment.getExternalStorageDirectory() + "/PixlEditor/Gallery",
                getIntent().getStringExtra("FileName"));
        ImageView imgPreview = (ImageView) findViewById(R.id.imgPreview);
        imgPreview.setImageURI(Uri.fromFile(file));
    }
}
