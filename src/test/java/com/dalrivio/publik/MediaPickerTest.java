/*
 * Drives the media picker's grid against the fake media store. Before each test, one photo is put
 * in the provider's image rows, the provider is registered, and image and video read permission is
 * granted. The first test starts the picker with a limit of one. It taps the leading cell, runs
 * the text-picture screen that the tap starts, and hands that screen's result back. It then checks
 * that tapping the photo only shows the limit toast and that the confirmed result holds just the
 * text picture. The second test makes one of two pictures a month older and checks that it is
 * listed last.
 */
package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.GalleryItem;

/**
 * The media picker's photo page: its first cell makes a text picture, which is picked like a
 * photo; past the picker's limit nothing more is picked. The page of all media lists the newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    @Before
    public void album() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        EditorEntryTest.AlbumProvider.images.clear();
        EditorEntryTest.AlbumProvider.videos.clear();
        // picture() gives a path to a picture file, and the row's last field is left null.
        EditorEntryTest.AlbumProvider.images.add(new Object[]{picture("photo.png"), 100L, null});
        Robolectric.setupContentProvider(EditorEntryTest.AlbumProvider.class, MediaStore.AUTHORITY);
        // Both permissions are granted because the all-media page reads images and videos.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    @Test
    public void textPictureIsPickedAndLimitHolds() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The 1 is the pick limit, the same count that the limit toast below is formatted with.
        SelectMediaActivity.start(host, true, SelectMediaActivity.TYPE_IMAGE, 1, 7);
        // Under Robolectric, start() only records the intent, so the test builds the picker from
        // it.
        Intent pickerIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class, pickerIntent).setup().get();
        GridView grid = EditorEntryTest.grid(picker);
        // The text-picture cell, then the photo.
        assertEquals(2, grid.getAdapter().getCount());

        EditorEntryTest.tap(grid, 0);
        ShadowActivity.IntentForResult textPicture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ExtPhotoActivity.class.getName(), textPicture.intent.getComponent().getClassName());
        // The text-picture screen is built from the intent the picker started, so it sees the
        // picker's own extras.
        ExtPhotoActivity maker = Robolectric.buildActivity(ExtPhotoActivity.class, textPicture.intent).setup().get();
        ((EditText) maker.findViewById(R.id.etExtText)).setText("Day one");
        // Confirming writes the picture and sets a result whose EXTRA_PATH names it, and the
        // length check proves the file is not empty.
        maker.findViewById(R.id.btnRight).performClick();
        Intent made = shadowOf(maker).getResultIntent();
        assertTrue(new File(made.getStringExtra(ExtPhotoActivity.EXTRA_PATH)).length() > 0);
        // The same request intent is passed back so that the picker can match the result to the
        // cell that started it.
        shadowOf(picker).receiveResult(textPicture.intent, Activity.RESULT_OK, made);

        // One item at most: the photo is not picked.
        EditorEntryTest.tap(grid, 1);
        assertEquals(picker.getString(R.string.select_media_limit, 1), ShadowToast.getTextOfLatestToast());
        // Confirming the picker returns the picked paths under ALBUM_RESULT.
        picker.findViewById(R.id.btnRight).performClick();
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra(SelectMediaActivity.ALBUM_RESULT);
        assertEquals(1, picked.size());
        assertEquals(made.getStringExtra(ExtPhotoActivity.EXTRA_PATH), picked.get(0));
    }

    @Test
    public void allMediaPageListsNewestFirst() throws IOException, InterruptedException {
        String older = picture("older.png"), newer = picture("newer.png");
        // A month apart: more milliseconds than an int holds.
        assertTrue(new File(older).setLastModified(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
        // The provider and permissions from the setup step stay in place, so only the image rows
        // are replaced.
        EditorEntryTest.AlbumProvider.images.clear();
        EditorEntryTest.AlbumProvider.images.add(new Object[]{older, 100L, null});
        EditorEntryTest.AlbumProvider.images.add(new Object[]{newer, 100L, null});
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // TYPE_ALL with a limit of 2 opens the page that mixes images and videos.
        SelectMediaActivity.start(host, true, SelectMediaActivity.TYPE_ALL, 2, 7);
        SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = EditorEntryTest.grid(picker);
        // Cells can be null until loading ends, so the test waits until both of the last two have
        // items.
        await(() -> grid.getAdapter().getItem(grid.getAdapter().getCount() - 1) != null
                && grid.getAdapter().getItem(grid.getAdapter().getCount() - 2) != null);
        // Newest first puts the file dated a month back in the last cell.
        assertEquals(older, ((GalleryItem) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1)).image.getDataPath());
    }
}
