/*
 * Main screen: shows image URLs from a view model in a two-column grid, gates use behind a
 * subscription, and checks runtime permissions before opening the camera screen. onCreate binds
 * the view model, wires pull-to-refresh to reload only when online, creates a BillingManager with
 * PurchaseListener, and installs an empty adapter before asking the view model to load. A tapped
 * image goes through itemClickListener to handleImageSelection, which opens CameraActivity with
 * the URL or asks for permissions. Purchase updates set the static isPremium flag; without it, a
 * non-cancelable subscription dialog appears whose buttons start the purchase flow or close the
 * activity.
 */
package com.velvoro.mma.celebrityselfie.view;

import android.Manifest;
import android.animation.ValueAnimator;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.velvoro.mma.celebrityselfie.billing.BillingCallback;
import com.velvoro.mma.celebrityselfie.billing.BillingManager;
import com.velvoro.mma.celebrityselfie.databinding.ImagesBinding;
import com.velvoro.mma.celebrityselfie.view.adapter.ImageAdapter;
import com.velvoro.mma.celebrityselfie.view.adapter.ItemClickListener;
import com.velvoro.mma.celebrityselfie.viewmodel.ImagesViewModel;
import com.velvoro.mma.celebrityselfie.viewmodel.ViewModelFactory;
import com.slefie.with.john.cena.lestnar.undertaker.tripleh.dwayne.johnson.reigns.hogan.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    public String tag = "MainActivity";

    ImagesViewModel viewModel;
    ImagesBinding binding;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar progressBar;
    RelativeLayout noConnectionLayout;
    RelativeLayout emptyLayout;
    BillingManager billingManager;
    ItemClickListener itemClickListener;
    private ImageAdapter adapter;
    private PurchaseListener billingListener;

    AlertDialog subscriptionDialog;
    /**
     * Static, so it is shared by the whole process; this class only ever sets it to true, never
     * back to false.
     */
    public static boolean isPremium = false;

    /**
     * ViewModelProviders scopes the view model to the activity, so the same ImagesViewModel comes
     * back after a configuration change.
     */
    public static ImagesViewModel obtainViewModel(AppCompatActivity activity) {

        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());
        return ViewModelProviders.of(activity, factory).get(ImagesViewModel.class);
    }

    public void showPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

        builder.setTitle(R.string.permission_request);
        builder.setMessage(R.string.request_permission);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Request code 1001 is the one onRequestPermissionsResult handles; this path also
                // asks for read access, unlike the direct request in handleImageSelection.
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.CAMERA,  Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void openCameraActivity(String url){
        Intent cameraIntent = new Intent(this, CameraActivity.class);
        cameraIntent.putExtra("url_key", url);
        startActivity(cameraIntent);
    }

    /**
     * Each call builds a new layout manager and adapter; itemClickListener must already be set, as
     * onCreate does before its first call.
     */
    public void setUpAdapter(List<String> list){
        Log.d(tag, "setUpAdapter: " + list.size());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ImageAdapter(this, list);
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Receives BillingManager's purchase results and decides whether the subscription dialog is
     * shown or dismissed.
     */
    private class PurchaseListener implements BillingCallback {

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {

            // Only the one subscription product id marks premium; any other id falls through the
            // switch. An empty list leaves isPremium as it was.
            for (Purchase purchase : purchases) {
                switch (purchase.getSku()) {
                    case "com.selfiewwewrestlrsub":
                        Log.d(tag, "You are Premium! Congratulations!!!");
                        isPremium = true;
                        break;
                }
            }

            if(isPremium){
                if(subscriptionDialog != null && subscriptionDialog.isShowing()){
                    subscriptionDialog.dismiss();
                }
            } else {
                // A non-premium user gets the subscription dialog 2500 ms after the purchase
                // update arrives, unless this activity is closed by then.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) showSubscriptionDialog();
                    }
                }, 2500);
            }
        }

        @Override
        public void onPurchaseCancelled() {
            // A cancelled purchase closes this screen.
            finish();
        }
    }

    public void showSubscriptionDialog(){

        final View view = LayoutInflater.from(this).inflate(R.layout.activity_subscription, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Button buyButton = view.findViewById(R.id.buy_button);
        ImageButton closeButton = view.findViewById(R.id.close_button);
        RelativeLayout subsRoot = view.findViewById(R.id.subs_root);
        builder.setView(view);

        // Kept in a field so the purchase callback can dismiss the dialog once premium is detected.
        subscriptionDialog = builder.create();

        // Tapping anywhere on the dialog root starts the same "subs" purchase flow as the buy
        // button, then dismisses the dialog.
        subsRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    billingManager.initiatePurchaseFlow("com.selfiewwewrestlrsub", "subs");
                    subscriptionDialog.dismiss();
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    billingManager.initiatePurchaseFlow("com.selfiewwewrestlrsub", "subs");
                    subscriptionDialog.dismiss();
            }
        });

        // Closing without buying also finishes the activity, so a non-premium user cannot stay on
        // this screen.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscriptionDialog.dismiss();
                finish();
            }
        });

        // The buy button pulses: the scale animation repeats forever, reversing each time, at
        // constant speed.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setRepeatMode(ValueAnimator.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        buyButton.startAnimation(animation);

        subscriptionDialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.dialog_circular_bg));

        // The isShowing check avoids showing twice; setCancelable(false) then stops the back key
        // from dismissing it, leaving only the dialog's own buttons.
        if(!subscriptionDialog.isShowing()) subscriptionDialog.show();
        subscriptionDialog.setCancelable(false);
    }

    public void handleImageSelection(String imageUrl){

        // Both camera and write access must be granted; read access is not checked here.
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            openCameraActivity(imageUrl);

        } else {
            // The rationale check is false for both when they were never asked for or were denied
            // permanently, so the system request is made directly; otherwise the explanation
            // dialog comes first.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.CAMERA)) {

                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.CAMERA,  Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            } else {
                showPermissionDialog();
            }

        }
    }

    public boolean hasConnection() {
        Log.d(tag, "checkForConnection");

        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // A null active network means no connection; a network still connecting counts as
        // available.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        return isConnected;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1001: {
                // Shows one toast at the first denied result, then the break leaves only the loop.
                // An empty result array shows nothing, and a grant does not open the camera, so
                // the user must tap the image again.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d(tag, "onCreate");

        viewModel = obtainViewModel(MainActivity.this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        binding.setViewModel(viewModel);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the window draw beyond the screen limits, under the system bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        recyclerView = binding.recyclerView;
        swipeRefreshLayout = binding.swipeRefresh;
        progressBar = binding.progressBar;
        noConnectionLayout = binding.noConnectionLayout;
        emptyLayout = binding.emptyLayout;

        // Offline, the no-connection layout is shown instead of loading. The spinner is stopped at
        // once in both cases, so it does not wait for the view model's load.
        swipeRefreshLayout.setOnRefreshListener(
            () -> {
                Log.i(tag, "onRefresh called from SwipeRefreshLayout" );

                if(hasConnection()) {
                    Log.d(tag, "conncetion ok");
                    viewModel.loadImages();
                } else{
                    Log.d(tag, "conncetion Bad");
                    noConnectionLayout.setVisibility(View.VISIBLE);
                }

                swipeRefreshLayout.setRefreshing(false);
            }
        );

        // The listener goes to BillingManager here; its onPurchasesUpdated decides whether the
        // subscription dialog appears.
        billingListener = new PurchaseListener();
        billingManager = new BillingManager(billingListener, this);

        itemClickListener = (view, imageUrl) ->{
            Log.d(tag, "Click from binding: " + imageUrl);
            handleImageSelection(imageUrl);
        };

        // An empty list installs the grid and click listener before any data arrives, so
        // setUpAdapter is safe to call again with real data.
        setUpAdapter(new ArrayList<>());
        viewModel.loadImages();

    }
}
