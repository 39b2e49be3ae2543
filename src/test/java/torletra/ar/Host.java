package torletra.ar;

import com.gallelio.Config;
import com.gallelio.util.MySharedPref;
import com.gallelio.util.SettingsPreferences;
import com.sun.net.httpserver.HttpServer;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;

/**
 * What the tests stand in for: a fresh process (no singleton left from another test) and the
 * audio host at localhost:18080, which serves the given bytes by path and answers 404 otherwise.
 */
public final class Host {

    public static void freshProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{MySharedPref.class, SettingsPreferences.class, Config.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** An item that was downloaded before: its file in the files dir, recorded in MySharedPref. */
    public static File downloaded(String url, byte[] bytes) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "saved-" + url.hashCode() + ".mp3");
        Files.write(file.toPath(), bytes);
        MySharedPref.getInstance(app).addAudio(url);
        MySharedPref.getInstance(app).addAudioPath(url, file.getPath());
        return file;
    }

    public static HttpServer audioHost(Map<String, byte[]> files) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }
}
