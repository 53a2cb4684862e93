/*
 * Resolves a layout id to its binding object: only activity_main is known, and it yields an
 * ImagesBinding over the already inflated view; any other id yields null.
 */
package android.databinding;

import android.view.View;

import com.velvoro.mma.celebrityselfie.databinding.ImagesBinding;
import com.slefie.with.john.cena.lestnar.undertaker.tripleh.dwayne.johnson.reigns.hogan.R;

/**
 * Maps the app's data-binding layouts to their binding classes for DataBindingUtil.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 21;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_main) {
            return new ImagesBinding(bindingComponent, view);
        }
        return null;
    }
}
