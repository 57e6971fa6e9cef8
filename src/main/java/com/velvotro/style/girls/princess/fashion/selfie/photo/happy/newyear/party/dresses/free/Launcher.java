package com.velvotro.style.girls.princess.fashion.selfie.photo.happy.newyear.party.dresses.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The app's start: opens FrameFitting on the frame that ships in assets. */
public class Launcher extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, FrameFitting.class).putExtra("framepath", "frames/frm1.png"));
        finish();
    }
}
