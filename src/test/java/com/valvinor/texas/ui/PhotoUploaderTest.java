/*
 * Runs the photo upload paths (gallery pick, camera capture and the controller upload) through the
 * game activity. Each started activity is answered by hand, and the real CropImage activity runs
 * on the crop intent. A local HTTP server records each upload's query and body, and /fail answers
 * 500. Uploads complete asynchronously, so tests poll the Lua log with awaitLua; a callback
 * argument of 0 marks a failed upload.
 */
package com.valvinor.texas.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;
import com.valvinor.texas.StartGame;

import eu.janmuller.android.simplecropimage.CropImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppActivityHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploaderTest {

    private HttpServer server;
    /**
     * Filled from the server's thread and read by the test, hence a thread-safe list.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private String url;
    private AppActivity game;
    private File dir;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            received.add(ex.getRequestURI().getQuery() + "\n"
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("ok".getBytes());
            ex.close();
        });
        // A length of -1 sends the 500 with no body.
        server.createContext("/fail", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload.php";
        game = StartGame.launch().get();
        // Drains whatever the launch started, so later checks see only this test's activities.
        while (shadowOf(game).getNextStartedActivity() != null) { }
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private File image(String name, int w, int h) throws Exception {
        File f = new File(dir, name);
        // Writes a black RGB JPEG of the given size through desktop ImageIO, which the test JVM
        // provides.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lua() {
        return ShadowLog.getLogsForTag("Lua").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private void awaitLua(String line) throws Exception {
        // Up to 100 rounds 100 ms apart (about ten seconds); on failure the final assertion prints
        // the whole Lua log.
        for (int i = 0; i < 100 && !lua().contains(line); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(lua(), lua().contains(line));
    }

    /** Hands the started activity's answer back to the game, as Android does; returns what the game starts next. */
    private Intent answer(Intent started, int code, Intent data) {
        shadowOf(game).receiveResult(started, code, data);
        idle();
        return shadowOf(game).getNextStartedActivity();
    }

    /** Picks a gallery image for the given upload url and crops it, as the user does. */
    private void pickAndCrop(File small, File big, String uploadUrl) throws Exception {
        // Id 7 names the uploaded file 7.jpg, and 5 is the Lua callback that hears the result.
        AppActivityHandler.pick_img("7", small.getPath(), big.getPath(), uploadUrl, 1, 5);
        idle();
        Intent gallery = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        // Answering the gallery with a 900 by 600 image makes the game start the crop activity
        // next.
        Intent crop = answer(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("g.jpg", 900, 600))));
        // CropImage is created on the crop intent and has set its result by the end of create;
        // that result goes back to the game as the user's crop.
        ActivityController<CropImage> cropper = Robolectric.buildActivity(CropImage.class, crop).create();
        Intent cropped = shadowOf(cropper.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper.get()).getResultCode());
        answer(crop, Activity.RESULT_OK, cropped);
    }

    @Test
    public void pickedImageIsCroppedScaledSavedAndUploaded() throws Exception {
        File small = new File(dir, "s.jpg"), big = new File(dir, "b.jpg");
        pickAndCrop(small, big, url);

        awaitLua("function 5: ");
        // A successful upload calls callback 5 with something other than 0.
        assertFalse(lua().contains("function 5: 0"));
        for (File f : new File[]{small, big}) {
            BufferedImage saved = ImageIO.read(f);
            // Both outputs come out 640 by 640 from the 900 by 600 pick.
            assertEquals(640, saved.getWidth());
            assertEquals(640, saved.getHeight());
        }
        assertEquals(1, received.size());
        // There is one upload, with the file in the userfile field and named after id 7.
        assertTrue(received.get(0).contains("name=\"userfile\"; filename=\"7.jpg\""));
    }

    @Test
    public void cropAnswerWithoutImagePathUploadsNothing() throws Exception {
        File small = new File(dir, "s.jpg");
        AppActivityHandler.pick_img("7", small.getPath(), small.getPath(), url, 1, 5);
        idle();
        Intent crop = answer(shadowOf(game).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image("g.jpg", 50, 80))));
        // The crop reports success, but its Intent carries no image path, so nothing is saved,
        // uploaded or reported.
        answer(crop, Activity.RESULT_OK, new Intent());
        // Half a second gives any stray upload time to reach the server before the empty checks
        // run.
        Thread.sleep(500);
        idle();
        assertFalse(small.exists());
        assertTrue(received.isEmpty());
        assertFalse(lua().contains("function 5"));
    }

    @Test
    public void controllerUploadsWithItsQueryAndCallsLuaBack() throws Exception {
        AppActivityHandler.controller("7", "hi", "2.1", "app9", image("c.jpg", 20, 20).getPath(), url, 6);
        idle();
        awaitLua("function 6: ");
        assertEquals(1, received.size());
        // The query orders the fields uid, content, appid, gv, even though the call passes gv
        // before appid.
        assertTrue(received.get(0).startsWith("uid=7&content=hi&appid=app9&gv=2.1&"));
        // The file goes in the controller field, named controller plus the id.
        assertTrue(received.get(0).contains("name=\"controller\"; filename=\"controller7.jpg\""));
    }

    @Test
    public void failedUploadsCallLuaBackWithZero() throws Exception {
        // Same server, on a path that answers 500.
        String failUrl = url.replace("/upload.php", "/fail");
        pickAndCrop(new File(dir, "s.jpg"), new File(dir, "b.jpg"), failUrl);
        // A failed crop upload calls callback 5 with 0; below, a failed controller upload calls 6
        // with 0.
        awaitLua("function 5: 0");

        AppActivityHandler.controller("7", "hi", "2.1", "app9", image("c.jpg", 20, 20).getPath(), failUrl, 6);
        idle();
        awaitLua("function 6: 0");
    }

    /** The device's media store, which Android asks to scan a file:// camera output (apps below R). */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Answers any call by returning the path argument as a file Uri under EXTRA_STREAM; the
         * other operations do nothing.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void captureOnGooglePlayAsksForTheCameraFirst() throws Exception {
        // Registers the provider above under the media store authority.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putInt("GOOGLE_PLAY_APP", 1);
        AppActivityHandler.capture_img("7", "s", "b", url, 1, 5);
        idle();
        // With no rationale to show, the first request opens an alert and starts nothing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());

        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        AppActivityHandler.capture_img("7", "s", "b", url, 1, 5);
        idle();
        // Once the rationale flag is on, the game asks for the permission with request code 101.
        assertEquals(101, shadowOf(game).getLastRequestedPermission().requestCode);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A granted result (0) for request 101, with storage mounted, starts the camera at once.
        game.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(game).getNextStartedActivity().getAction());

        // With the permission now held, capture goes straight to the camera.
        AppActivityHandler.capture_img("7", "s", "b", url, 1, 5);
        idle();
        Intent camera = shadowOf(game).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 30 by 40 JPEG where the camera was told to save.
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        // The camera answers with no data; the game builds the crop intent from the output path it
        // chose.
        Intent crop = answer(camera, Activity.RESULT_OK, null);
        assertEquals(out.getPath(), crop.getStringExtra(CropImage.IMAGE_PATH));
    }
}
