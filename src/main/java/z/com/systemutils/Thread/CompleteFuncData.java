/*
 * Callback that hands back one string result once an operation finishes.
 */
package z.com.systemutils.Thread;

/**
 * 操作完成后回传结果
 */
public interface CompleteFuncData {
    void success(String resultArg);
}
