/*
 * Creates a fragment of the given class by reflection and hands it the given arguments bundle
 * before returning it.
 */
package com.nj.baijiayun.module_common.helper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class FragmentHelper {

    public static <T extends Fragment> T newInstance(Bundle bundle, Class<T> type) {
        try {
            T fragment = type.newInstance();
            fragment.setArguments(bundle);
            return fragment;
        } catch (ReflectiveOperationException e) {
            // The class needs an accessible no-argument constructor; if it has none, the
            // reflective failure is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
    }
}
