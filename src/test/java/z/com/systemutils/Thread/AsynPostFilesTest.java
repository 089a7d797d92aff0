/*
 * Tests AsynPostFiles in its upload modes, chosen by the int after the listener. Mode 0 goes
 * through UploadUtil with field "file", and mode 1 shows a ProgressDialog and sends field
 * "fileupload". Mode 2 sends a named field with form fields, a key, a path, a bar and a WebView
 * callback. Mode 3 writes a percentage to a label, and mode 11 sends the file as base64 text. Each
 * run uploads 150,000 seeded random bytes from a temp file. finish checks the shared outcome: the
 * file is deleted, exactly one upload is stored with identical bytes, and the listener gets the
 * server's reply naming that upload's url.
 */
package z.com.systemutils.Thread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.dravevel.android.AppTest;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import z.com.systemutils.InitMainApplication;

public class AsynPostFilesTest extends AppTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Null means the listener has not been called yet, which is why the last test resets it before
     * a second upload.
     */
    private final AtomicReference<String> reply = new AtomicReference<>();
    private final UploadImageListener listener = reply::set;
    private Activity activity;
    private ProgressBar bar;
    private File file;
    private byte[] sent;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setVisibility(View.GONE);
        sent = new byte[150_000];
        new Random(7).nextBytes(sent);
        // A name with non-ASCII letters and a hyphen checks that the filename survives the upload
        // unchanged.
        file = tmp.newFile("青衣江-1.jpg");
        Files.write(file.toPath(), sent);
    }

    @After
    public void clearWebView() {
        // NOWWebView is static, so clearing it keeps one test's WebView from receiving another
        // test's progress calls.
        InitMainApplication.NOWWebView = null;
    }

    private String url(String route) {
        return server.baseUrl() + route;
    }

    /** Waits for the listener; the file is gone and the reply is the server's, naming the one stored upload. */
    private Map<String, String> finish() throws Exception {
        waitFor("listener", () -> reply.get() != null);
        assertFalse("local file deleted", file.exists());
        assertEquals(1, server.uploads().size());
        Map<String, String> up = server.uploads().get(0);
        assertArrayEquals(sent, Files.readAllBytes(Paths.get(up.get("file"))));
        assertTrue(reply.get(), reply.get().startsWith("{\"flag\":true") && reply.get().contains("\"url\":\"" + up.get("url") + "\""));
        return up;
    }

    @Test
    public void uploadSendsFileWithKeyPathAndFieldsShowsBarAndHandsReplyToListener() throws Exception {
        WebView web = new WebView(activity);
        InitMainApplication.NOWWebView = web;
        // From "a=1& b = 2&c=&d=x=y", spaces around names and values are trimmed, an empty value
        // is kept, and only the first "=" splits, so d is "x=y". "p7" comes back in the JavaScript
        // callback.
        new AsynPostFiles(url("upload"), file, listener, 2, activity, bar, "pic", "a=1& b = 2&c=&d=x=y", "p7", "scenic/2024", "k9").execute();
        // The bar is shown as soon as execute is called, then hidden and left at 100 when done.
        assertEquals(View.VISIBLE, bar.getVisibility());

        Map<String, String> up = finish();
        assertEquals("pic", up.get("name"));
        assertEquals("青衣江-1.jpg", up.get("filename"));
        assertEquals("k9", up.get("key"));
        assertEquals("scenic/2024", up.get("path"));
        assertEquals("1", up.get("a"));
        assertEquals("2", up.get("b"));
        assertEquals("", up.get("c"));
        assertEquals("x=y", up.get("d"));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(100, bar.getProgress());
        String js = shadowOf(web).getLastLoadedUrl();
        // Progress reaches the page as a JavaScript call carrying a number and the p7 id.
        assertTrue(js, js.matches("javascript:fun_z_returnuploadOneofpicprogress\\('\\d+,p7'\\)"));
    }

    @Test
    public void mode0UploadsThroughUploadUtil() throws Exception {
        // The two nulls mean no bar and no key.
        new AsynPostFiles(url("upload"), file, listener, 0, activity, null, null).execute();
        Map<String, String> up = finish();
        assertEquals("file", up.get("name"));
        assertEquals("青衣江-1.jpg", up.get("filename"));
    }

    @Test
    public void mode1ShowsProgressDialogUntilDone() throws Exception {
        new AsynPostFiles(url("upload"), file, listener, 1, activity, null, "k1").execute();
        // The dialog is already showing when execute returns.
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(pd.isShowing());

        Map<String, String> up = finish();
        assertEquals("fileupload", up.get("name"));
        assertEquals("k1", up.get("key"));
        assertFalse(pd.isShowing());
        assertEquals(100, pd.getProgress());
    }

    @Test
    public void mode3WritesPercentAndClampsItTo100() throws Exception {
        TextView label = new TextView(activity);
        AsynPostFiles task = new AsynPostFiles(url("upload"), file, listener, 3, activity, bar, label, "k3");
        task.execute();
        assertEquals("k3", finish().get("key"));
        assertEquals("(100%) ", label.getText().toString());
        assertEquals(100, bar.getProgress());

        // Called directly, the label shows the value and secondary progress is value plus 5,
        // capped at 100: 40 gives 45, 97 gives 100. Main progress clamps 130 to 100.
        task.onProgressUpdate(40);
        assertEquals("(40%) ", label.getText().toString());
        assertEquals(45, bar.getSecondaryProgress());
        task.onProgressUpdate(97);
        assertEquals(100, bar.getSecondaryProgress());
        task.onProgressUpdate(130);
        assertEquals("(100%) ", label.getText().toString());
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void mode11SendsFileAsBase64TextWithoutPath() throws Exception {
        new AsynPostFiles(url("upload?b64=img"), file, listener, 11, activity, bar, "img", "a=1", null, "scenic/2024", "k11").execute();
        Map<String, String> up = finish();
        // Mode 11 stores the name argument "img" as the filename and sends no path field.
        assertEquals("img", up.get("filename"));
        assertEquals("k11", up.get("key"));
        assertEquals("1", up.get("a"));
        assertFalse(up.containsKey("path"));
    }

    @Test
    public void failedOrUnknownUploadSendsNothingYetDeletesFileAndReportsEmpty() throws Exception {
        // A form pair without "=" ("b") ends mode 2 with no upload, yet the file is still deleted,
        // the reply is "" and the bar is hidden.
        new AsynPostFiles(url("upload"), file, listener, 2, activity, bar, "pic", "a=1&b", null, null, "k").execute();
        waitFor("listener", () -> reply.get() != null);
        assertEquals("", reply.get());
        assertFalse(file.exists());
        assertEquals(View.GONE, bar.getVisibility());

        reply.set(null);
        File other = tmp.newFile("b.jpg");
        // Unknown mode 5 behaves the same way: an empty reply and a deleted file, and across both
        // runs nothing reaches the server.
        new AsynPostFiles(url("upload"), other, listener, 5, activity, bar, "k").execute();
        waitFor("listener", () -> reply.get() != null);
        assertEquals("", reply.get());
        assertFalse(other.exists());
        assertTrue(server.uploads().isEmpty());
    }
}
