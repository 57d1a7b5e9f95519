/**
 * Stand-in for ARouter's launcher (served arouter-api finds routes by scanning dex files, which
 * cannot work on the JVM). Routes by path: on first use it finds every class under the app's
 * package roots that carries {@code @Route} (CLASS retention, so it reads the class files' bytes:
 * file: directories and jar: URLs of this class loader) and maps each {@code path} to its class.
 * Activities are started, fragments (androidx or framework) are created with the extras as
 * arguments, providers are made once per class and init'ed once. Unknown paths call onLost.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final String[] PACKAGE_ROOTS = {"com/brirelio"};
    private static final String ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;";
    private static final ARouter INSTANCE = new ARouter();

    private static volatile Application sApplication;
    private static Map<String, String> sRoutes;
    private final Map<Class<?>, IProvider> providers = new HashMap<>();

    private ARouter() {
    }

    public static void init(Application application) {
        // Every call replaces the application and drops the cached providers, whereas ARouter
        // ignores init after the first call.
        sApplication = application;
        synchronized (INSTANCE.providers) {
            INSTANCE.providers.clear();
        }
    }

    public static ARouter getInstance() {
        if (sApplication == null) {
            // ARouter throws its own InitException with this message; this stub throws
            // IllegalStateException instead.
            throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        }
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path, null);
    }

    public Postcard build(Uri uri) {
        return new Postcard(uri.getPath(), uri);
    }

    /** Called by Postcard.navigation(...). */
    public Object navigation(Context context, Postcard postcard, NavigationCallback callback) {
        Class<?> target = find(postcard.getPath());
        if (target == null) {
            Log.w(TAG, "No route for path " + postcard.getPath());
            // Only onLost and a log line here. With no callback, ARouter falls back to a
            // DegradeService.
            if (callback != null) {
                callback.onLost(postcard);
            }
            return null;
        }
        postcard.setDestination(target);
        Context ctx = context != null ? context : sApplication;
        // No interceptors run in this stub, so onInterrupt is never called, unlike ARouter, whose
        // interceptors can hold or stop an activity navigation.
        if (Activity.class.isAssignableFrom(target)) {
            postcard.setType(RouteType.ACTIVITY);
            if (callback != null) {
                callback.onFound(postcard);
            }
            Runnable start = () -> startActivity(ctx, postcard, callback);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                start.run();
            } else {
                new Handler(Looper.getMainLooper()).post(start);
            }
            return null;
        }
        Object result;
        try {
            if (IProvider.class.isAssignableFrom(target)) {
                postcard.setType(RouteType.PROVIDER);
                result = provider(target);
            } else if (androidx.fragment.app.Fragment.class.isAssignableFrom(target)) {
                postcard.setType(RouteType.FRAGMENT);
                androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) target.getConstructor().newInstance();
                fragment.setArguments(postcard.getExtras());
                result = fragment;
            } else if (android.app.Fragment.class.isAssignableFrom(target)) {
                postcard.setType(RouteType.FRAGMENT);
                android.app.Fragment fragment = (android.app.Fragment) target.getConstructor().newInstance();
                fragment.setArguments(postcard.getExtras());
                result = fragment;
            } else {
                Log.w(TAG, "Unsupported route target " + target.getName());
                result = null;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter: cannot create " + target.getName(), e);
        }
        if (callback != null) {
            if (result != null) {
                callback.onFound(postcard);
            } else {
                callback.onLost(postcard);
            }
        }
        return result;
    }

    private static void startActivity(Context context, Postcard postcard, NavigationCallback callback) {
        Intent intent = new Intent(context, postcard.getDestination());
        intent.putExtras(postcard.getExtras());
        intent.addFlags(postcard.getFlags());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity && postcard.getEnterAnim() != -1 && postcard.getExitAnim() != -1) {
            ((Activity) context).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
        }
        if (callback != null) {
            callback.onArrival(postcard);
        }
    }

    private IProvider provider(Class<?> type) throws ReflectiveOperationException {
        synchronized (providers) {
            IProvider provider = providers.get(type);
            if (provider == null) {
                provider = (IProvider) type.getConstructor().newInstance();
                provider.init(sApplication);
                providers.put(type, provider);
            }
            return provider;
        }
    }

    private static Class<?> find(String path) {
        String name = routes().get(path);
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name, true, ARouter.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("ARouter: route " + path + " names a missing class", e);
        }
    }

    // --- route discovery: @Route classes in the class files --------------------------------------

    private static synchronized Map<String, String> routes() {
        // Routes come from reading @Route in the class files on first use and are then kept for
        // good. ARouter instead loads the route index classes that its annotation processor
        // generates.
        if (sRoutes == null) {
            Map<String, String> routes = new HashMap<>();
            ClassLoader loader = ARouter.class.getClassLoader();
            for (String root : PACKAGE_ROOTS) {
                try {
                    Enumeration<URL> urls = loader.getResources(root);
                    while (urls.hasMoreElements()) {
                        scan(urls.nextElement(), root, routes);
                    }
                } catch (IOException | URISyntaxException e) {
                    throw new IllegalStateException("ARouter: cannot scan " + root, e);
                }
            }
            Log.i(TAG, routes.size() + " routes found");
            sRoutes = routes;
        }
        return sRoutes;
    }

    private static void scan(URL url, String root, Map<String, String> routes) throws IOException, URISyntaxException {
        if ("file".equals(url.getProtocol())) {
            scanDir(new File(url.toURI()), routes);
        } else if ("jar".equals(url.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) url.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    if (entry.getName().startsWith(root + "/") && entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            readRoute(in.readAllBytes(), routes);
                        }
                    }
                }
            }
        }
    }

    private static void scanDir(File dir, Map<String, String> routes) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                scanDir(f, routes);
            } else if (f.getName().endsWith(".class")) {
                readRoute(Files.readAllBytes(f.toPath()), routes);
            }
        }
    }

    /** Reads the class-level @Route(path) of one class file, if it has one. */
    private static void readRoute(byte[] bytes, Map<String, String> routes) throws IOException {
        if (!new String(bytes, StandardCharsets.ISO_8859_1).contains(ROUTE)) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        in.skipBytes(8); // magic, version
        int count = in.readUnsignedShort();
        Object[] pool = new Object[count]; // Utf8 -> String, Class -> Integer (its name's index)
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1: pool[i] = in.readUTF(); break;
                case 7: pool[i] = in.readUnsignedShort(); break;
                case 8: case 16: case 19: case 20: in.skipBytes(2); break;
                case 15: in.skipBytes(3); break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: in.skipBytes(4); break;
                case 5: case 6: in.skipBytes(8); i++; break;
                default: throw new IOException("bad constant pool tag " + tag);
            }
        }
        in.skipBytes(2); // access flags
        String className = ((String) pool[(Integer) pool[in.readUnsignedShort()]]).replace('/', '.');
        in.skipBytes(2); // super class
        in.skipBytes(2 * in.readUnsignedShort()); // interfaces
        for (int members = 0; members < 2; members++) { // fields, then methods
            for (int n = in.readUnsignedShort(); n > 0; n--) {
                in.skipBytes(6);
                for (int a = in.readUnsignedShort(); a > 0; a--) {
                    in.skipBytes(2);
                    in.skipBytes(in.readInt());
                }
            }
        }
        for (int a = in.readUnsignedShort(); a > 0; a--) {
            String attribute = (String) pool[in.readUnsignedShort()];
            int length = in.readInt();
            if (!attribute.equals("RuntimeInvisibleAnnotations") && !attribute.equals("RuntimeVisibleAnnotations")) {
                in.skipBytes(length);
                continue;
            }
            for (int n = in.readUnsignedShort(); n > 0; n--) {
                String type = (String) pool[in.readUnsignedShort()];
                for (int p = in.readUnsignedShort(); p > 0; p--) {
                    String key = (String) pool[in.readUnsignedShort()];
                    int tag = in.readUnsignedByte();
                    if (tag == 's' && type.equals(ROUTE) && key.equals("path")) {
                        String path = (String) pool[in.readUnsignedShort()];
                        String old = routes.put(path, className);
                        if (old != null && !old.equals(className)) {
                            Log.w(TAG, "Path " + path + " is on both " + old + " and " + className);
                        }
                    } else {
                        skipElementValue(in, tag);
                    }
                }
            }
        }
    }

    private static void skipElementValue(DataInputStream in, int tag) throws IOException {
        switch (tag) {
            case 'e':
                in.skipBytes(4);
                break;
            case '@':
                in.skipBytes(2);
                for (int p = in.readUnsignedShort(); p > 0; p--) {
                    in.skipBytes(2);
                    skipElementValue(in, in.readUnsignedByte());
                }
                break;
            case '[':
                for (int n = in.readUnsignedShort(); n > 0; n--) {
                    skipElementValue(in, in.readUnsignedByte());
                }
                break;
            default:
                in.skipBytes(2);
                break;
        }
    }
}
