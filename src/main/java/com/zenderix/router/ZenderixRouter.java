/*
 * Resolves route URLs to registered service interfaces and runs them by reflection. Bundles
 * register service classes by simple name. A client, made with a Context, a Fragment or nothing,
 * builds a Route. navigate splits the URL, finds the method by name, and turns the query values
 * into typed arguments using each parameter's RouterParam key. For ACTIVITY entries it starts an
 * Intent from the client, with the arguments as extras. For METHOD entries it calls the method of
 * the same signature on a fresh instance of the RouterImp class, passing the navigate callback as
 * the first argument.
 */
package com.zenderix.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.gson.Gson;
import com.zenderix.router.annotations.RouterImp;
import com.zenderix.router.annotations.RouterParam;
import com.zenderix.router.annotations.RouterType;
import com.zenderix.router.rule.RuleType;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's router. A route URL, router://Service/method?key=value&..., names a registered
 * service, one of its methods and the method's parameters by their RouterParam keys (values
 * as they stand: "100%" or "C++" reach the method unchanged). A route that no registered service serves is logged and dropped.
 */
public class ZenderixRouter {

    private static final String TAG = "ZenderixRouter";
    /**
     * The map is static, so a service registered by any bundle is reachable from every client. It
     * is keyed by simple name, so a later service with the same simple name replaces the earlier
     * one.
     */
    private static final Map<String, Class<?>> SERVICES = new HashMap<>();

    /**
     * A Context, a support Fragment or null: what "context" parameters receive.
     */
    private final Object context;

    private ZenderixRouter(Object context) {
        this.context = context;
    }

    public static ZenderixRouter getClient() {
        return new ZenderixRouter(null);
    }

    public static ZenderixRouter getClient(Context context) {
        return new ZenderixRouter(context);
    }

    public static ZenderixRouter getClient(Fragment fragment) {
        return new ZenderixRouter(fragment);
    }

    static void register(Class<?> service) {
        SERVICES.put(service.getSimpleName(), service);
    }

    public Route build(String url, ExtendType... extendTypes) {
        return new Route(url, extendTypes);
    }

    public class Route {
        private final String url;
        private final ExtendType[] extendTypes;

        Route(String url, ExtendType[] extendTypes) {
            this.url = url;
            this.extendTypes = extendTypes;
        }

        public void navigate() {
            navigate(null);
        }

        /**
         * The callback reaches METHOD entries only. ACTIVITY entries and unserved routes never
         * call it.
         */
        public <T> void navigate(RouterCallback<T> callback) {
            String path = url.substring(url.indexOf("://") + 3);
            int query = path.indexOf('?');
            // Segment 0 is the service key and segment 1 is the method name. Any further segments
            // are ignored.
            String[] names = (query < 0 ? path : path.substring(0, query)).split("/");
            // Without "?" the query is "", which parses to an empty map, so every parameter falls
            // back to its default.
            Map<String, String> params = parseQuery(query < 0 ? "" : path.substring(query + 1));
            Class<?> service = SERVICES.get(names[0]);
            Method method = null;
            // Matching is by name only and the last match is kept, so method names must be unique
            // within a service.
            for (Method m : service != null && names.length > 1 ? service.getMethods() : new Method[0]) {
                if (m.getName().equals(names[1])) {
                    method = m;
                }
            }
            // An unknown service, a missing method segment or an unknown method name all end here,
            // and nothing is started or called.
            if (method == null) {
                Log.i(TAG, "no service serves " + url);
                return;
            }
            try {
                if (method.getAnnotation(RouterType.class).value() == RuleType.ACTIVITY) {
                    startActivity(method, params);
                } else {
                    Class<?> impClass = method.getAnnotation(RouterImp.class).impClass();
                    Object[] args = arguments(method, params);
                    // Slot 0 is the unannotated callback parameter, which arguments left null. It
                    // is replaced by the callback, which may itself be null.
                    args[0] = callback;
                    // The implementing method is found by the interface method's name and
                    // parameter types. A new instance is created on every call, so the class needs
                    // an accessible no-argument constructor and its instance fields don't survive
                    // between routes.
                    impClass.getMethod(method.getName(), method.getParameterTypes()).invoke(impClass.newInstance(), args);
                }
            } catch (ReflectiveOperationException e) {
                // Reflection failures are rethrown unchecked, with the URL in the message. This
                // includes exceptions thrown inside the impl method, which arrive wrapped in
                // InvocationTargetException.
                throw new IllegalStateException("route " + url, e);
            }
        }

        /**
         * Opens impClass with one extra a key, for result when a requestCode is given, with the
         * flags added when flags are given.
         */
        private void startActivity(Method method, Map<String, String> params) {
            Object[] args = arguments(method, params);
            String[] keys = keys(method);
            // The parameter keyed "context" decides the origin: a Fragment when it is declared as
            // one, otherwise a Context.
            Object from = args[indexOf(keys, "context")];
            Context fromContext = from instanceof Fragment ? ((Fragment) from).getActivity() : (Context) from;
            Intent intent = new Intent(fromContext, method.getAnnotation(RouterImp.class).impClass());
            // -1 is kept when no requestCode key is declared. startActivityForResult with a
            // negative code acts as a plain start.
            int requestCode = -1;
            // The loop starts at 1 to skip index 0, the callback parameter.
            for (int i = 1; i < keys.length; i++) {
                if ("requestCode".equals(keys[i])) {
                    // A requestCode that is declared but missing from the URL becomes 0, not -1,
                    // because int parameters default to 0.
                    requestCode = (Integer) args[i];
                } else if ("flags".equals(keys[i])) {
                    // flags go to the Intent's flags and never become an extra.
                    intent.addFlags((Integer) args[i]);
                } else if (args[i] instanceof Integer) {
                    intent.putExtra(keys[i], (Integer) args[i]);
                } else if (args[i] instanceof Boolean) {
                    intent.putExtra(keys[i], (Boolean) args[i]);
                } else if (!"context".equals(keys[i])) {
                    // Everything else, including Strings and objects built by Gson, is put as
                    // Serializable. The "context" key is skipped so the origin never becomes an
                    // extra.
                    intent.putExtra(keys[i], (Serializable) args[i]);
                }
            }
            // Starting from the Fragment sends the result to the Fragment's onActivityResult.
            if (from instanceof Fragment) {
                ((Fragment) from).startActivityForResult(intent, requestCode);
            } else if (fromContext instanceof Activity) {
                ((Activity) fromContext).startActivityForResult(intent, requestCode);
            } else {
                // A non-Activity Context, such as the application, has no task of its own, so the
                // start needs FLAG_ACTIVITY_NEW_TASK and no result can come back.
                fromContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

        /**
         * The method's arguments from the URL, each typed as its parameter; "context" is the
         * client's Context or Fragment, as the parameter's declared type asks.
         */
        private Object[] arguments(Method method, Map<String, String> params) {
            Class<?>[] types = method.getParameterTypes();
            Type[] genericTypes = method.getGenericParameterTypes();
            String[] keys = keys(method);
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String value = params.get(keys[i]);
                if ("context".equals(keys[i])) {
                    // A Fragment client passes the Fragment only to parameters typed as Fragment.
                    // A parameter typed Context gets the Fragment's getActivity() instead.
                    args[i] = Fragment.class.isAssignableFrom(types[i]) || !(context instanceof Fragment)
                            ? context : ((Fragment) context).getActivity();
                } else if (types[i] == int.class) {
                    // A missing or empty value becomes 0. A non-numeric value throws
                    // NumberFormatException out of navigate.
                    args[i] = value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
                } else if (types[i] == boolean.class) {
                    // The result is true only for "true" in any case. A missing value or anything
                    // else gives false.
                    args[i] = Boolean.parseBoolean(value);
                } else if (types[i] == String.class || keys[i] == null) {
                    args[i] = value;
                } else {
                    // Other types are parsed from JSON, using a matching ExtendType or else the
                    // declared generic type. A missing value gives null.
                    args[i] = new Gson().fromJson(value, typeOf(keys[i], genericTypes[i]));
                }
            }
            return args;
        }

        private Type typeOf(String key, Type declared) {
            for (ExtendType extendType : extendTypes) {
                if (extendType.key.equals(key)) {
                    return extendType.type;
                }
            }
            return declared;
        }
    }

    /**
     * Each parameter's RouterParam key; null for the callback.
     */
    private static String[] keys(Method method) {
        Annotation[][] annotations = method.getParameterAnnotations();
        // There is one slot per parameter, and a parameter without RouterParam keeps null, which
        // is how the callback slot is told apart.
        String[] keys = new String[annotations.length];
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof RouterParam) {
                    keys[i] = ((RouterParam) annotation).value();
                }
            }
        }
        return keys;
    }

    private static int indexOf(String[] keys, String key) {
        for (int i = 0; i < keys.length; i++) {
            if (key.equals(keys[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * key=value pairs, each value as it stands.
     */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        // Values are not URL-decoded: "%20" stays three characters and "+" stays a plus.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 drops pairs with no "=" or with an empty key, such as the lone "" from an
            // empty query. "a=b=c" maps a to "b=c".
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
