/*
 * Shared helpers: an emptiness test, a counter handing out increasing integer ids, and deletion of
 * a file by path.
 */
package z.com.systemutils;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HelpUtils {
    private static final AtomicInteger ONLY_ONE = new AtomicInteger(0x7f100000);

    /**
     * null、""、"null"（含 JSONObject.NULL）、空集合和空 Map 都视为空
     */
    public static boolean isnotNull(Object obj) {
        // Whitespace-only strings count as empty because of trim; the "null" check is on the
        // untrimmed text.
        if (obj == null || "".equals(obj.toString().trim()) || "null".equals(obj.toString())) {
            return false;
        }
        if (obj instanceof Collection) {
            return !((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return !((Map<?, ?>) obj).isEmpty();
        }
        return true;
    }

    /**
     * 每次调用返回一个新的整数（用作动态生成控件的id）
     */
    public static int getIntOnlyOne() {
        // The atomic counter increments before returning, so the first id is 0x7f100001 and
        // concurrent callers never get the same one.
        return ONLY_ONE.incrementAndGet();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
