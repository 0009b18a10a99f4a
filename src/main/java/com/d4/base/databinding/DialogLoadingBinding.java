/*
 * Holds the root and three child views of the dialog_loading layout, either inflating the layout
 * or wrapping a view that is already inflated. Both inflate overloads end in bind, which looks
 * each child up by ID in a fixed order and throws, naming the first ID not found.
 */
package com.d4.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.base.widget.progress.LoadingView;

import com.d4.base.R;

/**
 * Binds the views of R.layout.dialog_loading. All three children are required, and bind throws
 * rather than leave a field null.
 */
public final class DialogLoadingBinding implements ViewBinding {
    /**
     * bind casts the root to FrameLayout, so a root of another type fails with ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout llLoading;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final TextView tvLoading;

    private DialogLoadingBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llLoading,
            @NonNull LoadingView loadingView, @NonNull TextView tvLoading) {
        this.rootView = rootView;
        this.llLoading = llLoading;
        this.loadingView = loadingView;
        this.tvLoading = tvLoading;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated with attachToParent false, then added by hand when asked; asking to
        // attach with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLoadingBinding bind(@NonNull View rootView) {
        // Holds the last ID tried, so after a break it names the view that was missing.
        int id;
        // A break skips the return and falls through to the throw below.
        missingId: {
            id = R.id.ll_loading;
            LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
            if (llLoading == null) {
                break missingId;
            }

            id = R.id.loadingView;
            LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.tv_loading;
            TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
            if (tvLoading == null) {
                break missingId;
            }

            return new DialogLoadingBinding((FrameLayout) rootView, llLoading, loadingView,
                    tvLoading);
        }
        // getResourceName gives the full resource name for the message, not the bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
