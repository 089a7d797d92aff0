/*
 * Drives ImageAdapter inside a three-column GridView on a bare Activity, then checks each cell's
 * icon or loaded picture, what a tap on a cell starts, and how the audio icon changes over time
 * under Robolectric's shadow MediaPlayer. Each test must call show first, because cell and tap
 * read the activity and grid fields that show sets. The list handed to the picture viewer is
 * separate from the cell items, so a picture cell can open a viewer over a different list.
 */
package com.dravevel.android.emergentpro.dao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;
import com.android.dravevel.emergent.R;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dravevel.android.AppTest;
import com.dravevel.android.emergentpro.collect.PlayVideoActivity;
import com.dravevel.android.emergentpro.picture.PictureActivity;
import com.dravevel.android.emergentpro.vedio.VitamioVideoPlayer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

public class ImageAdapterTest extends AppTest {
    private Activity activity;
    private GridView grid;

    /** A grid of items; the viewer's list is big (the items themselves when null). */
    private void show(ArrayList<String> big, String... items) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        grid = new GridView(activity);
        grid.setNumColumns(3);
        ArrayList<String> list = new ArrayList<>(Arrays.asList(items));
        // The third argument is the list passed on to the picture viewer; a null big makes it the
        // very same list as the cells.
        grid.setAdapter(new ImageAdapter(activity, list, big == null ? list : big));
        activity.setContentView(grid);
        // Idles the main looper so layout runs and the grid has its child views before cell reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImageView cell(int i) {
        // Each cell's image is the view with id iv inside the grid child at position i.
        return (ImageView) grid.getChildAt(i).findViewById(R.id.iv);
    }

    private Intent tap(int i) {
        cell(i).performClick();
        // Returns the Intent the click asked the activity to start, so the target and extras can
        // be checked before running it.
        return nextStarted(activity);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String videoUri(PlayVideoActivity player) {
        return shadowOf((VideoView) player.findViewById(R.id.play_video_vv)).getVideoURIString();
    }

    /** Glide's decoded picture, faded in over the placeholder or set at once. */
    private static boolean loaded(ImageView view) {
        Drawable d = view.getDrawable();
        // Glide may wrap the result in a TransitionDrawable whose layer 1 is the new picture, so
        // that layer is tested instead of the wrapper; otherwise the drawable itself must be
        // Glide's bitmap drawable.
        return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GlideBitmapDrawable;
    }

    private static int icon(ImageView view) {
        Drawable d = view.getDrawable();
        // An empty ImageView yields 0, which matches no resource id, instead of passing null to
        // shadowOf.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void cellsShowPictureOpenViewerAndVideoAndPlayAudio() {
        String files = server.baseUrl() + "files/";
        // big repeats scenic3, so the assertion proves the viewer gets exactly this list,
        // duplicates included, and not the cell items.
        ArrayList<String> big = new ArrayList<>(Arrays.asList(files + "scenic3.png", files + "scenic2.png", files + "scenic3.png"));
        String picture = files + "scenic1.png";
        String audio = "http://127.0.0.1/audio/b.mp3";
        // Cell 0 holds a relative video path, cell 1 an absolute picture address and cell 2 an
        // audio address.
        show(big, "video/a.mp4", picture, audio);
        assertEquals(R.drawable.default_video, icon(cell(0)));
        waitFor("picture", () -> loaded(cell(1)));

        Intent view = tap(1);
        assertEquals(PictureActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(big, view.getStringArrayListExtra("imgList"));
        // position is the tapped cell's index, 1, even though the viewer uses it to index into
        // big.
        assertEquals(1, view.getIntExtra("position", -1));
        PictureActivity pictures = start(PictureActivity.class, view);
        assertEquals(1, ((ViewPager) pictures.findViewById(R.id.picture_vp)).getCurrentItem());

        Intent play = tap(0);
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The relative "video/a.mp4" is prefixed with the server's base address before it reaches
        // the player.
        assertEquals(server.baseUrl() + "video/a.mp4", play.getStringExtra("path"));
        assertEquals(server.baseUrl() + "video/a.mp4", videoUri(start(PlayVideoActivity.class, play)));

        assertEquals(R.drawable.default_audio, icon(cell(2)));
        // Gives the shadow player a 2000 ms clip with 100 ms preparation for this address, so it
        // can prepare and then complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new MediaInfo(2000, 100));
        cell(2).performClick();
        assertEquals(R.drawable.play_audio, icon(cell(2)));
        idleFor(1000);
        assertEquals(R.drawable.play_audio, icon(cell(2)));
        // At 1000 + 1200 = 2200 ms, past the 100 ms preparation plus the 2000 ms clip, playback
        // has completed and the default audio icon is back.
        idleFor(1200);
        assertEquals(R.drawable.default_audio, icon(cell(2)));
    }

    @Test
    public void absoluteVideoAddressIsKeptAndVitamioPlaysVideoPath() {
        show(null, "http://127.0.0.1:9/v/x.mp4", "https://video.example.com/y.mp4");
        // Addresses that already start with a scheme pass through unchanged, unlike the relative
        // path in the first test.
        assertEquals("http://127.0.0.1:9/v/x.mp4", tap(0).getStringExtra("path"));
        assertEquals("https://video.example.com/y.mp4", tap(1).getStringExtra("path"));

        // VitamioVideoPlayer reads its address from the videoPath extra rather than path, and the
        // rtsp address reaches the VideoView unchanged.
        Intent camera = new Intent(activity, VitamioVideoPlayer.class).putExtra("videoPath", "rtsp://127.0.0.1/cam1");
        assertEquals("rtsp://127.0.0.1/cam1", videoUri(start(VitamioVideoPlayer.class, camera)));
    }

    @Test
    public void audioThatFailsWhilePlayingStillRestoresIcon() {
        String audio = "http://127.0.0.1/audio/broken.mp3";
        MediaInfo info = new MediaInfo(5000, 100);
        // An unknown error is scheduled 1000 ms into a 5000 ms clip, so playback fails well before
        // it could complete.
        info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), info);
        show(null, audio);
        cell(0).performClick();
        idleFor(500);
        assertEquals(R.drawable.play_audio, icon(cell(0)));
        idleFor(1000);
        // By 1500 ms the error has fired, and the icon is restored just as after a normal
        // completion.
        assertEquals(R.drawable.default_audio, icon(cell(0)));
    }
}
