/*
 * Binds the bottom_sheet layout, which holds separate audio and video lists with their containers
 * and titles, a download button and header views. inflate creates the layout and passes its root
 * to bind. bind checks all twelve ids in a fixed order and either builds the binding with every
 * view or throws at the first one it cannot find. The fields are fixed after construction and all
 * point into the tree returned by getRoot.
 */
package com.d4.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.videodownloader.R;

public final class BottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nothing here sets an adapter or layout manager on audioList or videoList; the caller must
   * attach them before either list shows items.
   */
  @NonNull
  public final RecyclerView audioList;

  @NonNull
  public final RelativeLayout audioListContainer;

  @NonNull
  public final TextView audioListTitle;

  @NonNull
  public final TextView btnDownload;

  /**
   * line and splitLineRow are declared as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView mediaTitle;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final View splitLineRow;

  @NonNull
  public final RecyclerView videoList;

  @NonNull
  public final RelativeLayout videoListContainer;

  @NonNull
  public final TextView videoListTitle;

  @NonNull
  public final ImageView websiteIcon;

  /**
   * Private and reached only from bind; the parameters must stay in the same order as the call
   * that supplies them.
   */
  private BottomSheetBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView audioList,
      @NonNull RelativeLayout audioListContainer, @NonNull TextView audioListTitle,
      @NonNull TextView btnDownload, @NonNull View line, @NonNull TextView mediaTitle,
      @NonNull NestedScrollView scrollView, @NonNull View splitLineRow,
      @NonNull RecyclerView videoList, @NonNull RelativeLayout videoListContainer,
      @NonNull TextView videoListTitle, @NonNull ImageView websiteIcon) {
    this.rootView = rootView;
    this.audioList = audioList;
    this.audioListContainer = audioListContainer;
    this.audioListTitle = audioListTitle;
    this.btnDownload = btnDownload;
    this.line = line;
    this.mediaTitle = mediaTitle;
    this.scrollView = scrollView;
    this.splitLineRow = splitLineRow;
    this.videoList = videoList;
    this.videoListContainer = videoListContainer;
    this.videoListTitle = videoListTitle;
    this.websiteIcon = websiteIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because with true the inflater would return the
    // parent instead of the layout root that bind needs.
    View root = inflater.inflate(R.layout.bottom_sheet, parent, false);
    // parent must be non-null here, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order sets which id is reported: if audio_list and website_icon are both missing,
   * the message names audio_list, since that id is checked first and the block is left at once.
   */
  @NonNull
  public static BottomSheetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is updated before each lookup so that, on a break, it still holds the id that was not
      // found.
      id = R.id.audio_list;
      RecyclerView audioList = ViewBindings.findChildViewById(rootView, id);
      if (audioList == null) {
        break missingId;
      }

      id = R.id.audio_list_container;
      RelativeLayout audioListContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioListContainer == null) {
        break missingId;
      }

      id = R.id.audio_list_title;
      TextView audioListTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioListTitle == null) {
        break missingId;
      }

      id = R.id.btn_download;
      TextView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.media_title;
      TextView mediaTitle = ViewBindings.findChildViewById(rootView, id);
      if (mediaTitle == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.split_line_row;
      View splitLineRow = ViewBindings.findChildViewById(rootView, id);
      if (splitLineRow == null) {
        break missingId;
      }

      id = R.id.video_list;
      RecyclerView videoList = ViewBindings.findChildViewById(rootView, id);
      if (videoList == null) {
        break missingId;
      }

      id = R.id.video_list_container;
      RelativeLayout videoListContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoListContainer == null) {
        break missingId;
      }

      id = R.id.video_list_title;
      TextView videoListTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoListTitle == null) {
        break missingId;
      }

      id = R.id.website_icon;
      ImageView websiteIcon = ViewBindings.findChildViewById(rootView, id);
      if (websiteIcon == null) {
        break missingId;
      }

      // Runs only when all twelve views were found; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new BottomSheetBinding((ConstraintLayout) rootView, audioList, audioListContainer,
          audioListTitle, btnDownload, line, mediaTitle, scrollView, splitLineRow, videoList,
          videoListContainer, videoListTitle, websiteIcon);
    }
    // The resource name comes back in package:type/entry form and is appended to the message, so
    // the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
