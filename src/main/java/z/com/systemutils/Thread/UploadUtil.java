/*
 * Uploads one file as a multipart/form-data POST over HttpURLConnection, writing the body by hand.
 * The body is a part header naming the field file, then the raw file bytes, then the closing
 * boundary. On HTTP 200 it returns the reply body decoded as UTF-8; any other status or any
 * exception gives an empty string.
 */
package z.com.systemutils.Thread;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import z.com.basic.Log;

/**
 * 以表单方式上传单个文件
 */
public class UploadUtil {
    private static final String LINE_END = "\r\n";

    /**
     * @return 服务器返回的内容，失败时为""
     */
    public static String uploadFile(File file, String url) {
        // A random UUID serves as the boundary, so it is very unlikely to occur inside the file's
        // bytes.
        String boundary = UUID.randomUUID().toString();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The closing delimiter puts two trailing dashes after the boundary, which tells the
            // server the body has ended.
            out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();
            // getResponseCode waits for the server's reply once the body is written; only 200
            // counts as success, so a 201 also returns "".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream reply = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((len = reply.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            reply.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            Log.e("upload failed: " + e);
            return "";
        }
    }
}
