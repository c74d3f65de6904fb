/*
 * Tile for one picture or video to upload. It inflates a layout holding a photo view and a delete
 * button, and keeps the ImageBean it currently shows. It starts empty, showing a camera
 * placeholder. updateData takes a bean with a non-empty path, loads it with rounded corners and
 * shows or hides the delete button. updateVideoData does the same and marks the photo as video.
 * Tapping delete calls the listener from setOnDeleteClickListener, or clears the tile itself when
 * none is set.
 */
package com.syvarix.chatroom.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.britetix.androidlib.listener.OnDebounceClickListener;
import com.britetix.androidlib.util.StringUtils;
import com.britetix.androidlib.util.imageloader.ImageLoadUtils;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.model.bean.ImageBean;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Description  : 上传图层UploadImageView.</p>
 */

public class UploadImageView extends RelativeLayout {

  /**
   * 图片
   */
  private VideoImageView mPhotoIv;

  /**
   * 图片
   */
  private ImageBean mImageBean;

  private static final int DEFAULT_PHOTO = R.drawable.icon_profile_edit_camera;

  /**
   * 点击删除
   */
  private View mDeleteFl;

  /**
   * 点击删除
   */
  private OnDebounceClickListener mOnClickListener;

  public UploadImageView(@NonNull Context context) {
    super(context);
    initViews(context, null);
  }

  public UploadImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initViews(context, attrs);
  }

  public UploadImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context, attrs);
  }

  /**
   * 初始化视图
   */
  public void initViews(Context context, @Nullable AttributeSet attrs) {

    // The layout is attached to this view, so the findViewById calls below can find its children;
    // they must come after the inflate.
    LayoutInflater.from(context).inflate(R.layout.custom_upload_image_view, this);
    mDeleteFl = findViewById(R.id.fl_delete);
    mPhotoIv = findViewById(R.id.iv_photo);

    mDeleteFl.setOnClickListener(new OnDebounceClickListener() {
      @Override
      public void handleClickEvent(View view) {
        // With a listener set, the tile is not cleared here; the listener has to call clear()
        // itself to get the placeholder back.
        if (mOnClickListener != null) {

          mOnClickListener.handleClickEvent(view);
        } else {
          clear();
        }
      }
    });

    // Every constructor ends here, so a new tile has no bean, no delete button and shows the
    // placeholder.
    clear();
  }

  public void updateVideoData(String path) {
    ImageBean imageBean = new ImageBean();
    imageBean.setPath(path);
    updateVideoData(imageBean);
  }

  public void updateVideoData(ImageBean imageBean) {

    mPhotoIv.setIsVideo(true);
    updateData(imageBean, true);
    // updateData resets the video flag to false, so it is set again here; on an empty path
    // updateData does nothing and the first call's true remains.
    mPhotoIv.setIsVideo(true);
  }

  public void updateData(String path, boolean isAddDelete) {
    ImageBean imageBean = new ImageBean();
    imageBean.setPath(path);
    updateData(imageBean, isAddDelete);
  }

  public void updateData(ImageBean imageBean, boolean isAddDelete) {
    // A null bean or empty path leaves the tile as it was, keeping the old bean and views; only
    // clear() empties it.
    if (imageBean != null && StringUtils.isNotEmpty(imageBean.getPath())) {
      mImageBean = imageBean;
      mPhotoIv.setIsVideo(false);
      // Image loading is skipped in the layout editor preview.
      if (!isInEditMode()) {
        ImageLoadUtils.getInstance()
            .loadCorner(mPhotoIv, imageBean.getPath(), R.drawable.icon_default_pic_small);
      }
      if (isAddDelete) {
        mDeleteFl.setVisibility(VISIBLE);
      } else {
        mDeleteFl.setVisibility(GONE);
      }
    }
  }

  public void setOnDeleteClickListener(OnDebounceClickListener onClickListener) {
    mOnClickListener = onClickListener;
  }

  public void clear() {

    // The view's tag is dropped as well, so data a caller stored there does not survive a clear.
    setTag(null);
    mImageBean = null;

    mPhotoIv.setIsVideo(false);
    mDeleteFl.setVisibility(GONE);

    if (!isInEditMode()){
      ImageLoadUtils.getInstance()
          .loadCorner(mPhotoIv, Integer.valueOf(DEFAULT_PHOTO));
    }
  }

  /**
   * True from a successful updateData until the next clear.
   */
  public boolean isHasImage() {

    return mImageBean != null;
  }

  public ImageBean getImageBean() {

    return mImageBean;
  }

  public void recovery(@NotNull ImageBean imageBean){

  }

}
