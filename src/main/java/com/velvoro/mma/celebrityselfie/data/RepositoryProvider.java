/*
 * Static access point that hands callers the shared ModelRepository singleton.
 */
package com.velvoro.mma.celebrityselfie.data;

import android.content.Context;

public class RepositoryProvider {

    public static ModelRepository getModelRepository(Context context) {
        return ModelRepository.getInstance();
    }
}
