/*
 * Shows a frame image over a picture on a touch canvas and passes a snapshot of the combined
 * layout to the next screen. onCreate loads the frame named by the "framepath" extra, from assets
 * when the path's tail contains "frm" and from a file otherwise, and picks the orientation from
 * the frame's shape. The camera and gallery buttons both start a picker with request code 1, and
 * onActivityResult decodes what comes back and gives it to the canvas through PinchWidget. The
 * panelState string drives SelectImage, which shows or hides the picker panel, and the seek bar
 * fades the frame so the picture beneath shows through.
 */
package com.velvotro.style.girls.princess.fashion.selfie.photo.happy.newyear.party.dresses.free;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FrameFitting extends AppCompatActivity implements
        View.OnClickListener {

    private ImageView _btncamera = null;
    private ImageView _btnflip = null;
    private ImageView _btnok = null;
    private ImageView _btnback = null;
    private SeekBar _seekBar = null;
    /**
     * Static, so every instance shares it; onCreate builds it from captureFile and the camera
     * intent passes it as the output location.
     */
    private static Uri imageUri;
    public String _location;
    /**
     * Set to "Upload" in onCreate before any click can reach SelectImage, which compares it with
     * equals and so needs it non-null.
     */
    String panelState = "";
    private RelativeLayout mainFrame = null;
    private RelativeLayout mainsec = null;
    Boolean hasSaved = false;
    /**
     * The picture currently on the canvas: the faceback drawable at start, then each decoded
     * camera or gallery image.
     */
    Bitmap itemBitmap = null;
    MultiTouchView multiTouchView;
    private ImageView frameImage = null;
    FloatingActionButton camera;
    FloatingActionButton gallery;
    /**
     * Fixed temporary file shared by the camera launch and onActivityResult, which decodes it and
     * then deletes it.
     */
    File captureFile;
    InterstitialAd inter;

    @Override
    @SuppressLint({"NewApi", "InlinedApi", "ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Immersive sticky mode needs API 19; onWindowFocusChanged sets the same flags again
        // whenever focus changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }

        setContentView(R.layout.activity_main);

        AdView adView = (AdView) findViewById(R.id.adView);

        // The banner is requested only when isNetworkAvailable reports a connected network.
        if (isNetworkAvailable()) {

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } else {
            // The Internet connection is not available, hide the AdView.
            adView.setVisibility(View.GONE);
        }

        // Loaded once here; each button handler later shows it only if isLoaded is true, so a tap
        // before loading finishes simply skips the ad.
        inter = new InterstitialAd(FrameFitting.this);

        inter.setAdUnitId(getString(R.string.inter_ad_unit_id_framefitting));
        requestNewInterstitial();

        inter.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }
        });

        // The picker panel starts hidden, the state SelectImage expects on its first call.
        panelState = "Upload";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.frameImage = (ImageView) findViewById(R.id.imageView1);
            String frmpath = extras.getString("framepath");
            Bitmap bitmap = null;
            // pathEnd is the nine characters ending one before the last; for "frames/frm_12.png"
            // (length 17) it is substring(7, 16), "frm_12.pn", which contains "frm" and so loads
            // from assets.
            String pathEnd = frmpath.substring(frmpath.length() - 10,
                    frmpath.length() - 1);
            if (pathEnd.contains("frm")) {
                try {
                    // An IOException leaves bitmap null, so the null check below also returns
                    // after finish.
                    bitmap = this.getBitmapFromAsset(frmpath);
                } catch (IOException e) {
                    this.finish();
                }
            } else {
                try {
                    // decodeFile returns null for a missing or non-image file rather than
                    // throwing, which the null check below handles.
                    bitmap = BitmapFactory.decodeFile(frmpath);
                } catch (Exception e) {
                    this.finish();
                }
            }
            // A frame that is missing or can't be decoded closes the screen.
            if (bitmap == null) {
                this.finish();
                return;
            }
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            // Only a strictly wider frame selects landscape, so a square 800 by 800 frame gets
            // portrait.
            if (width > height)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.frameImage.setImageBitmap(bitmap);
        } else {
            this.finish();
        }

        multiTouchView = (MultiTouchView) findViewById(R.id.canvas_view);

        // The canvas starts with the bundled faceback drawable until the user picks a picture.
        itemBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faceback);

        multiTouchView.setPinchWidget(itemBitmap);

        mainFrame = (RelativeLayout) findViewById(R.id.mainFrame);
        mainsec = (RelativeLayout) findViewById(R.id.mainsec);
        mainsec.bringToFront();

        camera = (FloatingActionButton) findViewById(R.id.floatingActionButton);

        gallery = (FloatingActionButton) findViewById(R.id.floatingActionButton2);

        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With number 1 this asks for CAMERA and storage together; on first use it returns
                // false, so that tap only shows the denial toast and the user must tap again.
                if (isStoragePermissionGranted(1)) {
                    Intent takePictureIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its picture to imageUri, built from captureFile further
                    // down in onCreate; onActivityResult reads it back from captureFile.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(takePictureIntent, 1);
                    // Calling SelectImage after launching the picker closes the panel, since
                    // panelState is "Cancel" while it is open.
                    SelectImage();
                } else {
                    Toast.makeText(FrameFitting.this,
                            getString(R.string.gallery_deny), Toast.LENGTH_LONG).show();
                }

                // The ad is shown whether or not the permission check passed.
                if (inter.isLoaded()) {
                    inter.show();
                }
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isStoragePermissionGranted(1)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Same request code 1 as the camera; onActivityResult tells the two apart by
                    // whether data is null.
                    startActivityForResult(intent, 1);
                    SelectImage();
                } else {
                    Toast.makeText(FrameFitting.this,
                            getString(R.string.gallery_deny), Toast.LENGTH_LONG).show();
                }

                if (inter.isLoaded()) {
                    inter.show();
                }

            }
        });

        // This button only toggles the picker panel; SelectImage swaps its icon between the camera
        // and close images.
        _btncamera = (ImageView) findViewById(R.id.camera);
        _btncamera.bringToFront();
        _btncamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SelectImage();

            }
        });

        _btnflip = (ImageView) findViewById(R.id.flip);
        _btnflip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Mirrors the picture held by PinchWidget left to right and redraws the
                    // canvas; any exception is caught and ignored.
                    PinchWidget.setImage(flipImage(PinchWidget.getImage()));
                    multiTouchView.invalidate();
                } catch (Exception e) {

                }
            }
        });

        _btnok = (ImageView) findViewById(R.id.ok);
        _btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hiding the seek bar and forcing the frame to full opacity keeps the slider and
                // any fading out of the snapshot; the seek bar is shown again afterwards, while
                // the frame stays opaque.
                _seekBar.setVisibility(View.INVISIBLE);
                frameImage.setAlpha(1f);
                mainFrame.setDrawingCacheEnabled(true);
                // createBitmap copies the drawing cache, which has to happen before the next line
                // disables and drops that cache.
                Bitmap bitmap = Bitmap.createBitmap(mainFrame
                        .getDrawingCache());
                mainFrame.setDrawingCacheEnabled(false);
                // The snapshot reaches OfFitting through this static field rather than through the
                // intent.
                Global.argBitmap = bitmap;

                _seekBar.setVisibility(View.VISIBLE);
                Intent intent = new Intent(FrameFitting.this,
                        OfFitting.class);
                startActivity(intent);

                if (inter.isLoaded()) {
                    inter.show();
                }
            }
        });

        _btnback = (ImageView) findViewById(R.id.back);
        _btnback.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                System.gc();
                finish();
            }
        });

        _seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Progress 0 means a fully opaque frame; the listener maps the 0 to 100 range onto alpha.
        _seekBar.setProgress(0);
        _seekBar.incrementProgressBy(0);
        _seekBar.setMax(100);

        _seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Alpha falls linearly as progress rises: 0 gives 1.0, 25 gives 0.75 and 100 gives
                // 0.0, where the frame vanishes.
                double alpha = 1 - (progress / 100.0);

                frameImage.setAlpha((float) alpha);
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The camera app writes its shot here, in the root of external storage.
        captureFile = new File(Environment.getExternalStorageDirectory()
                + File.separator + "temporary_file.jpg");

        try {
            imageUri = Uri.fromFile(captureFile);
        } catch (Exception e) {
            Toast.makeText(this,
                    "Please check SD card! Image shot is impossible!",
                    Toast.LENGTH_LONG).show();
        }
        // Raises the banner above the views brought to the front earlier in onCreate.
        adView.bringToFront();
    }

    private void SelectImage() {

        // panelState: "Upload" means the camera/gallery panel is hidden and this call
        // reveals it; "Cancel" means it is shown and this call hides it.
        if (panelState.equals("Upload")) {

            // Circular reveal needs API 21; older devices just show the panel without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View myView = findViewById(R.id.layout_fab);
                myView.bringToFront();

                // get the center for the clipping circle
                int cx = (myView.getWidth()) / 2;
                // With cx, this centres the circle; the radius below is half the panel's diagonal
                // so the circle just reaches its corners, e.g. a 300 by 400 panel gives cx 150, cy
                // 200 and radius 250.
                int cy = (myView.getHeight()) / 2;

                // get the final radius for the clipping circle
                float finalRadius = (float) Math.hypot(cx, cy);

                // create the animator for this view (the start radius is zero)
                Animator anim = ViewAnimationUtils.createCircularReveal(myView,
                        cx, cy, 0, finalRadius);

                // make the view visible and start the animation
                myView.setVisibility(View.VISIBLE);
                anim.start();

                // State and icon change at once rather than when the animation ends, so a quick
                // second tap goes straight to the hide branch.
                panelState = "Cancel";
                _btncamera
                        .setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            } else {
                ((LinearLayout) findViewById(R.id.layout_fab))
                        .setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.layout_fab)).bringToFront();
                panelState = "Cancel";
                _btncamera
                        .setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            }

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final View myView = findViewById(R.id.layout_fab);

                // get the center for the clipping circle
                int cx = (myView.getWidth()) / 2;
                // The shrink starts from the same half-diagonal radius, so the circle first covers
                // the whole panel.
                int cy = (myView.getHeight()) / 2;

                // get the initial radius for the clipping circle
                float initialRadius = (float) Math.hypot(cx, cy);

                // create the animation (the final radius is zero)
                Animator anim = ViewAnimationUtils.createCircularReveal(myView,
                        cx, cy, initialRadius, 0);

                // make the view invisible when the animation is done
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Hiding here rather than before start lets the shrinking circle play out
                        // while the view is still visible.
                        myView.setVisibility(View.INVISIBLE);
                    }
                });

                // start the animation
                anim.start();

                panelState = "Upload";
                _btncamera.setImageResource(R.drawable.btncamera);
            } else {

                ((LinearLayout) findViewById(R.id.layout_fab))
                        .setVisibility(View.INVISIBLE);
                panelState = "Upload";
                _btncamera.setImageResource(R.drawable.btncamera);
            }

        }

    }

    /**
     * On API 23 and above both CAMERA and WRITE_EXTERNAL_STORAGE must be granted.
     * If either is missing, both are requested with request code 1 and false is returned,
     * so the caller shows a toast and the user must tap again after granting. Any number other
     * than 1 returns false there. Below API 23, true is always returned.
     */
    public boolean isStoragePermissionGranted(int number) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (number) {
                case 1:
                    if ((this.checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED)
                            || (this.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        return false;
                    } else {
                        return true;
                    }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Required by View.OnClickListener; the buttons here get their own anonymous listeners, so
     * this stays empty.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Builds a default request for the interstitial; called once from onCreate after the ad unit
     * id is set.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        inter.loadAd(adRequest);

    }

    /**
     * strName is a path inside the assets folder; decodeStream returns null for data that is not
     * an image, which onCreate treats like a missing frame.
     */
    private Bitmap getBitmapFromAsset(String strName) throws IOException {

        AssetManager assetManager = getAssets();

        InputStream istr = assetManager.open(strName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();
        return bitmap;
    }

    public Bitmap flipImage(Bitmap original) {
        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors left to right; createBitmap with this matrix returns a new
        // bitmap of the same size and leaves original unchanged.
        matrix.preScale(-1, 1);

        return Bitmap.createBitmap(original, 0, 0,
                original.getWidth(), original.getHeight(), matrix, true);
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, so both null and the connected
     * state are checked.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize above 1 makes the decoder return a smaller bitmap than the source, cutting
        // memory for full-size photos.
        options.inSampleSize = 3;

        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {
                // A null data intent is treated as a camera result, whose image is in
                // captureFile; a non-null intent with a Uri is a gallery pick.
                if (data != null) {
                    // gallery
                    if (data.getData() != null) {
                        try {
                            InputStream inputStream = getContentResolver()
                                    .openInputStream(data.getData());
                            itemBitmap = BitmapFactory.decodeStream(inputStream,
                                    null, options);
                            inputStream.close();
                            // Throwing here sends a non-image Uri to the IOException handler, so
                            // the canvas is not touched.
                            if (itemBitmap == null)
                                throw new IOException("Not an image: " + data.getData());

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            itemBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                    stream);

                            if (inter.isLoaded()) {
                                inter.show();
                            }

                            inputStream.close();


                        // When objcount is 0 the picture goes in through setPinchWidget with
                        // argument 1; otherwise PinchWidget.setImage replaces the current image.
                        if (PinchWidget.objcount == 0) {
                            multiTouchView.setPinchWidget(itemBitmap, 1);
                        } else {

                            PinchWidget.setImage(itemBitmap);
                        }

                        multiTouchView.invalidate();


                        } catch (FileNotFoundException e) {

                            e.printStackTrace();
                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                    }

                } else {// camera
                    try {
                        // If the shot can't be decoded itemBitmap becomes null, compress throws,
                        // and the empty catch leaves the canvas as it was.
                        itemBitmap = BitmapFactory.decodeFile(captureFile.getPath(),
                                options);

                        // The temporary file is removed right after decoding; only the bitmap in
                        // memory is kept.
                        captureFile.delete();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        itemBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                stream);

                        // Same choice as for a gallery pick: add through setPinchWidget when
                        // objcount is 0, else replace the image.
                        if (PinchWidget.objcount == 0) {

                            multiTouchView.setPinchWidget(itemBitmap, 1);

                        } else {


                            PinchWidget.setImage(itemBitmap);
                        }

                        multiTouchView.invalidate();


                    } catch (Exception e) {

                    }
                }

                // Reached only for a successful request-code-1 result; other results return
                // without calling super.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, so bars revealed while another window had focus are hidden
        // again.
        super.onWindowFocusChanged(hasFocus);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            decorView
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        System.gc();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored; the on-screen back button closes this screen.
        System.gc();
    }


}
