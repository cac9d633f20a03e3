/*
 * Stand-in for the protection runtime, which is outside code that can't be had. It is a plain table
 * from index to body: each class of the library puts its own bodies in, and v/l/i/z run the body
 * of the index passed with each call. It holds no logic of the library.
 */
package com.baidu.protect.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Ae600bf245a51af6cb0901ab3751003aa190a102a {

    /** A method body: self is the instance (null for a static method), args the call's arguments. */
    public interface Body<T> {
        Object run(T self, Object[] args) throws Exception;
    }

    private static final Map<Integer, Body<Object>> bodies = new ConcurrentHashMap<>();

    private Ae600bf245a51af6cb0901ab3751003aa190a102a() {
    }

    @SuppressWarnings("unchecked")
    public static <T> void put(int index, Body<T> body) {
        bodies.put(index, (Body<Object>) body);
    }

    private static Object run(int index, Object self, Object[] args) {
        Body<Object> body = bodies.get(index);
        if (body == null) {
            throw new UnsupportedOperationException("no body for index " + index);
        }
        try {
            return body.run(self, args);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void v(int index, Object self, Object... args) {
        run(index, self, args);
    }

    public static Object l(int index, Object self, Object... args) {
        return run(index, self, args);
    }

    public static int i(int index, Object self, Object... args) {
        return (Integer) run(index, self, args);
    }

    public static boolean z(int index, Object self, Object... args) {
        return (Boolean) run(index, self, args);
    }
}
