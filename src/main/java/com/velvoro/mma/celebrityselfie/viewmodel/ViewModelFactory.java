/*
 * Builds view models for a ViewModelProvider around one repository, taken from RepositoryProvider
 * with the first Application passed in; later calls reuse that instance and ignore their argument.
 */
package com.velvoro.mma.celebrityselfie.viewmodel;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.velvoro.mma.celebrityselfie.data.ModelRepository;
import com.velvoro.mma.celebrityselfie.data.RepositoryProvider;

/**
 * Creates the view models with the shared repository.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {
    private static ViewModelFactory instance;
    private final ModelRepository repository;

    public static ViewModelFactory getInstance(Application application) {
        if (instance == null) {
            synchronized (ViewModelFactory.class) {
                if (instance == null)
                    instance = new ViewModelFactory(RepositoryProvider.getModelRepository(application));
            }
        }
        return instance;
    }

    private ViewModelFactory(ModelRepository repository) {
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Every class asked for gets an ImagesViewModel; cast throws ClassCastException unless
        // modelClass is ImagesViewModel or one of its supertypes.
        return modelClass.cast(new ImagesViewModel(repository));
    }
}
