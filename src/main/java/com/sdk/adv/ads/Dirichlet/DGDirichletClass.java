/*
 * Resolves SDK classes and methods reflectively so callers never link against the SDK at compile
 * time. find maps a logical key to the first loadable candidate class name and caches both hits
 * and misses. findMethod matches public methods by name, parameter count and runtime argument
 * types. invokeAuto tries several method names in turn, with String-to-number fallbacks, and
 * returns a Result that separates "not called" from "returned null". The caches are static
 * concurrent maps shared by all callers.
 */
package com.sdk.adv.ads.Dirichlet;

import com.sdk.DGLog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dirichlet (TapAd) SDK 反射工具。
 *
 * <p>核心原则：<br>
 * 1. 跨 SDK 调用一律经本工具按逻辑名从候选类名列表解析。<br>
 * 2. {@code find(logicalKey, candidates...)} 依次尝试候选类名，命中与未命中结果均缓存。<br>
 * 3. 未找到时调用方拿到 null 自行降级，不 crash。
 */
public final class DGDirichletClass {

    private static final String TAG = "DGDirichletClass";

    /**
     * Maps a logical key to its resolved class; entries are never removed.
     */
    private static final ConcurrentHashMap<String, Class<?>> sCache =
            new ConcurrentHashMap<>();
    /**
     * Holds logical keys whose candidates all failed; once a key is here, find returns null
     * without retrying, even if given different candidates.
     */
    private static final ConcurrentHashMap<String, Boolean> sMissCache =
            new ConcurrentHashMap<>();

    private DGDirichletClass() {}

    /** 基本类型 -> 包装类型（用于运行时 instanceof 判定）。 */
    private static Class<?> boxed(Class<?> c) {
        // Primitive types need their wrapper because isInstance on a primitive Class is false for
        // every object; reference types pass through unchanged.
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        if (c == byte.class) return Byte.class;
        if (c == short.class) return Short.class;
        if (c == char.class) return Character.class;
        return c;
    }

    /**
     * 按候选类名顺序查找 Class。命中结果进缓存，下次直接返回。
     *
     * @return 找到的 Class，失败返回 null。
     */
    public static Class<?> find(String logicalKey, String... candidates) {
        if (logicalKey == null || candidates == null) return null;
        // A cached hit is returned before the candidates are looked at, so whichever candidate
        // list first resolves a key decides it for later calls.
        Class<?> hit = sCache.get(logicalKey);
        if (hit != null) return hit;
        if (sMissCache.containsKey(logicalKey)) return null;

        for (String name : candidates) {
            try {
                // Any Throwable, including linkage errors, just moves on to the next candidate
                // name.
                Class<?> c = Class.forName(name);
                sCache.put(logicalKey, c);
                DGLog.d(TAG, "resolved " + logicalKey + " -> " + name);
                return c;
            } catch (Throwable e) {
                // 继续下一个候选
            }
        }
        DGLog.e(TAG, "Class not found: " + logicalKey
                + ", candidates=" + Arrays.toString(candidates)
                + "（请核对 AAR 实际包名后补充候选）");
        sMissCache.put(logicalKey, Boolean.TRUE);
        return null;
    }

    /** 按方法名与参数（用于类型匹配）查找方法。 */
    public static Method findMethod(Class<?> cls, String methodName, Object... args) {
        if (cls == null || methodName == null) return null;
        // A null args array is treated as a call with no arguments.
        int n = (args == null) ? 0 : args.length;
        // getMethods lists public methods, inherited ones included, in no guaranteed order, so
        // among several matching overloads the first one listed wins.
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(methodName)) continue;
            Class<?>[] pt = m.getParameterTypes();
            if (pt.length != n) continue;
            if (n == 0) {
                m.setAccessible(true);
                return m;
            }
            boolean match = true;
            for (int i = 0; i < n; i++) {
                // A null argument matches any reference parameter but never a primitive one, since
                // null cannot be unboxed.
                if (args[i] == null) {
                    if (pt[i].isPrimitive()) { match = false; break; }
                } else if (!boxed(pt[i]).isInstance(args[i])) {
                    match = false;
                    break;
                }
            }
            if (match) {
                m.setAccessible(true);
                return m;
            }
        }
        return null;
    }

    /** 按方法名与唯一参数的精确类型查找方法。 */
    private static Method findMethodByParamType(Class<?> cls, String name, Class<?> paramType) {
        // This match requires an exact parameter type and is used below only with long and int for
        // the numeric fallbacks.
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0] == paramType) {
                m.setAccessible(true);
                return m;
            }
        }
        return null;
    }

    /** 反射调用方法。入参一律为 Object（基本类型由调用方装箱）。 */
    public static Object invoke(Class<?> cls, Object target, String methodName, Object... args) {
        // Unlike invokeAuto, a missing method, a failed call and a method returning null all
        // produce null here.
        Method m = findMethod(cls, methodName, args);
        if (m == null) {
            DGLog.e(TAG, "method not found: " + (cls != null ? cls.getName() : null) + "#" + methodName);
            return null;
        }
        try {
            return m.invoke(target, args);
        } catch (Throwable e) {
            DGLog.e(TAG, "invoke failed: " + methodName + ", " + e.getMessage());
            return null;
        }
    }

    /**
     * 将调用结果封装成「是否真正调用了 + 返回值」二元组。
     * <p>用于区分「方法未命中」与「方法返回 null」两种情形；
     * builder 的 setter 返回 null 时仍需沿用原 builder。
     */
    public static final class Result {
        /**
         * called is true only when a method was found and invoked without throwing; value is its
         * return, which may be null.
         */
        public final boolean called;
        public final Object value;
        public Result(boolean called, Object value) {
            this.called = called;
            this.value = value;
        }
    }

    /**
     * 依次尝试多个候选方法名直到命中。
     * <p>对每个候选名的查找策略：
     * <ol>
     *   <li>参数类型精确/实例匹配（findMethod 语义）；</li>
     *   <li>若未命中且仅传入 1 个 {@code String} 入参，再按同名匹配
     *       {@code long} 或 {@code int} 单参方法，并把字符串解析为对应数值；</li>
     * </ol>
     * <p>成功调用时返回 {@code Result(true, 返回值)}：即便方法本身返回 null 也是
     * 「命中并执行」。</p>
     */
    public static Result invokeAuto(Object target, Object[] args, String... candidateNames) {
        if (target == null || candidateNames == null || candidateNames.length == 0) {
            return new Result(false, null);
        }
        // A Class target means a static call: that class is searched and the receiver passed to
        // invoke is null.
        Class<?> cls = (target instanceof Class) ? (Class<?>) target : target.getClass();
        Object receiver = (target instanceof Class) ? null : target;
        for (String name : candidateNames) {
            // (1) 精确/boxed 匹配
            Method m = findMethod(cls, name, args);
            Object[] callArgs = args;
            // The numeric fallbacks apply only when normal matching failed and the single argument
            // is a String.
            if (m == null && args != null && args.length == 1 && args[0] instanceof String) {
                String s = (String) args[0];
                // (2) String → long 兜底
                m = findMethodByParamType(cls, name, Long.TYPE);
                if (m != null) {
                    // For example, "12345" becomes 12345L when a long overload exists. A string
                    // such as "abc" fails to parse, clears m, and then fails the int attempt the
                    // same way.
                    try { callArgs = new Object[]{Long.parseLong(s)}; }
                    catch (NumberFormatException ignore) { m = null; }
                }
                // (3) String → int 兜底
                if (m == null) {
                    m = findMethodByParamType(cls, name, Integer.TYPE);
                    if (m != null) {
                        try { callArgs = new Object[]{Integer.parseInt(s)}; }
                        catch (NumberFormatException ignore) { m = null; }
                    }
                }
            }
            if (m != null) {
                try {
                    m.setAccessible(true);
                    // If the call throws, the error is logged and the loop continues with the next
                    // candidate name instead of returning.
                    Object ret = m.invoke(receiver, callArgs);
                    DGLog.d(TAG, "invokeAuto ok: " + cls.getSimpleName() + "#" + name);
                    return new Result(true, ret);
                } catch (Throwable e) {
                    DGLog.w(TAG, "invokeAuto invoke err: " + name + ", " + e.getMessage());
                }
            }
        }
        // This is reached when no candidate matched or every matched call threw; the list of
        // available methods helps choose new candidate names.
        DGLog.e(TAG, "invokeAuto miss: " + cls.getName()
                + ", tried=" + Arrays.toString(candidateNames)
                + ", available=" + listMethods(cls));
        return new Result(false, null);
    }

    /** 列出类所有非 Object 方法签名（用于排错）。 */
    private static String listMethods(Class<?> cls) {
        StringBuilder sb = new StringBuilder();
        for (Method mm : cls.getMethods()) {
            if (mm.getDeclaringClass() == Object.class) continue;
            if (sb.length() > 0) sb.append(", ");
            Class<?>[] pt = mm.getParameterTypes();
            StringBuilder ps = new StringBuilder();
            for (int i = 0; i < pt.length; i++) {
                if (i > 0) ps.append(',');
                ps.append(pt[i].getSimpleName());
            }
            sb.append(mm.getName()).append('(').append(ps).append(')');
            // Output is cut once the text passes 1500 characters, so very large classes do not
            // flood the log.
            if (sb.length() > 1500) { sb.append(" ..."); break; }
        }
        return sb.toString();
    }
}
