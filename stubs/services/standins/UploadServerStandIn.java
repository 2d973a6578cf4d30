package standins;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the game's upload server behind FileUploader.targetUrl, which cannot be reached
 * from here: a loopback HTTP server for one player. It reads the multipart POST, and when the
 * Authorization header is that player's "player_id|token" keeps the file and answers 200 with
 * its name and size; any other Authorization gets 401.
 */
public class UploadServerStandIn extends Dispatcher {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final AtomicInteger requests = new AtomicInteger();
    private final String authorization;
    private final MockWebServer server = new MockWebServer();

    public UploadServerStandIn(String playerId, String token) throws IOException {
        authorization = playerId + "|" + token;
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/upload";
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            if (!authorization.equals(request.getHeader("Authorization"))) {
                return new MockResponse().setResponseCode(401);
            }
            String boundary = request.getHeader("Content-Type").split("boundary=")[1];
            String body = request.getBody().readString(StandardCharsets.ISO_8859_1);
            int nameAt = body.indexOf("filename=\"") + 10;
            String name = body.substring(nameAt, body.indexOf('"', nameAt));
            int start = body.indexOf("\r\n\r\n", nameAt) + 4;
            byte[] data = body.substring(start, body.indexOf("\r\n--" + boundary + "--")).getBytes(StandardCharsets.ISO_8859_1);
            files.put(name, data);
            return new MockResponse().setBody("{\"name\":\"" + name + "\",\"size\":" + data.length + "}");
        } finally {
            requests.incrementAndGet();
        }
    }
}
