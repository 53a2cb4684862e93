/*
 * Binds an ImagesViewModel's four ObservableBoolean flags and its image list to a layout. Each
 * flag sets one view's visibility, and the list goes to ImagesBindingAdapter.bindImages for the
 * RecyclerView. The shared state is mDirtyFlags: field-change callbacks, setViewModel and
 * invalidateAll OR bits into it under the object's lock. executeBindings then takes and clears
 * those bits and updates only the views whose masks overlap them. Bits 0x1 to 0x10 mark the five
 * observed fields, 0x20 marks a new view model and 0x80 a full refresh. Every field read is
 * registered again, so replacing the model moves observation to the new model's fields.
 */
package com.velvoro.mma.celebrityselfie.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.ObservableList;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvoro.mma.celebrityselfie.viewmodel.ImagesViewModel;
import com.slefie.with.john.cena.lestnar.undertaker.tripleh.dwayne.johnson.reigns.hogan.R;

public class ImagesBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views that have no binding expression to slots 6 to 13 of the array that mapBindings
     * fills; slots 0 to 5 hold the root and the five bound views.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_top_bar, 6);
        sViewsWithIds.put(R.id.swiperefresh, 7);
        sViewsWithIds.put(R.id.image_server_error, 8);
        sViewsWithIds.put(R.id.error_tittle, 9);
        sViewsWithIds.put(R.id.no_connection_image, 10);
        sViewsWithIds.put(R.id.no_connection_tittle, 11);
        sViewsWithIds.put(R.id.empty_image, 12);
        sViewsWithIds.put(R.id.empty_tittle, 13);
    }
    // views
    public final RelativeLayout errorLayout;
    public final RelativeLayout emptyLayout;
    public final RecyclerView recyclerView;
    public final RelativeLayout noConnectionLayout;
    public final ImageView emptyImage;
    public final TextView emptyTitle;
    public final TextView errorTitle;
    public final ImageView errorImage;
    public final RelativeLayout mainTopBar;
    private final RelativeLayout rootLayout;
    public final ImageView noConnectionImage;
    public final TextView noConnectionTitle;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout swipeRefresh;
    // variables
    private ImagesViewModel viewModel;


    /**
     * All bits are set until the constructor ends, so hasPendingBindings() reports pending work. invalidateAll then
     * narrows this to 0x80.
     */
    private long mDirtyFlags = -1L;

    public ImagesBinding(DataBindingComponent bindingComponent, View root) {
        // The 5 is the number of observable slots, matching localFieldId 0 to 4 in onFieldChange.
        super(bindingComponent, root, 5);
        // 14 is the length of the bindings array, covering slots 0 to 13.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.errorLayout = (android.widget.RelativeLayout) bindings[4];
        // Views found for a binding expression have their tags reset to null after lookup; views
        // listed in sViewsWithIds keep theirs.
        this.errorLayout.setTag(null);
        this.emptyLayout = (android.widget.RelativeLayout) bindings[3];
        this.emptyLayout.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        this.noConnectionLayout = (android.widget.RelativeLayout) bindings[5];
        this.noConnectionLayout.setTag(null);
        this.emptyImage = (android.widget.ImageView) bindings[12];
        this.emptyTitle = (android.widget.TextView) bindings[13];
        this.errorTitle = (android.widget.TextView) bindings[9];
        this.errorImage = (android.widget.ImageView) bindings[8];
        this.mainTopBar = (android.widget.RelativeLayout) bindings[6];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noConnectionImage = (android.widget.ImageView) bindings[10];
        this.noConnectionTitle = (android.widget.TextView) bindings[11];
        this.progressBar = (android.widget.ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        this.swipeRefresh = (android.support.v4.widget.SwipeRefreshLayout) bindings[7];
        setRootTag(root);
        // Runs last, after every view field is assigned, because it schedules the first full pass,
        // which touches those views.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // The same monitor guards every read and write of mDirtyFlags, since change callbacks and
        // rebinds may run on different threads.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x80 is in every refresh mask in executeBindings(), so the next pass updates all five targets.
            mDirtyFlags = 0x80L;
        }
        // The rebind is requested after the lock is released.
        requestRebind();
    }



    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Ids 0–4 match the updateRegistration calls in executeBindings(). Any other id is ignored and reports
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelNoConnection((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelLoading((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelError((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelEmpty((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelImages((ObservableList<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each onChange helper treats fieldId 0 as a change to the whole observable and sets only that
     * field's bit; any other fieldId records nothing and returns false.
     */
    private boolean onChangeViewModelNoConnection(ObservableBoolean viewModelNoConnection, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoading(ObservableBoolean viewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelError(ObservableBoolean viewModelError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEmpty(ObservableBoolean viewModelEmpty, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * A list change sets 0x10, which only the images mask 0xb0 contains, so only bindImages runs
     * for it.
     */
    private boolean onChangeViewModelImages(ObservableList<java.lang.String> viewModelImages, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * 0x20 is in every mask, so the next pass reads all five fields again from the new model. A
     * null model makes each flag read as false and the list as null.
     */
    public void setViewModel(ImagesViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        // Uses the same id 3 that setVariable accepts for the view model.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 3 is the view model's variable id, the one setViewModel notifies.
        if (variableId == 3) {
            setViewModel((ImagesViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The bits are taken and cleared under the lock, so a change arriving mid-pass sets bits
        // for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ImagesViewModel viewModel = this.viewModel;
        ObservableList<java.lang.String> viewModelImages;
        int viewModelEmptyVisibility;
        int viewModelNoConnectionVisibility;
        int viewModelErrorVisibility;
        int viewModelLoadingVisibility;

        // 0xbf covers every input bit. When none is set, all locals keep defaults and no view is
        // touched, because each output mask below lies inside 0xbf.
        if ((dirtyFlags & 0xbfL) != 0) {
            // Example: if only error changed, dirtyFlags is 0x4. Then 0x4 & 0xa1 is 0, so
            // noConnection is skipped, while 0x4 & 0xa4 is 0x4, so only error is read and only
            // errorLayout is updated.
            long noConnectionFlags = dirtyFlags & 0xa1L;
            if (noConnectionFlags != 0) {
                // read viewModel.noConnection
                ObservableBoolean viewModelNoConnection = viewModel != null ? viewModel.noConnection : null;
                // Registering under id 0 ties this ObservableBoolean's later changes to
                // onChangeViewModelNoConnection, replacing any field held there before.
                updateRegistration(0, viewModelNoConnection);
                boolean noConnection = viewModelNoConnection != null ? viewModelNoConnection.get() : false;
                if (noConnectionFlags != 0) {
                    dirtyFlags |= noConnection ? 0x800L : 0x400L;
                }
                // True shows the view; false, including a null model or field, hides it with GONE,
                // so it takes no layout space.
                viewModelNoConnectionVisibility = noConnection ? View.VISIBLE : View.GONE;
            } else {
                // This 0 is never applied, because the matching output mask is also zero in this
                // case.
                viewModelNoConnectionVisibility = 0;
            }

            long loadingFlags = dirtyFlags & 0xa2L;
            if (loadingFlags != 0) {
                // read viewModel.loading
                ObservableBoolean viewModelLoading = viewModel != null ? viewModel.loading : null;
                // The same read, register and map pattern repeats for loading, error and empty,
                // with ids 1 to 3 and bits 0x2, 0x4 and 0x8.
                updateRegistration(1, viewModelLoading);
                boolean loading = viewModelLoading != null ? viewModelLoading.get() : false;
                if (loadingFlags != 0) {
                    dirtyFlags |= loading ? 0x2000L : 0x1000L;
                }
                viewModelLoadingVisibility = loading ? View.VISIBLE : View.GONE;
            } else {
                viewModelLoadingVisibility = 0;
            }

            long errorFlags = dirtyFlags & 0xa4L;
            if (errorFlags != 0) {
                // read viewModel.error
                ObservableBoolean viewModelError = viewModel != null ? viewModel.error : null;
                updateRegistration(2, viewModelError);
                boolean error = viewModelError != null ? viewModelError.get() : false;
                if (errorFlags != 0) {
                    dirtyFlags |= error ? 0x8000L : 0x4000L;
                }
                viewModelErrorVisibility = error ? View.VISIBLE : View.GONE;
            } else {
                viewModelErrorVisibility = 0;
            }

            long emptyFlags = dirtyFlags & 0xa8L;
            if (emptyFlags != 0) {
                // read viewModel.empty
                ObservableBoolean viewModelEmpty = viewModel != null ? viewModel.empty : null;
                updateRegistration(3, viewModelEmpty);
                boolean empty = viewModelEmpty != null ? viewModelEmpty.get() : false;
                if (emptyFlags != 0) {
                    dirtyFlags |= empty ? 0x200L : 0x100L;
                }
                viewModelEmptyVisibility = empty ? View.VISIBLE : View.GONE;
            } else {
                viewModelEmptyVisibility = 0;
            }

            // The list is read only for bits 0x10, 0x20 or 0x80, so a flag change alone leaves the
            // adapter untouched.
            if ((dirtyFlags & 0xb0L) != 0) {
                // read viewModel.images
                viewModelImages = viewModel != null ? viewModel.images : null;
                // Id 4 ties later list changes to onChangeViewModelImages.
                updateRegistration(4, viewModelImages);
            } else {
                viewModelImages = null;
            }
        } else {
            viewModelImages = null;
            viewModelEmptyVisibility = 0;
            viewModelNoConnectionVisibility = 0;
            viewModelErrorVisibility = 0;
            viewModelLoadingVisibility = 0;
        }

        // Each output check uses the same mask as its read above, so a view is set only in a pass
        // that computed its value.
        if ((dirtyFlags & 0xa4L) != 0) {
            this.errorLayout.setVisibility(viewModelErrorVisibility);
        }
        if ((dirtyFlags & 0xa8L) != 0) {
            this.emptyLayout.setVisibility(viewModelEmptyVisibility);
        }
        if ((dirtyFlags & 0xb0L) != 0) {
            // bindImages receives null when the model or its list is null.
            com.velvoro.mma.celebrityselfie.view.adapter.ImagesBindingAdapter.bindImages(this.recyclerView, viewModelImages);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            this.noConnectionLayout.setVisibility(viewModelNoConnectionVisibility);
        }
        if ((dirtyFlags & 0xa2L) != 0) {
            this.progressBar.setVisibility(viewModelLoadingVisibility);
        }
    }
}
