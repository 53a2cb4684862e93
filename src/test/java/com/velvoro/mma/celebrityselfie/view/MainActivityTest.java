/*
 * Drives MainActivity under Robolectric against a local file server that serves stubs/server. It
 * covers the grid, the empty, error and no-connection layouts, pull-to-refresh, the permission
 * steps before the camera opens, and the subscription offer. Each test gets a fresh server before
 * it runs and stops it afterwards. Background loads run on real threads, so waitFor advances the
 * main looper while it polls.
 */
package com.velvoro.mma.celebrityselfie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.velvoro.mma.celebrityselfie.network.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.slefie.with.john.cena.lestnar.undertaker.tripleh.dwayne.johnson.reigns.hogan.R;

import server.FileServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private FileServer server;

    @Before
    public void serveStubFiles() throws Exception {
        server = serve(new File("stubs/server"));
    }

    @After
    public void stopServer() {
        server.stop();
        BillingClient.clearHeldPurchases();
        // isPremium is static and held purchases live on BillingClient itself, so both outlast the
        // activity and would leak into the next test.
        MainActivity.isPremium = false;
    }

    /** Serves root with the stub file server and points the app at it. */
    static FileServer serve(File root) throws Exception {
        FileServer server = new FileServer(root);
        // Each test calls this before startMain so the activity's requests go to this server; the
        // static URL keeps pointing here after stop, which the offline cases rely on.
        RetrofitClient.baseUrl = server.baseUrl();
        return server;
    }

    /**
     * Polls until the condition holds or 10 seconds pass. Each round runs 10 ms of main-looper
     * time so main-thread callbacks land, then sleeps 5 ms of real time for the io threads. A
     * condition that is already true returns without advancing anything.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /** Runs the listener that a pull on the SwipeRefreshLayout calls. */
    static void pull(MainActivity activity) throws Exception {
        // Reads the private listener the activity registered, so a refresh runs without a drag
        // gesture; this depends on the support library's field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefreshLayout)).onRefresh();
    }

    static MainActivity startMain() {
        // setup takes the activity through create, start and resume to visible; the controller is
        // dropped, so these activities are not destroyed here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void browseShowsEachServedPictureInTwoColumns() throws Exception {
        MainActivity activity = startMain();
        // The stub server lists three pictures; waiting for the third cell's drawable means its
        // download and decode are done.
        waitFor(() -> activity.recyclerView.getAdapter().getItemCount() == 3
                && activity.recyclerView.getChildCount() == 3
                && ((ImageView) activity.recyclerView.getChildAt(2)).getDrawable() != null);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(2, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        assertTrue(new File(activity.getFilesDir(), "files_Selfie_wwe_celebrity_red").isFile());
    }

    @Test
    public void failedLoadsShowTheirLayouts() throws Exception {
        File empty = Files.createTempDirectory("empty").toFile();
        new File(empty, "files/Selfie/wwe").mkdirs();
        // A listing with no links makes the load succeed with an empty list, so the empty layout
        // shows.
        Files.write(new File(empty, "files/Selfie/wwe/celebrity.json").toPath(), "{\"celebrity_links\":[]}".getBytes());
        server.stop();
        server = serve(empty);
        MainActivity activity = startMain();
        waitFor(() -> activity.binding.emptyLayout.getVisibility() == View.VISIBLE);

        server.stop();
        // An empty root has no listing to serve, and the error layout is expected instead of the
        // no-connection one, so this failure is not an IOException.
        server = serve(Files.createTempDirectory("missing").toFile());
        MainActivity errorActivity = startMain();
        waitFor(() -> errorActivity.binding.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, errorActivity.binding.noConnectionLayout.getVisibility());

        // The base URL still points at the stopped server, so the connection fails with an
        // IOException and noConnection is set.
        server.stop();
        MainActivity offlineActivity = startMain();
        waitFor(() -> offlineActivity.binding.noConnectionLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, offlineActivity.binding.errorLayout.getVisibility());
        assertEquals(View.GONE, offlineActivity.progressBar.getVisibility());
    }

    @Test
    public void pullToRefreshReloadsOnlineAndShowsNoConnectionOffline() throws Exception {
        server.stop();
        MainActivity activity = startMain();
        waitFor(() -> activity.binding.noConnectionLayout.getVisibility() == View.VISIBLE);

        server = serve(new File("stubs/server"));
        // Sets the spinner as a real pull would, so the test can later see the activity turn it
        // off.
        activity.swipeRefreshLayout.setRefreshing(true);
        pull(activity);
        waitFor(() -> activity.recyclerView.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, activity.binding.noConnectionLayout.getVisibility());

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity takes its offline path.
        shadowOf(manager).setActiveNetworkInfo(null);
        pull(activity);
        // These are checked right after the pull with no waitFor, so the offline path updates the
        // layout and stops the spinner synchronously.
        assertEquals(View.VISIBLE, activity.binding.noConnectionLayout.getVisibility());
        assertEquals(false, activity.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void tappingAPictureAsksForPermissionsThenOpensTheCamera() throws Exception {
        MainActivity activity = startMain();
        waitFor(() -> activity.recyclerView.getChildCount() == 3);
        String link = server.baseUrl() + "files/Selfie/wwe/celebrity_green.png";

        activity.recyclerView.getChildAt(1).performClick();
        // Without permissions the tap only requests them; write storage is the second one asked
        // for.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        assertEquals(null, shadowOf(activity).getNextStartedActivity().getComponent());

        // With a rationale due for the camera, the tap shows a dialog first, and only its positive
        // button requests the permissions.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.recyclerView.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Cleared so that the next started activity seen is the one from this tap.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.recyclerView.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        // The second cell is the second served picture, and its full link travels in the url_key
        // extra.
        assertEquals(link, started.getStringExtra("url_key"));

        // One denial among the results is enough for the denial toast.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscriptionOfferShowsLaterAndAnUnpaidPurchaseClosesTheApp() throws Exception {
        MainActivity activity = startMain();
        // The offer is not shown 2000 ms after start but is shown by 2600 ms, so it is posted with
        // a delay between those two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(activity.subscriptionDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AlertDialog dialog = activity.subscriptionDialog;
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());

        // No purchase is held, so buying ends without premium and the app finishes.
        dialog.findViewById(R.id.buy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(MainActivity.isPremium);
    }

    @Test
    public void closingTheOfferFinishes_heldSubscriptionMakesPremiumWithoutOffer() throws Exception {
        MainActivity activity = startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        activity.subscriptionDialog.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());

        // A held subscription is found at start, so premium is set and the offer does not appear
        // even after 3000 ms.
        BillingClient.addHeldPurchase(new Purchase("com.selfiewwewrestlrsub", "subs"));
        MainActivity premium = startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(MainActivity.isPremium);
        assertNull(premium.subscriptionDialog);
        assertFalse(premium.isFinishing());
    }

    @Test
    public void noOfferOnAnActivityClosedBeforeItIsDue() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Destroying the activity before the offer is due must stop it from showing later.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertNull(controller.get().subscriptionDialog);
    }
}
