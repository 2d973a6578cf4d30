package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.oss.OssUploader;

import com.java.game.util.FileUploader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standins.OssStandIn;
import standins.UploadServerStandIn;

/** A picked photo, compressed, to OSS or to the game's upload server. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {
    private AppActivity activity;
    private File photo;

    @Before
    public void start() throws Exception {
        activity = Host.launch(null);
        // A blank 40x30 image, which the tests expect to come back under the name photo40.png.
        photo = image(40, 30, "png");
    }

    private File image(int width, int height, String type) throws Exception {
        // The name depends only on width and type, so two images with the same width and type
        // overwrite each other.
        File file = new File(activity.getFilesDir(), "photo" + width + "." + type);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), type, file);
        return file;
    }

    /** Answers the photo picker as the gallery would; returns the picker's request code. */
    private int pick(int resultCode) {
        // If nothing was started for a result, picker is null and the next line throws.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // The photo's file Uri is returned even with RESULT_CANCELED, so the cancel case is tested
        // with data present.
        shadowOf(activity).receiveResult(picker.intent, resultCode, new Intent().setData(Uri.fromFile(photo)));
        return picker.requestCode;
    }

    private static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    @Test
    public void pickedPhotoGoesToOssUnderFolder() throws Exception {
        OssStandIn oss = new OssStandIn();
        JS2AndroidBridge.initOosService(oss.endpoint(), "heads", oss.stsUrl(), "avatars");
        JS2AndroidBridge.selectPicAndUpload("{}");
        // The first pick is cancelled, so nothing may be uploaded; the second call must open a new
        // picker, and the single stored object shows only that pick reached OSS.
        assertEquals(FileUploader.REQUEST_CODE_LOCAL, pick(Activity.RESULT_CANCELED));
        JS2AndroidBridge.selectPicAndUpload("{}");
        pick(Activity.RESULT_OK);

        // The callback gets endpoint/bucket/folder/filename and then the bucket: "heads" and
        // "avatars" come from initOosService, and photo40.png from the picked file.
        assertEquals("JavascriptWindow.onUploadPicCallBcak('" + oss.endpoint() + "/heads/avatars/photo40.png','heads')",
                Host.script("JavascriptWindow.onUploadPicCallBcak"));
        // The stored bytes must equal a fresh compressImage of the photo, so the compressed image
        // is what gets uploaded, not the raw file.
        assertArrayEquals(FileUploader.compressImage(photo.getPath()).toByteArray(), oss.objects.get("heads/avatars/photo40.png"));
        assertEquals(1, oss.objects.size());
    }

    @Test
    public void credentialsAreRenewedOnlyWithinFiveMinutesOfExpiry() throws Exception {
        OssStandIn oss = new OssStandIn();
        JS2AndroidBridge.initOosService(oss.endpoint(), "heads", oss.stsUrl(), "avatars");
        OssUploader uploader = new OssUploader(activity);
        byte[] bytes = {1, 2, 3};
        // No credentials exist yet, so the first upload has to fetch them once; upload runs
        // asynchronously, hence the wait for the object.
        uploader.upload("avatars/a", "heads", bytes);
        assertTrue(Host.await(() -> oss.objects.size() == 1));
        assertEquals(1, oss.stsRequests.get());

        // An expiry 4 minutes ahead is inside the 5-minute window, so the next upload fetches
        // credentials again and the count reaches 2.
        OssUploader.expiration = utc(System.currentTimeMillis() + 4 * 60 * 1000);
        uploader.upload("avatars/b", "heads", bytes);
        assertTrue(Host.await(() -> oss.objects.size() == 2));
        assertEquals(2, oss.stsRequests.get());

        // An expiry 6 minutes ahead is outside the window, so the cached credentials are reused
        // and the count stays 2.
        OssUploader.expiration = utc(System.currentTimeMillis() + 6 * 60 * 1000);
        uploader.upload("avatars/c", "heads", bytes);
        assertTrue(Host.await(() -> oss.objects.size() == 3));
        assertEquals(2, oss.stsRequests.get());
    }

    @Test
    public void uploadGoesToTheBucketItNames() throws Exception {
        OssStandIn oss = new OssStandIn();
        JS2AndroidBridge.initOosService(oss.endpoint(), "heads", oss.stsUrl(), "avatars");
        // The bucket given here overrides "heads" from initOosService, for both the object key and
        // the callback.
        new OssUploader(activity).upload("avatars/a", "frames", new byte[] {1});
        assertEquals("JavascriptWindow.onUploadPicCallBcak('" + oss.endpoint() + "/frames/avatars/a','frames')",
                Host.script("JavascriptWindow.onUploadPicCallBcak"));
        assertTrue(oss.objects.containsKey("frames/avatars/a"));
    }

    @Test
    public void decodeKeepsExpirationOfRefusedOrMalformedAnswers() {
        OssUploader uploader = new OssUploader(activity);
        OssUploader.expiration = "2030-01-01T00:00:00Z";
        String refused = "{\"StatusCode\":403,\"AccessKeyId\":\"a\",\"AccessKeySecret\":\"s\",\"SecurityToken\":\"t\",\"Expiration\":\"2031-01-01T00:00:00Z\"}";
        // decode returns its input unchanged in each case here; a refused answer (403) and text
        // that is not JSON leave the expiration set above, while the same answer with 200 replaces
        // it with its own Expiration.
        assertEquals(refused, uploader.decode(refused));
        assertEquals("not json", uploader.decode("not json"));
        assertEquals("2030-01-01T00:00:00Z", OssUploader.expiration);
        uploader.decode(refused.replace("403", "200"));
        assertEquals("2031-01-01T00:00:00Z", OssUploader.expiration);
    }

    @Test
    public void pickedPhotoGoesToServerWithPlayersToken() throws Exception {
        UploadServerStandIn server = new UploadServerStandIn("7", "secret");
        JS2AndroidBridge.selectPicAndUpload("{\"url\":\"" + server.url() + "\",\"token\":\"wrong\",\"player_id\":\"7\"}");
        assertEquals(FileUploader.UPLOAD_TO_PHP_REQUEST_CODE, pick(Activity.RESULT_OK));
        assertTrue(Host.await(() -> server.requests.get() == 1));
        // Gives a late callback time to appear before checking that none did.
        Thread.sleep(200);
        assertTrue(Host.scripts().isEmpty());

        JS2AndroidBridge.selectPicAndUpload("{\"url\":\"" + server.url() + "\",\"token\":\"secret\",\"player_id\":\"7\"}");
        pick(Activity.RESULT_OK);
        byte[] sent = FileUploader.compressImage(photo.getPath()).toByteArray();
        // The success callback carries the server's JSON body and then the local path of the
        // picked file; size is the byte count of the compressed image.
        assertEquals("JavascriptWindow.onUpdateByPHPCallBackSuc('{\"name\":\"photo40.png\",\"size\":" + sent.length + "}','"
                + photo.getPath() + "')", Host.script("JavascriptWindow.onUpdateByPHPCallBackSuc"));
        assertArrayEquals(sent, server.files.get("photo40.png"));
    }

    @Test
    public void compressImageSamplesLargeImagesDownAndKeepsOnlyPng() throws Exception {
        // A 2400x4000 PNG comes back as a PNG (bytes 1 to 3 of its signature read "PNG") of
        // 1200x2000, so large images are sampled down by half.
        byte[] png = FileUploader.compressImage(image(2400, 4000, "png").getPath()).toByteArray();
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        BufferedImage sampled = ImageIO.read(new ByteArrayInputStream(png));
        assertEquals(1200, sampled.getWidth());
        assertEquals(2000, sampled.getHeight());

        // A BMP comes back as JPEG, starting with FFD8, at its full 40 pixel width, so a non-PNG
        // is re-encoded and a small image is not sampled.
        byte[] jpeg = FileUploader.compressImage(image(40, 30, "bmp").getPath()).toByteArray();
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        assertEquals(40, ImageIO.read(new ByteArrayInputStream(jpeg)).getWidth());
        // A path with no file gives null rather than an exception.
        assertNull(FileUploader.compressImage(new File(activity.getFilesDir(), "missing.png").getPath()));
    }
}
