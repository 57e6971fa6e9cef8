/*
 * Robolectric tests that drive FrameFitting through its views and intents, and check the outcome
 * by rendering views into bitmaps and reading pixels. Frames and photos are built in memory as
 * two-coloured PNGs. They are fed in as files or through a registered content URI, and touches are
 * built as MotionEvents in window coordinates. Granted permissions, network state and the shadow's
 * queue of started activities decide which branches run. The helpers at the end are shared by the
 * tests.
 */
package com.velvotro.style.girls.princess.fashion.selfie.photo.happy.newyear.party.dresses.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes Bitmap decoding, compression and Canvas drawing produce real pixels,
 * which the size and pixel checks below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameFittingTest {

    private static final String FRAME = "frames/frm1.png";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts FrameFitting with the given framepath extra and runs it through create, start, resume
     * and visible, so its views are laid out and have sizes before a test reads them.
     */
    private FrameFitting open(String framePath) {
        Intent intent = new Intent(app, FrameFitting.class).putExtra("framepath", framePath);
        return Robolectric.buildActivity(FrameFitting.class, intent).setup().get();
    }

    @Test
    public void launcherOpensFrameFittingOnTheShippedFrame() throws Exception {
        // The launcher is found through the manifest's launch intent rather than by class name, so
        // the test also checks which activity the app starts with.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // The intent the launcher queued is replayed to build the next screen, and the shipped
        // frame is expected to decode 300 pixels wide.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertTrue(launcher.isFinishing());
        FrameFitting screen = Robolectric.buildActivity(FrameFitting.class, next).setup().get();
        assertEquals(300, shown(screen.findViewById(R.id.imageView1)).getWidth());
    }

    @Test
    public void framePathDecidesSourceAndOrientation() throws IOException {
        FrameFitting asset = open(FRAME);
        assertEquals(400, shown(asset.findViewById(R.id.imageView1)).getHeight());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, asset.getRequestedOrientation());

        // A 40-by-20 frame, wider than tall, is written to the cache dir and opened by file path;
        // it is expected to lock landscape, while the shipped 300-by-400 frame locks portrait.
        File wide = new File(app.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(wide)) {
            out.write(png(Color.RED, Color.RED, 40, 20));
        }
        FrameFitting file = open(wide.getPath());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, file.getRequestedOrientation());
    }

    @Test
    public void noFrameClosesTheScreen() throws IOException {
        // Three failing inputs each finish the screen: no framepath extra at all, an asset path
        // expected to be absent, and a file whose bytes do not decode.
        assertTrue(Robolectric.buildActivity(FrameFitting.class).setup().get().isFinishing());
        assertTrue(open("frames/frm9.png").isFinishing());
        File broken = new File(app.getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not an image".getBytes());
        }
        assertTrue(open(broken.getPath()).isFinishing());
    }

    @Test
    public void fullScreenFlagsAreSetOnOpenAndOnFocus() {
        FrameFitting screen = open(FRAME);
        View decor = screen.getWindow().getDecorView();
        // Only the three immersive bits are compared, so other visibility bits do not affect the
        // check.
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(flags, decor.getSystemUiVisibility() & flags);
        // Clearing every flag mimics the bars coming back; regaining focus must put the three bits
        // back.
        decor.setSystemUiVisibility(0);
        screen.onWindowFocusChanged(true);
        assertEquals(flags, decor.getSystemUiVisibility() & flags);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // where Robolectric runs the reveal animation to its end
    public void cameraButtonShowsAndHidesThePhotoPanel() {
        FrameFitting screen = open(FRAME);
        ImageView button = screen.findViewById(R.id.camera);
        View panel = screen.findViewById(R.id.layout_fab);
        // The first click reveals the panel and swaps the button icon to the platform close
        // drawable; the second hides the panel and restores btncamera.
        button.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(android.R.drawable.ic_menu_close_clear_cancel,
                shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        // Pending main-looper work, such as the end of the hide animation, is run before the panel
        // is checked for INVISIBLE.
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(R.drawable.btncamera, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void seekBarFadesTheFrame() {
        FrameFitting screen = open(FRAME);
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(25);
        // Progress 25 is expected to leave the frame at alpha 0.75, one minus a quarter.
        assertEquals(0.75f, screen.findViewById(R.id.imageView1).getAlpha(), 0.001f);
    }

    @Test
    public void backButtonClosesTheScreenButTheBackKeyDoesNot() {
        FrameFitting screen = open(FRAME);
        // The system back key leaves the screen open, while the on-screen back button finishes it.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bannerIsGoneWithoutANetwork() {
        // Robolectric's default connectivity reports an active network, so the banner stays
        // visible; after the active network is cleared, a freshly opened screen hides the banner
        // with GONE.
        assertEquals(View.VISIBLE, open(FRAME).findViewById(R.id.adView).getVisibility());
        shadowOf(app.getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        assertEquals(View.GONE, open(FRAME).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void galleryPhotoReplacesThePlaceholderAndThenThePreviousPhoto() {
        FrameFitting screen = openWithPermissions();
        View photo = screen.findViewById(R.id.canvas_view);
        int x = photo.getWidth() / 2, y = photo.getHeight() / 2;
        // The centre pixel shows, in turn, the placeholder colour, the first picked photo, then
        // the photo that replaced it. It stays blue after the last pick because an undecodable
        // pick changes nothing.
        assertEquals(Color.rgb(0xD7, 0xA7, 0x7A), pixel(photo, x, y));
        pick(screen, png(Color.RED, Color.RED, 60, 60));
        assertEquals(Color.RED, pixel(photo, x, y));
        pick(screen, png(Color.BLUE, Color.BLUE, 60, 60));
        assertEquals(Color.BLUE, pixel(photo, x, y));
        pick(screen, "not an image".getBytes());
        assertEquals(Color.BLUE, pixel(photo, x, y));
    }

    @Test
    public void cameraPhotoIsReadFromTheCaptureFileWhichIsThenDeleted() throws IOException {
        FrameFitting screen = openWithPermissions();
        screen.findViewById(R.id.floatingActionButton).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent carries an output URI naming temporary_file.jpg, and the test writes
        // a green PNG there; decoding goes by content, not by file extension.
        File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals("temporary_file.jpg", file.getName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(Color.GREEN, Color.GREEN, 60, 60));
        }
        // The result comes back with no data intent, so the picture must be read from the capture
        // file, which is expected to be deleted afterwards.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        assertFalse(file.exists());
        View photo = screen.findViewById(R.id.canvas_view);
        assertEquals(Color.GREEN, pixel(photo, photo.getWidth() / 2, photo.getHeight() / 2));
    }

    @Test
    public void withoutPermissionsThePhotoButtonsAskForThemAndOpenNothing() {
        // Each photo button is tried on a fresh screen with no permissions granted. It must show
        // the gallery_deny toast and start only the permission request, with nothing after it. It
        // must ask for camera, then storage, in that order.
        for (int button : new int[]{R.id.floatingActionButton, R.id.floatingActionButton2}) {
            FrameFitting screen = open(FRAME);
            screen.findViewById(button).performClick();
            assertEquals(screen.getString(R.string.gallery_deny), ShadowToast.getTextOfLatestToast());
            Intent request = shadowOf(screen).getNextStartedActivity();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
            assertNull(shadowOf(screen).getNextStartedActivity());
            String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.CAMERA, asked[0]);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[1]);
        }
    }

    @Test
    public void oneFingerDragsThePhotoAndTwoFingersScaleIt() {
        FrameFitting screen = open(FRAME);
        View photo = screen.findViewById(R.id.canvas_view);
        int x = photo.getWidth() / 2, y = photo.getHeight() / 2;
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        // Activity.dispatchTouchEvent takes window coordinates, so the view's centre is offset by
        // the view's position in the window.
        float wx = at[0] + x, wy = at[1] + y;
        // The colour at the photo's centre before any touch is what the moved and scaled photo is
        // later expected to show.
        int face = pixel(photo, x, y);
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, wx, wy));
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, wx + 100, wy));
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, wx + 100, wy));
        // After a 100-pixel drag, the centre colour appears 100 pixels to the right. A point 170
        // pixels left of the new centre lies outside the unscaled photo, so it is transparent.
        assertEquals(face, pixel(photo, x + 100, y));
        assertEquals(Color.TRANSPARENT, pixel(photo, x - 70, y));

        // Pointer index 1 goes in the action's index bits, so the view reads ACTION_POINTER_DOWN
        // for the second finger.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, wx + 80, wy));
        // The fingers start 40 pixels apart and move to 120 apart, so the scale becomes 1 × 120 /
        // 40 = 3. Two-finger moves only scale, so the photo's centre stays at x + 100. The point
        // 170 pixels left of it is then 170 / 3 ≈ 57 image pixels from the image centre.
        screen.dispatchTouchEvent(touch(second, wx + 80, wy, wx + 120, wy));
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, wx + 40, wy, wx + 160, wy));
        assertEquals(face, pixel(photo, x - 70, y));
    }

    @Test
    public void flipMirrorsThePhoto() {
        FrameFitting screen = openWithPermissions();
        View photo = screen.findViewById(R.id.canvas_view);
        int x = photo.getWidth() / 2, y = photo.getHeight() / 2;
        // The picked photo is red on its left half and blue on its right, so 5 pixels left of
        // centre is red until the flip mirrors it to blue.
        pick(screen, png(Color.RED, Color.BLUE, 60, 60));
        assertEquals(Color.RED, pixel(photo, x - 5, y));
        screen.findViewById(R.id.flip).performClick();
        assertEquals(Color.BLUE, pixel(photo, x - 5, y));
    }

    @Test
    public void okHandsTheCompositeWithAnOpaqueFrameToOfFitting() {
        FrameFitting screen = openWithPermissions();
        pick(screen, png(Color.BLUE, Color.BLUE, 60, 60));
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(50);
        // Progress 50 was set above to fade the frame on screen before OK builds the composite.
        screen.findViewById(R.id.ok).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // OfFitting is built from the intent FrameFitting started and shows whatever FrameFitting
        // left in Global.argBitmap.
        OfFitting result = Robolectric.buildActivity(OfFitting.class, next).setup().get();
        Bitmap shown = shown(result.findViewById(R.id.imageView));
        View mainFrame = screen.findViewById(R.id.mainFrame);
        assertEquals(mainFrame.getWidth(), shown.getWidth());
        assertEquals(mainFrame.getHeight(), shown.getHeight());
        Bitmap frame = shown(screen.findViewById(R.id.imageView1));
        // A pixel near the composite's corner must equal the frame bitmap's own corner pixel,
        // which holds only if the frame goes in at full opacity despite the fade. The blue photo
        // must show at the centre.
        assertEquals(frame.getPixel(0, 0), shown.getPixel(2, 2));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    private FrameFitting openWithPermissions() {
        // Granting both permissions up front lets the photo buttons open the gallery or camera
        // instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return open(FRAME);
    }

    /** Picks the given file content through the gallery button. */
    private void pick(FrameFitting screen, byte[] content) {
        screen.findViewById(R.id.floatingActionButton2).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        Uri uri = Uri.parse("content://photos/picked");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static byte[] png(int left, int right, int width, int height) {
        // The whole bitmap is filled with the right colour, then the clip limits the left colour
        // to columns 0 up to width/2. At width 60, columns 0–29 are left and 30–59 are right.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(right);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(left);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and decoded pixels match exactly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the view holds a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int pixel(View view, int x, int y) {
        // Renders the whole view, background included, into a bitmap of its own size, so x and y
        // are in view coordinates and must lie inside it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** A touch with one pointer for each x, y pair. */
    private static MotionEvent touch(int action, float... xy) {
        // Integer halving drops an odd trailing value; pointer ids run 0, 1, … in argument order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event has zero down and event times, meta and button state, and an x and y precision
        // of 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
