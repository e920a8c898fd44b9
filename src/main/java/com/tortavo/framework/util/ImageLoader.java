/*
 * Loads images into ImageView instances through Glide. Each call first skips a null view or one
 * whose Activity is finishing or destroyed, then normalizes the URL with ImageUrlUtils.format.
 * Plain loads share defaultOptions and .png URLs drop the placeholder. Circle and rounded loads
 * add their own transforms, and most paths fade in over 200 ms.
 */
package com.tortavo.framework.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.braratro.framework.R;

public class ImageLoader {
    /**
     * Returns a new RequestOptions on each call, so changes chained onto one request do not reach
     * others; the timeout is 4 * 1000 = 4000 ms, and one drawable serves as both placeholder and
     * error image.
     */
    private static RequestOptions defaultOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.bg_place_holder)
                .error(R.drawable.bg_place_holder)
                .timeout(4 * 1000)
                .priority(Priority.HIGH);
    }

    private static void loadImageInternal(ImageView imageView, String url) {
        if (isViewInvalid(imageView)) {
            return;
        }
        String imageUrl = ImageUrlUtils.format(url);
        RequestOptions requestOption = defaultOptions();
        if (imageUrl.startsWith("drawable://")) {
            Integer integer = Integer.valueOf(imageUrl.split("drawable://")[1]);
            Glide.with(imageView).load(integer).apply(requestOption).transition(DrawableTransitionOptions.withCrossFade(200)).into(imageView);
        } else {
            Glide.with(imageView).load(imageUrl).apply(requestOption).transition(DrawableTransitionOptions.withCrossFade(200)).into(imageView);
        }
    }

    // 判断Activity是否正在结束或已Destroy
    private static boolean isActivityDestroyed(ImageView imageView) {
        // A context that is not an Activity counts as alive, so loading goes ahead.
        if (!(imageView.getContext() instanceof Activity) || imageView.getContext() == null) {
            return false;
        }
        Activity activity = (Activity) imageView.getContext();
        if (activity.isFinishing()) {
            return true;
        }

        // isDestroyed() exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on
        // isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    public static void loadImage(ImageView imageView, String url) {
        if (isViewInvalid(imageView)) {
            return;
        }
        String imageUrl = ImageUrlUtils.format(url);
        // PNG URLs are cached in PNG format and shown with no placeholder and no cross-fade,
        // though the error drawable from defaultOptions still applies; all other URLs go through
        // loadImageInternal.
        if (imageUrl.endsWith(".png")) {
            RequestOptions requestOption = defaultOptions().encodeFormat(Bitmap.CompressFormat.PNG).placeholder(null);
            Glide.with(imageView).load(imageUrl).apply(requestOption).into(imageView);
        } else {
            loadImageInternal(imageView, imageUrl);
        }

    }

    public static void loadCircleImage(ImageView imageView, String url, boolean isAvatar) {
        if (isViewInvalid(imageView)) {
            return;
        }
        String imageUrl = ImageUrlUtils.format(url);
        Glide.with(imageView).load(imageUrl).apply(circleOptions(isAvatar)).transition(DrawableTransitionOptions.withCrossFade(200)).into(imageView);
    }

    //设置圆形options
    private static RequestOptions circleOptions(boolean isAvatar) {
        // Avatars use ic_avatar_holder as both placeholder and error image, and other circles use
        // bg_holder_common_circle; these options do not start from defaultOptions.
        int errorId = R.drawable.bg_holder_common_circle;
        if (isAvatar) {
            errorId = R.drawable.ic_avatar_holder;
        }

        return new RequestOptions().circleCrop().timeout(4 * 1000).placeholder(errorId).error(errorId).priority(Priority.HIGH);
    }

    public static void loadRoundedImage(ImageView imageView, int roundingRadius, String url) {
        if (isViewInvalid(imageView)) {
            return;
        }
        String imageUrl = ImageUrlUtils.format(url);

        // Negative radii are clamped, so -5 becomes 0; CenterCrop runs before RoundedCorners, so
        // the corners are rounded on the already cropped image.
        int reqRoundingRadius = roundingRadius < 0 ? 0 : roundingRadius;

        RequestOptions requestOptions = defaultOptions()
                .transforms(new CenterCrop(), new RoundedCorners(reqRoundingRadius));

        Glide.with(imageView)
                .load(imageUrl)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(imageView);

    }

    // imageView为空或其Activity已结束时不加载
    private static boolean isViewInvalid(ImageView imageView) {
        return imageView == null || isActivityDestroyed(imageView);
    }

}
