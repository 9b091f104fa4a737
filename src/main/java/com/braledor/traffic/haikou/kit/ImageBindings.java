/*
 * Glide helpers for data binding: reusable request options and an adapter that loads a URL into an
 * ImageView.
 */
package com.braledor.traffic.haikou.kit;

import android.databinding.BindingAdapter;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageBindings {

    public static class GlideOptions {

        /**
         * Builds new options on every call, so changing one result affects no other; ALL caches
         * both source and transformed images on disk.
         */
        public static RequestOptions centerCropOptions() {
            return new RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        public static RequestOptions fitCenterOptions() {
            return new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter();
        }
    }

    @BindingAdapter("circle_image_url")
    public static void loadCircleImage(ImageView imageView, String url) {
        // Glide.with(imageView) ties the request to the view's lifecycle; the URL goes to Glide
        // unchanged and the image is center-cropped.
        Glide.with(imageView)
                .load(url)
                .apply(GlideOptions.centerCropOptions())
                .into(imageView);
    }
}
