/*
 * A single-method listener; whoever implements it receives the upload's server reply as one
 * String.
 */
package z.com.systemutils.Thread;

/**
 * 上传结束后回传服务器的返回内容
 */
public interface UploadImageListener {
    void uploadImageSuccess(String result);
}
