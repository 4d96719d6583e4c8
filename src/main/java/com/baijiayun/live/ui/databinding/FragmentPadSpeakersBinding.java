/*
 * Wraps an inflated fragment_pad_speakers root and looks up its speakers container once, in the
 * constructor; callers reach the container through bind(root) and the public field.
 */
package com.baijiayun.live.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;

import com.baijiayun.live.ui.R;

/**
 * The views of fragment_pad_speakers, as view binding would generate them.
 */
public final class FragmentPadSpeakersBinding {

    private final View root;
    public final LinearLayout fragmentSpeakersContainer;

    private FragmentPadSpeakersBinding(View root) {
        this.root = root;
        // If the root has no view with this id, findViewById returns null and the field stays
        // null.
        fragmentSpeakersContainer = root.findViewById(R.id.fragment_speakers_container);
    }

    public View getRoot() {
        return root;
    }

    public static FragmentPadSpeakersBinding bind(View root) {
        return new FragmentPadSpeakersBinding(root);
    }
}
