/*
 * Drives the main screen's state. loadImages resets the three outcome flags, raises loading and
 * fetches the list from the repository. On success it replaces images and sets empty; on failure
 * it lowers loading and sets one flag. The flags and the list are written only on the main thread,
 * where data binding observes them. Pending requests are held in a composite so that onCleared can
 * drop them when the view model is discarded.
 */
package com.velvoro.mma.celebrityselfie.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;
import android.util.Log;

import com.velvoro.mma.celebrityselfie.data.ModelRepository;

import java.io.IOException;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the celebrity picture links for the main screen and exposes the screen's state to
 * ImagesBinding.
 */
public class ImagesViewModel extends ViewModel {
    public String TAG = "ImagesViewModel";

    public final ObservableBoolean noConnection = new ObservableBoolean();
    public final ObservableBoolean loading = new ObservableBoolean();
    public final ObservableBoolean error = new ObservableBoolean();
    public final ObservableBoolean empty = new ObservableBoolean();
    public final ObservableList<String> images = new ObservableArrayList<>();

    private final ModelRepository repository;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ImagesViewModel(ModelRepository repository) {
        this.repository = repository;
    }

    /**
     * Requests the list off the main thread and publishes it on the main thread. A server that
     * can't be reached sets noConnection; any other failure, an HTTP error among them, sets error.
     */
    public void loadImages() {
        // Clearing these first hides a previous outcome's layout while the new request runs.
        noConnection.set(false);
        error.set(false);
        empty.set(false);
        loading.set(true);
        disposables.add(repository.getCelebrities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    loading.set(false);
                    List<String> links = response.getCelebrityPhotoLinks();
                    // The list is cleared in place so observers of this ObservableList see the
                    // change; a null link list leaves it empty, which sets empty to true.
                    images.clear();
                    if (links != null) {
                        images.addAll(links);
                    }
                    empty.set(images.isEmpty());
                }, throwable -> {
                    Log.e(TAG, "loadImages failed", throwable);
                    loading.set(false);
                    // The images list is left as it was, so links from an earlier load stay in it.
                    if (throwable instanceof IOException) {
                        noConnection.set(true);
                    } else {
                        error.set(true);
                    }
                }));
    }

    @Override
    protected void onCleared() {
        // clear disposes the pending request, so no callback writes to this model afterwards.
        disposables.clear();
    }
}
