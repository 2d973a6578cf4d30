/*
 * Uploads an image picked from the gallery to a server and reports the server's reply to the
 * JavaScript layer. onActivityResultForLocalPhotos resolves the file path on a new thread and
 * calls upload. upload shrinks and re-encodes the image with compressImage and posts it as one
 * multipart/form-data part. targetUrl, token and player_id must be set before an upload starts,
 * since upload reads them for the address and the Authorization header. On HTTP 200 the response
 * body and path go to script on the GL thread; other codes are only printed.
 */
package com.java.game.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FileUploader {

    public static final int REQUEST_CODE_LOCAL = 179;
    public static final int UPLOAD_TO_PHP_REQUEST_CODE = 186;
    public static String targetUrl = "";
    public static String token = "";
    public static String player_id = "";
    private static final String LINE_FEED = "\r\n";


    /**
     * Takes the smaller of the two integer ratios, floored at 1, the smallest valid sample size.
     * For a photo 4000 high and 3000 wide against 1920 by 1080, 4000/1920 = 2 and 3000/1080 = 2,
     * giving 2; an 800x600 image gives 0, which is raised to 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth,
                                             int reqHeight) {
        // 原图的宽高
        int height = options.outHeight;
        int width = options.outWidth;
        // 最终的缩放比
        int inSampleSize = Math.min(height / reqHeight, width / reqWidth);

        return inSampleSize < 1 ? 1 : inSampleSize;
    }

    public static ByteArrayOutputStream compressImage(String fileName) {
        try {
            // 上传前压缩图片大小
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only dimensions and MIME type without allocating pixels; the
            // real decode, after inJustDecodeBounds is turned off, uses the computed sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            String mimeType = options.outMimeType;
            // 按 1080x1920 计算缩放因子
            options.inSampleSize = calculateInSampleSize(options, 1080, 1920);
            options.inJustDecodeBounds = false;
            Log.i("wechat", "inSampleSize" + options.inSampleSize + "宽度为" + options.outWidth + "高度为" + options.outHeight);
            Log.d("", "压缩比例 inSampleSize=>" + options.inSampleSize);
            Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
            // The stream is opened only to log the file size in kilobytes and is closed right
            // away.
            FileInputStream fis = new FileInputStream(new File(fileName));


            Log.e("压缩前", " " + fis.available() / 1024 + "k");
            fis.close();


            Log.i("wechat", "压缩前图片的大小" + (bitmap.getAllocationByteCount() / 1024 / 1024) + "M宽度为" + bitmap.getWidth() + "高度为" + bitmap.getHeight());

            // Compress image to upload service as PNG or JPEG at quality 80
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG sources stay PNG; every other type is written as JPEG at quality 80.
            bitmap.compress(TextUtils.equals(mimeType, "image/png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);

            // Return the byte array
            Log.e("压缩后", " " + byteArrayOutputStream.toByteArray().length / 1024 + "k");

            return byteArrayOutputStream;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an undecodable file that leaves bitmap null, returns null;
            // upload then throws on result.toByteArray(), and the picker thread's catch prints it.
            return null;
        }


    }

    public static void onActivityResultForLocalPhotos(final Intent intent) {

        // Path lookup and network I/O run on a new thread; a null intent or URI does nothing, and
        // any exception, including one from upload, is only printed.
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (intent != null) {
                        //获取选中图片的路径
                        Uri uri = intent.getData();
                        if (uri != null) {
                            String path = PhotoUtils.getRealPathFromUri(AppActivity.instance, uri);
                            Log.d("LocalPhotos", path);
                            upload(path);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).start();


    }

    public static void upload(final String filePath) throws IOException {
        Log.d("url", targetUrl);
        File file = new File(filePath);
        HttpURLConnection conn = (HttpURLConnection) new URL(targetUrl).openConnection();
        conn.setUseCaches(false);
        conn.setDoOutput(true);                    //允许输出
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Cache-Control", "no-cache");
        // The server receives player_id and token joined by |.
        conn.setRequestProperty("Authorization", player_id+"|"+token);

        String boundary = "--------------------------" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        // 获取输出流
        OutputStream out = conn.getOutputStream();

        // 封装固定模板中间的参数
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), true);

        String mimeType = HttpURLConnection.guessContentTypeFromName(file.getName());

        // Send binary file.
        Log.d("ttt", file.getName() + "  " + mimeType);
        writer.append("--" + boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"").append(LINE_FEED);
        writer.append("Content-Type: " + mimeType).append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // The flush pushes the part headers out before the raw image bytes are written straight to
        // out; without it the PrintWriter could hold them back past the file data.
        writer.flush();

        // The body holds the compressed bytes, while filename and Content-Type still come from the
        // original file name.
        ByteArrayOutputStream result = compressImage(filePath);
        byte[] compressedBytes = result.toByteArray();
        result.close();
        out.write(compressedBytes);
        out.flush();
        // A CRLF ends the part, then the boundary with two trailing dashes closes the multipart
        // body.
        writer.append(LINE_FEED).flush();
        // End of multipart/form-data.
        writer.append("--" + boundary + "--").append(LINE_FEED);
        writer.close();
        out.close();


        int code = conn.getResponseCode();//获取请求的响应码
        if (code == HttpURLConnection.HTTP_OK) {
            InputStream is = conn.getInputStream();//获取输入流
            BufferedReader br = new BufferedReader(new InputStreamReader(is));//将网络输入流转换为字符缓冲流
            StringBuilder response = new StringBuilder();
            String line;
            // Lines are appended without separators, so line breaks in the response are lost.
            while ((line = br.readLine()) != null) {//逐行读取响应内容
                response.append(line);
            }
            // 转义后放入 JS 字符串
            final String responseBody = response.toString().replace("\\", "\\\\").replace("'", "\\'");
            final String escapedPath = filePath.replace("\\", "\\\\").replace("'", "\\'");
            System.out.println("上传文件成功 " + response.toString() + "   .");
            System.out.println(player_id);
            AppActivity.instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("JavascriptWindow.onUpdateByPHPCallBackSuc('" + responseBody + "','" + escapedPath + "')");
                }
            });
        } else {
            System.out.println("上传文件失败，HTTP响应码: " + code);
        }
        conn.disconnect();
    }

}
