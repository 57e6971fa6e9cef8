package com.velvotro.style.girls.princess.fashion.selfie.photo.happy.newyear.party.dresses.free;

import android.graphics.Bitmap;

/** Hands the finished picture from FrameFitting to OfFitting. */
public class Global {
    public static Bitmap argBitmap;
}
