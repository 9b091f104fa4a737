package com.braledor.traffic.haikou.kit;

import android.databinding.BindingAdapter;
import android.widget.ImageView;

import com.bumptech.glide.d.b.i;
import com.bumptech.glide.d_2;
import com.bumptech.glide.g.g;

public class ImageBindings {

    /**
     * Each call builds a new options object, so one caller's changes do not reach another caller.
     */
    public static class GlideOptions {

        public static g centerCropOptions() {
            return new g()
                    .EK()
                    .b(i.bmm);
        }

        public static g fitCenterOptions() {
            return new g()
                    .b(i.bmm)
                    .EG();
        }
    }

    /**
     * Data binding calls this for a layout attribute named circle_image_url, passing the target
     * view and the bound string.
     */
    @BindingAdapter("circle_image_url")
    public static void loadCircleImage(ImageView imageView, String url) {
        d_2.ej(imageView)
                .aG(url)
                .b(GlideOptions.centerCropOptions())
                .i(imageView);
    }
}
