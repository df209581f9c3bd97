/*
 * Loads images from a URL into ImageView widgets through the xUtils image loader; each method
 * builds its own ImageOptions and binds them with the URL, and getInstance hands out one shared
 * instance.
 */
package com.talrivel.router.http;

import android.widget.ImageView;

import com.talrivel.router.R;
import com.talrivel.router.app.BaseController;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageController extends BaseController {

    private final String LOGHTTPTAG = "ImageController";

    private static ImageController instance;

    private ImageController() {
    }

    public static ImageController getInstance() {
        if (instance == null) {
            instance = new ImageController();
        }
        return instance;
    }

    //头像加载
    public void Icon(ImageView imageView, String imgurl) {
        // Center-crop fills the view and keeps the image's aspect ratio; no loading or failure
        // drawable is set here.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(imageView, imgurl, imageOptions);
    }

    //图片加载
    public void ImgLoader(ImageView imageView, String imgurl) {
        // FIT_XY stretches the image to the view's bounds, and the same placeholder is shown while
        // loading and after a failure.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.img_load1)
                .setFailureDrawableId(R.mipmap.img_load1)
                .build();
        x.image().bind(imageView, imgurl, imageOptions);
    }

    //图片加载
    public void ImgLoader2(ImageView imageView, String imgurl) {
        // Same as ImgLoader except that img_load2 is the placeholder.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.img_load2)
                .setFailureDrawableId(R.mipmap.img_load2)
                .build();
        x.image().bind(imageView, imgurl, imageOptions);
    }
}
