/*
 * Glide request manager whose request builders and stored options are the project's custom types.
 * Overriding as() sends every typed request the superclass builds through asClass, so each as*,
 * load* and download* override can narrow the superclass result with a cast. setRequestOptions
 * wraps any plain options in CustomRequestOptions before storing them.
 */
package com.tortavo.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Glide的请求管理器
 */
public class GlideRequests extends RequestManager {
    /**
     * Merges the given options into the manager's current defaults; the cast relies on the
     * superclass returning this same manager.
     */
    public GlideRequests applyOptions(@NonNull RequestOptions requestOptions) {return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);}

    /**
     * Replaces the defaults instead of merging them; the new options pass through the
     * setRequestOptions override below.
     */
    public GlideRequests setDefaultOptions(@NonNull RequestOptions requestOptions) {return (GlideRequests) super.setDefaultRequestOptions(requestOptions);}


    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    public <ResourceType> CustomRequestBuilder<ResourceType> asClass(@NonNull Class<ResourceType> resourceClass) {
        // Builds a CustomRequestBuilder over the manager's glide and context fields for the
        // requested type, e.g. asClass(Bitmap.class) gives a CustomRequestBuilder<Bitmap>.
        return new CustomRequestBuilder<>(glide, this, resourceClass, context);
    }

    // 所有 as* / load* 请求都经由此方法创建自定义的 RequestBuilder
    @NonNull
    @CheckResult
    @Override
    public <ResourceType> CustomRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return asClass(resourceClass);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options already of the custom type are stored as given; any other RequestOptions is
        // copied onto a fresh CustomRequestOptions through apply, so what this method passes up is
        // always a CustomRequestOptions.
        if (toSet instanceof CustomRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new CustomRequestOptions().apply(toSet));
        }
    }


    @NonNull
    @CheckResult
    @Override
    public CustomRequestBuilder<Bitmap> asBitmap() {
        // The superclass builds this through as(Bitmap.class), so the result is the
        // CustomRequestBuilder made by asClass and the cast holds.
        return (CustomRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestBuilder<GifDrawable> asGif() {
        return (CustomRequestBuilder<GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestBuilder<Drawable> asDrawable() {
        return (CustomRequestBuilder<Drawable>) super.asDrawable();
    }


    @NonNull
    @CheckResult
    @Override
    public CustomRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload starts from a Drawable request, so the result is a
        // CustomRequestBuilder<Drawable>.
        return (CustomRequestBuilder<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (CustomRequestBuilder<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestBuilder<Drawable> load(@Nullable String string) {
        return (CustomRequestBuilder<Drawable>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (CustomRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestBuilder<Drawable> load(@Nullable File file) {
        return (CustomRequestBuilder<Drawable>) super.load(file);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestBuilder<Drawable> load(@Nullable Integer integer) {
        return (CustomRequestBuilder<Drawable>) super.load(integer);
    }

    @Deprecated
    @NonNull
    @CheckResult
    @Override
    public CustomRequestBuilder<Drawable> load(@Nullable URL url) {
        return (CustomRequestBuilder<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestBuilder<Drawable> load(@Nullable byte[] model) {
        return (CustomRequestBuilder<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestBuilder<Drawable> load(@Nullable Object model) {
        return (CustomRequestBuilder<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestBuilder<File> downloadOnly() {
        // Download requests are typed as File and resolve to the cached file rather than a decoded
        // image.
        return (CustomRequestBuilder<File>) super.downloadOnly();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestBuilder<File> download(@Nullable Object model) {
        return (CustomRequestBuilder<File>) super.download(model);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestBuilder<File> asFile() {
        return (CustomRequestBuilder<File>) super.asFile();
    }
}
