package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Stand-in for RxHttp's CookieStore (library not served): keeps cookies per host in memory and
 * in one file per host under the given folder, so they survive a restart.
 */
public class CookieStore implements CookieJar {

    private final File dir;
    private final Map<String, Map<String, Cookie>> cache = new LinkedHashMap<>();

    public CookieStore(File dir) {
        this.dir = dir;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> forHost = load(url);
        for (Cookie cookie : cookies) {
            forHost.put(cookie.name(), cookie);
        }
        if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
            StringBuilder text = new StringBuilder();
            for (Cookie cookie : forHost.values()) {
                text.append(cookie).append('\n');
            }
            try {
                Files.write(new File(dir, url.host()).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the cookies stay in memory
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : load(url).values()) {
            if (cookie.expiresAt() > now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private Map<String, Cookie> load(HttpUrl url) {
        Map<String, Cookie> forHost = cache.get(url.host());
        if (forHost == null) {
            forHost = new LinkedHashMap<>();
            File file = dir == null ? null : new File(dir, url.host());
            if (file != null && file.isFile()) {
                try {
                    for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                        Cookie cookie = Cookie.parse(url, line);
                        if (cookie != null) {
                            forHost.put(cookie.name(), cookie);
                        }
                    }
                } catch (IOException ignored) {
                    // start empty
                }
            }
            cache.put(url.host(), forHost);
        }
        return forHost;
    }
}
