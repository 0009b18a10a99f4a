/*
 * Holds the root and children of the view_progress_dialog layout, with the root itself also
 * exposed as rlContentView. Both inflate overloads end in bind, which finds pb_progress and
 * tv_message by ID and throws naming the first one missing.
 */
package com.d4.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.base.widget.progress.LoadingView;

import com.d4.base.R;

/**
 * Binds R.layout.view_progress_dialog. pb_progress and tv_message are required children.
 */
public final class ViewProgressDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LoadingView pbProgress;

    @NonNull
    public final RelativeLayout rlContentView;

    @NonNull
    public final TextView tvMessage;

    private ViewProgressDialogBinding(@NonNull RelativeLayout rootView,
            @NonNull LoadingView pbProgress, @NonNull RelativeLayout rlContentView,
            @NonNull TextView tvMessage) {
        this.rootView = rootView;
        this.pbProgress = pbProgress;
        this.rlContentView = rlContentView;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, then added to parent when attachToParent is true; that case needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.view_progress_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewProgressDialogBinding bind(@NonNull View rootView) {
        // Keeps the ID being checked, so the error names the missing one.
        int id;
        missingId: {
            // Checked first, so if both children are absent the message names pb_progress.
            id = R.id.pb_progress;
            LoadingView pbProgress = ViewBindings.findChildViewById(rootView, id);
            if (pbProgress == null) {
                break missingId;
            }

            // No lookup: rlContentView is the root view, the same object stored in rootView. A
            // non-RelativeLayout root throws ClassCastException.
            RelativeLayout rlContentView = (RelativeLayout) rootView;

            id = R.id.tv_message;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            return new ViewProgressDialogBinding((RelativeLayout) rootView, pbProgress,
                    rlContentView, tvMessage);
        }
        // Reached only by a break, after a required child was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
