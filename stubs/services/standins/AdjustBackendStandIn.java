/*
 * Every request, whatever its path, gets one fixed JSON body with this instance's adid and
 * attribution; only /event bodies are parsed, as URL-encoded form pairs, into events.
 */
package standins;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for Adjust's backend, an ad-attribution service that is not rebuilt here: a loopback
 * HTTPS server (its key pair made by the JDK's keytool) whose every answer carries one adid and
 * one attribution, and which records the form parameters of each /event it receives.
 */
public class AdjustBackendStandIn extends Dispatcher {
    public final String adid = UUID.randomUUID().toString().replace("-", "");
    public final String trackerName = "Organic";
    public final String trackerToken = "trk" + adid.substring(0, 4);
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    /** Trusts this server's certificate, for the client's side. */
    public final SSLContext clientContext = SSLContext.getInstance("TLS");
    private final MockWebServer server = new MockWebServer();

    public AdjustBackendStandIn() throws Exception {
        char[] password = "standin".toCharArray();
        File store = File.createTempFile("adjust-standin", ".p12");
        store.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "standin", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-storepass", "standin", "-keystore", store.getPath())
                .inheritIO().start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keyManagers.getKeyManagers(), null, null);
        clientContext.init(null, trustManagers.getTrustManagers(), null);
        server.useHttps(serverContext.getSocketFactory(), false);
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String url() {
        return "https://127.0.0.1:" + server.getPort();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        if (request.getPath().startsWith("/event")) {
            Map<String, String> form = new HashMap<>();
            for (String pair : request.getBody().readUtf8().split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            events.add(form);
        }
        return new MockResponse().setBody("{\"adid\":\"" + adid + "\",\"message\":\"ok\",\"timestamp\":\"2026-01-01T00:00:00.000Z+0000\","
                + "\"attribution\":{\"tracker_token\":\"" + trackerToken + "\",\"tracker_name\":\"" + trackerName + "\"}}");
    }
}
