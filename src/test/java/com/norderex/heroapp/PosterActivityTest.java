/*
 * Robolectric tests of the poster pager's download menu action, built on helpers inherited from
 * AppJourney. Each test sets the storage permission through the shadow application, opens the
 * poster at the second gallery image, taps download and checks the latest toast, the text
 * answers() returns, or the latest alert.
 */
package com.norderex.heroapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterActivityTest extends AppJourney {

    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** The poster pager, opened by tapping the full hero's second gallery image. */
    PosterActivity openPoster() throws Exception {
        HeroImageGallery gallery = openGallery();
        tapLoaded(gallery, 1);
        PosterActivity poster = follow(gallery, PosterActivity.class);
        grid(poster, R.id.imageview_recycler);
        // Download saves the shown image, so this waits for a drawable. runUntil gives up after
        // 200 rounds.
        AppLauncher.runUntil(() -> poster.currentImage.getDrawable() != null);
        return poster;
    }

    static void download(PosterActivity poster) {
        shadowOf(poster).clickMenuItem(R.id.action_download_image);
        // Idling runs what the click posted, so the toast or alert exists before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void withThePermissionDownloadSavesTheShownImage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        PosterActivity poster = openPoster();
        // Position 1 is the tapped second image.
        assertEquals(1, ((LinearLayoutManager) poster.layoutManager).findFirstVisibleItemPosition());

        download(poster);
        assertEquals("image saved successfully", ShadowToast.getTextOfLatestToast());
        // The stub CustomEvent prints its name, then its attributes in braces, so this finds the
        // saved event and the next line finds its index.
        assertTrue(answers().contains("image saved {"));
        assertTrue(answers().contains("index=1"));
    }

    @Test
    public void withoutThePermissionDownloadAsksThenSavesOnGrantAndLaterPointsToTheSettings() throws Exception {
        PosterActivity poster = openPoster();
        download(poster);
        assertEquals(1133, shadowOf(poster).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The request is answered by hand with the same code, and a grant here saves at once.
        poster.onRequestPermissionsResult(1133, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("image saved successfully", ShadowToast.getTextOfLatestToast());

        // This denial comes after the grant, so the second download ends in the alert that names
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        download(poster);
        assertEquals(poster.getString(R.string.must_grant_manually, poster.getString(R.string.permission_write)),
                message(latestAlert()));
    }

    @Test
    public void withNoImageDownloadReportsTheError() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        PosterActivity poster = openPoster();
        // With no drawable there is nothing to save.
        poster.currentImage.setImageDrawable(null);
        download(poster);
        assertEquals("error saving image", ShadowToast.getTextOfLatestToast());
    }
}
