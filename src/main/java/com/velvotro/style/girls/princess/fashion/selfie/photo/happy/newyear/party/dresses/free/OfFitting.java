/*
 * At creation it inflates its layout and puts the bitmap held in the static Global.argBitmap into
 * the image view, so that field must be set before this activity starts.
 */
package com.velvotro.style.girls.princess.fashion.selfie.photo.happy.newyear.party.dresses.free;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/** Shows the finished picture that FrameFitting put in Global.argBitmap. */
public class OfFitting extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_of_fitting);
        ((ImageView) findViewById(R.id.imageView)).setImageBitmap(Global.argBitmap);
    }
}
