/*
 * Holds the root and the single full_content_layout child of the fragment_base_state layout. Both
 * inflate overloads end in bind, which casts the root to FrameLayout and throws if the child is
 * not found.
 */
package com.d4.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.base.R;

/**
 * Binds R.layout.fragment_base_state. full_content_layout is required, and bind throws if it is
 * absent.
 */
public final class FragmentBaseStateBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout fullContentLayout;

    private FragmentBaseStateBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout fullContentLayout) {
        this.rootView = rootView;
        this.fullContentLayout = fullContentLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBaseStateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBaseStateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; when attachToParent is true, parent must be non-null or addView
        // throws.
        View root = inflater.inflate(R.layout.fragment_base_state, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBaseStateBinding bind(@NonNull View rootView) {
        // Keeps the ID just tried, so the error message names it.
        int id;
        missingId: {
            id = R.id.full_content_layout;
            FrameLayout fullContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (fullContentLayout == null) {
                break missingId;
            }

            // The root is cast to FrameLayout; a root of another type fails with
            // ClassCastException.
            return new FragmentBaseStateBinding((FrameLayout) rootView, fullContentLayout);
        }
        // Reached only through the break, when full_content_layout was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
