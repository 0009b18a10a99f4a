/*
 * Holds the root and two children of the layout_activity layout; the root view itself also serves
 * as activityRootLayout. Both inflate overloads end in bind, which checks base_space and then
 * view_content, and throws naming the first one not found.
 */
package com.d4.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.base.R;

/**
 * Binds R.layout.layout_activity. base_space and view_content are required.
 */
public final class LayoutActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout activityRootLayout;

    @NonNull
    public final View baseSpace;

    @NonNull
    public final FrameLayout viewContent;

    private LayoutActivityBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout activityRootLayout, @NonNull View baseSpace,
            @NonNull FrameLayout viewContent) {
        this.rootView = rootView;
        this.activityRootLayout = activityRootLayout;
        this.baseSpace = baseSpace;
        this.viewContent = viewContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, and attached afterwards only on request; a null parent with
        // attachToParent true throws.
        View root = inflater.inflate(R.layout.layout_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutActivityBinding bind(@NonNull View rootView) {
        // Keeps the ID being checked, for the error message.
        int id;
        missingId: {
            // No lookup here: activityRootLayout is the root view itself, so it and rootView are
            // the same object. A non-LinearLayout root throws ClassCastException.
            LinearLayout activityRootLayout = (LinearLayout) rootView;

            // Checked before view_content, so if both are absent the message names base_space.
            id = R.id.base_space;
            View baseSpace = ViewBindings.findChildViewById(rootView, id);
            if (baseSpace == null) {
                break missingId;
            }

            id = R.id.view_content;
            FrameLayout viewContent = ViewBindings.findChildViewById(rootView, id);
            if (viewContent == null) {
                break missingId;
            }

            return new LayoutActivityBinding((LinearLayout) rootView, activityRootLayout, baseSpace,
                    viewContent);
        }
        // Reached only by a break, with id holding the ID that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
