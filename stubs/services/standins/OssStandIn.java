/*
 * Unlike OSS, a PUT is stored without any signature check, and its ETag is a hex Java hash of the
 * body rather than the MD5 that OSS gives for a simple upload.
 */
package standins;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for Aliyun OSS and its STS token server, which cannot be reached from here: one
 * loopback HTTP server. GET /sts hands out fresh credentials that expire an hour later; PUT
 * /bucket/key stores the object and answers with ETag and x-oss-request-id.
 */
public class OssStandIn extends Dispatcher {
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    public final AtomicInteger stsRequests = new AtomicInteger();
    private final MockWebServer server = new MockWebServer();

    public OssStandIn() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public String stsUrl() {
        return endpoint() + "/sts";
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (request.getPath().equals("/sts")) {
            stsRequests.incrementAndGet();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String expiration = format.format(new Date(System.currentTimeMillis() + 3600 * 1000));
            return new MockResponse().setBody("{\"StatusCode\":200,\"AccessKeyId\":\"STS." + UUID.randomUUID()
                    + "\",\"AccessKeySecret\":\"" + UUID.randomUUID() + "\",\"SecurityToken\":\"" + UUID.randomUUID()
                    + "\",\"Expiration\":\"" + expiration + "\"}");
        }
        if (request.getMethod().equals("PUT")) {
            byte[] body = request.getBody().readByteArray();
            objects.put(request.getPath().substring(1), body);
            return new MockResponse().addHeader("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"")
                    .addHeader("x-oss-request-id", UUID.randomUUID().toString());
        }
        return new MockResponse().setResponseCode(404);
    }
}
