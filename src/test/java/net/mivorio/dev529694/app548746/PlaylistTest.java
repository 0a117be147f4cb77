/*
 * Checks the playlist model shared by the jobs and screens: building from a station's resource
 * arrays, matching, navigation under repeat and shuffle modes, lookup by item or URI, parceling an
 * audio item, expanding a feed entry and reading a broken saved file. Most tests start from
 * station 154342's static playlist of three tracks: a live stream at index 0, a cacheable file at
 * 1 and an asset at 2. The feed test starts the stream server itself.
 */
package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the playlist jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private static final String NAME = "Radio154342/radio_playlist_548746_529694_154342";

    /** Station 154342's static playlist, as its screen builds it. */
    private static Playlist station42() {
        Context context = AppHost.app();
        return new PlaylistBuilder(context).setName(NAME)
                .addTracks(context, R.array.Radio154342_track_files, R.array.Radio154342_track_titles,
                        R.array.Radio154342_track_descriptions, R.array.Radio154342_track_types)
                .setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(PlaylistMode.SEQUENTIAL)
                .setRepeatMode(RepeatMode.OFF).setOwnerClass("Radio154342").build();
    }

    @Test
    public void staticPlaylistIsBuiltFromTheStationArrays() throws Exception {
        Context context = AppHost.app();
        // Station 154342's arrays hold nothing to expand; station 154343's do.
        assertFalse(Playlist.isExpandable(context, R.array.Radio154342_track_types, R.array.Radio154342_track_files));
        assertTrue(Playlist.isExpandable(context, R.array.Radio154343_track_types, R.array.Radio154343_track_files));
        Playlist playlist = station42();
        assertEquals(3, playlist.size());
        assertTrue(playlist.getItem(0).getTrackType().isLiveStream());
        assertTrue(playlist.getItem(1).isCacheable());
        AudioItem asset = playlist.getItem(2);
        assertTrue(asset.isAsset());
        assertFalse(asset.shouldShareUri());
        assertEquals("Station jingle", asset.getTitle());
        // Opening the asset at the playlist name plus the item's relative URI throws if no such
        // asset exists.
        context.getAssets().open(playlist.getName() + "/" + asset.getUri()).close();
        assertTrue(playlist.matches(station42()));
        // The cast selects a different overload of matches, which must report false even for equal
        // content.
        assertFalse(playlist.matches((Object) station42()));
        // An index past the end gives null rather than throwing.
        assertNull(playlist.getItem(3));
    }

    /** A failed expansion hands the list no playlist: no rows. */
    @Test
    public void adapterWithoutPlaylistShowsNoRows() {
        PlaylistAdapter adapter = new PlaylistAdapter(AppHost.app(), station42(), R.layout.audio_list_row_radio154342);
        // A null playlist leaves the adapter empty, and reading a row then gives null.
        adapter.setPlaylist(null);
        assertEquals(0, adapter.getCount());
        assertNull(adapter.getItem(0));
    }

    @Test
    public void nextAndPreviousFollowRepeatAndShuffle() {
        Playlist playlist = station42();
        // From a fresh playlist the first manual step lands on index 0, and there is no track
        // before it.
        assertEquals(0, playlist.nextTrack(TrackAdvance.MANUAL));
        assertEquals(-1, playlist.moveToPrevious());
        playlist.setCurrentIndex(2);
        // At the last index with repeat OFF there is no next track, -1, and the current index
        // stays 2.
        assertEquals(-1, playlist.nextTrack(TrackAdvance.MANUAL));
        assertTrue(playlist.isCurrentTrack(2));

        playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
        // ALL_TRACKS wraps both ways: 2 moves on to 0, and 0 back to 2.
        assertEquals(0, playlist.nextTrack(TrackAdvance.MANUAL));
        assertEquals(2, playlist.moveToPrevious());

        playlist.setRepeatMode(RepeatMode.ONE_TRACK);
        // ONE_TRACK holds an automatic advance on index 2, yet manual moves still step 2 to 1 and
        // back to 2.
        assertEquals(2, playlist.nextTrack(TrackAdvance.AUTOMATIC));
        assertEquals(1, playlist.moveToPrevious());
        assertEquals(2, playlist.nextTrack(TrackAdvance.MANUAL));

        playlist.setPlaylistMode(PlaylistMode.SHUFFLE);
        // Twenty shuffle steps over three tracks must never repeat the current index or leave the
        // range.
        for (int i = 0; i < 20; i++) {
            int before = playlist.getCurrentIndex();
            int next = playlist.nextTrack(TrackAdvance.MANUAL);
            assertNotEquals(before, next);
            assertTrue(playlist.isValidIndex(next));
        }
    }

    @Test
    public void indexOfFindsByItemThenByUri() {
        Playlist playlist = station42();
        AudioItem news = playlist.getItem(1);
        assertEquals(1, playlist.indexOf(new AudioItem(news.getUri(), news.getTitle(), "", TrackType.FILE)));
        AudioItem renamed = new AudioItem(news.getUri(), "Renamed", "", TrackType.FILE);
        assertFalse(AudioItem.isSame(news, renamed));
        // A renamed item is not the same item, but indexOf still finds it by URI.
        assertEquals(1, playlist.indexOf(renamed));
        assertEquals(-1, playlist.indexOf(new AudioItem("elsewhere.wav", "", "", TrackType.FILE)));
        // The asset track is stored with its bare file name as its URI.
        assertEquals(2, playlist.indexOfUri("jingle.wav"));
        assertFalse(AudioItem.empty().equals(news));
    }

    @Test
    public void audioItemSurvivesParcelAndBundle() {
        AudioItem item = new AudioItem("http://localhost:8765/audio/talk.wav", "Talk", "The talk", TrackType.FILE);
        item.channel = "Podcast";
        item.pubDate = "Mon, 01 Jan 2024";
        Bundle bundle = new Bundle();
        bundle.putParcelable("GettingTrackInfo", item);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinds the parcel so the bundle is read from its start.
        parcel.setDataPosition(0);
        // The class loader lets the bundle recreate the AudioItem it holds.
        Bundle read = parcel.readBundle(AudioItem.class.getClassLoader());
        AudioItem copy = (AudioItem) read.getParcelable("GettingTrackInfo");
        assertTrue(AudioItem.isSame(item, copy));
        assertEquals("The talk", copy.getDescription());
        assertEquals("Podcast", copy.getChannel());
        assertEquals("Mon, 01 Jan 2024", copy.getPubDate());
        // An artist never set reads back as an empty string.
        assertEquals("", copy.getArtist());
    }

    @Test
    public void feedEntriesExpandIntoDownloadableTracks() throws Exception {
        AppHost.streamServer();
        // One PLAYLIST entry with no titles is expanded at build time into the feed's two
        // episodes.
        Playlist playlist = new PlaylistBuilder("id", "name")
                .addTracks(new String[] {"http://localhost:8765/Radio154345.rss"}, new String[0], new String[0],
                        new String[] {"PLAYLIST"})
                .build();
        assertEquals(2, playlist.size());
        AudioItem first = playlist.getItem(0);
        assertEquals("http://localhost:8765/audio/talk.wav", first.getUri());
        assertEquals("Episode 2: the talk", first.getTitle());
        assertEquals("Station 154345 podcast", first.getChannel());
        assertEquals("Tue, 02 Jan 2024 16:00:00 GMT", first.getPubDate());
        assertTrue(first.isCacheable());

        PlaylistBuilder missing = new PlaylistBuilder("id", "name").addTracks(
                new String[] {"http://localhost:8765/gone.pls"}, new String[0], new String[0], new String[] {"PLAYLIST"});
        // A playlist source that can't be fetched makes build return null and marks the builder
        // failed.
        assertNull(missing.build());
        assertTrue(missing.isFailed());
    }

    @Test
    public void unreadablePlaylistFileFailsWithoutThrowing() throws Exception {
        FileOutputStream out = AppHost.app().openFileOutput("broken.json", Context.MODE_PRIVATE);
        out.write("{not json".getBytes("UTF-8"));
        out.close();
        PlaylistFile file = new PlaylistFile();
        // Loading invalid JSON marks the file failed instead of throwing, and no playlist can be
        // read from it.
        file.load(AppHost.app(), "broken.json");
        assertTrue(file.isFailed());
        assertNull(file.readPlaylist(AppHost.app()));
    }
}
