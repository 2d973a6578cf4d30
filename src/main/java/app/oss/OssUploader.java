/*
 * Uploads byte arrays to an OSS bucket with temporary STS credentials and reports each finished
 * upload to JavaScript through the Cocos2d-x bridge. The constructor sets this object as the
 * credentials decoder, so each STS response passes through decode, which records its Expiration in
 * a static field. upload first calls refreshCredentialsIfExpiring, which compares that field with
 * the clock, and then starts an asynchronous put. On success, the object's URL is posted to
 * JavaScript on the GL thread.
 */
package app.oss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.utils.DateUtil;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class OssUploader implements OSSAuthCredentialsProvider.AuthDecoder {
    public OSS ossClient;
    /**
     * Read when the constructor builds its credentials provider and again whenever
     * refreshCredentialsIfExpiring builds a replacement, so it must be set before an OssUploader
     * is created.
     */
    public static String stsServer = "";
    public static String endpoint = "https://oss-accelerate.aliyuncs.com";
    /**
     * Default bucket only; upload takes its own bucketName argument, which shadows this field
     * inside that method and its callbacks.
     */
    public static String bucketName = "rummy-head";

    /**
     * UTC timestamp text from the last accepted STS response, written by decode; while it is
     * empty, parsing fails and no early refresh happens.
     */
    public static String expiration = "";
    public static String folderName = "";


    /**
     * Connection and socket timeouts are 15000 ms each, at most 5 requests run at once, and a
     * failed request is retried up to 2 times.
     */
    public OssUploader(Context context) {
        Log.e("test123", "stsServer=> " + stsServer);
        Log.e("test123", "stsServer=> " + stsServer);
        Log.e("test123", "mBucket=> " + bucketName);

        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        credentialProvider.setDecoder(this);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        ossClient = new OSSClient(context, endpoint, credentialProvider, conf);
    }

    public void upload(final String picpath, final String bucketName, final byte[] data) {
        // Runs before the request is built, so credentials within five minutes of expiry are
        // replaced before this upload needs them.
        refreshCredentialsIfExpiring();
        //检测到 凭证即将过期
        final long uploadStart = System.currentTimeMillis();
        OSSLog.logDebug("create PutObjectRequest ");
        // The object key is picpath and the body is the whole in-memory byte array, with CRC64
        // checking turned on for the transfer.
        PutObjectRequest put = new PutObjectRequest(bucketName, picpath, data);
        // 2.setCRC64
        put.setCRC64(OSSRequest.CRC64Config.YES);
        // 3.上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                long progress = 100 * currentSize / totalSize;
            }
        });
        OSSLog.logDebug(" asyncPutObject ");
        // 4.异步上传
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            // Both exceptions may be present, and each non-null one is logged; nothing is sent to
            // JavaScript on failure.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();

                    String detailMessage = clientExcepion.toString();

                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    String detailMessage = serviceException.toString();

                }
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                long uploadFinish = System.currentTimeMillis();
                // Elapsed wall time in seconds: for example, a start at 1000 ms and a finish at
                // 3500 ms gives 2.5.
                float costTime = (float) (uploadFinish - uploadStart) / 1000;

                Log.d("OSS", "upload cost: " + costTime);

                // Builds the object's public URL from the same bucket and key used for the put.
                final String url = ossClient.presignPublicObjectURL(bucketName, picpath);

                Log.d("imgurl", url);

                Log.d("RequestId", request.getObjectKey() + request.getUploadFilePath() + " " + result.getServerCallbackReturnBody());

                // The JavaScript bridge is driven from the GL thread, so the call is posted there
                // through the activity instance, which must exist when the upload completes.
                AppActivity.instance.runOnGLThread(new Runnable()//切到gl线程
                {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("JavascriptWindow.onUploadPicCallBcak('" + url + "','" + bucketName + "')");
                    }
                });
            }
        });
    }

    /**
     * Treats credentials as expiring once fewer than 300 seconds remain. If expiration parses to
     * 10000 s and the clock reads 9750 s, then 9750 > 9700, so a new provider is built from
     * stsServer; at 9600 s nothing changes.
     */
    public void refreshCredentialsIfExpiring() {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
            formatter.setTimeZone(utcTimeZone);

            // The text is read as UTC with no zone suffix; an empty or unparsable value throws
            // ParseException, which is printed and leaves the current provider in place.
            long expirationTimeStamp = formatter.parse(expiration).getTime() / 1000;

            // Uses DateUtil's skew-corrected time, so the comparison follows the adjusted clock
            // rather than the raw device time.
            long currentTimeStamp = DateUtil.getFixedSkewedTimeMillis() / 1000;
            if (currentTimeStamp > (expirationTimeStamp - 5 * 60)) {
                Log.d("updateOSS", "expiration 即将过期");
                ossClient.updateCredentialProvider(new OSSAuthCredentialsProvider(stsServer));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every path returns the response text unchanged. The only side effect is storing Expiration
     * when StatusCode is 200, and malformed JSON or a missing key leaves expiration as it was.
     */
    @Override
    public String decode(String s) {
        //server返回的字符串解析的具体实现，按照自己业务需要编写
        // 解析成功之后存下来
        try {
            JSONObject jobj = new JSONObject(s);
            int sts_code = jobj.getInt("StatusCode");

            //没有鉴权
            if (sts_code != 200) {
                return s;
            }

            final String ak = jobj.getString("AccessKeyId");
            final String sk = jobj.getString("AccessKeySecret");
            final String token = jobj.getString("SecurityToken");
            final String expir = jobj.getString("Expiration");
            Log.e("ak", ak);
            Log.e("expiration", expir);


            expiration = expir;


        } catch (Exception e) {
            return s;
        }
        return s;
    }
}
