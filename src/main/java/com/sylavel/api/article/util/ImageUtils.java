/*
 * Loads an Image into a Fresco view. GIFs go through a controller with animation autoplay; other
 * formats are passed straight to setImageURI. The second overload can first fix the view's aspect
 * ratio from the image's dimensions. A null image leaves the view untouched.
 */
package com.sylavel.api.article.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sylavel.api.content.model.Image;

public class ImageUtils {

    public static void loadImage(SimpleDraweeView simpleDraweeView, Image image) {
        if (image == null) {
            return;
        }

        Uri imageUri = Uri.parse(image.getLink());

        // The format is lowercased, so "GIF" also matches. This requires getFormat() to be
        // non-null, because toLowerCase is called on it directly.
        if ("gif".equals(image.getFormat().toLowerCase())) {
            // controller builder with the image uri and animation autoplay on
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true);
            simpleDraweeView.setController(controllerBuilder.build());
        } else {
            simpleDraweeView.setImageURI(imageUri);
        }
    }

    public static void loadImage(SimpleDraweeView simpleDraweeView, Image image, boolean finalWidth) {
        if (image == null) {
            return;
        }

        Uri imageUri = Uri.parse(image.getLink());

        // The ratio is set only when both dimensions are non-zero, which avoids an infinite or NaN
        // ratio. For example, 1200x800 gives 1.5.
        if (finalWidth) {
            if ((image.getWidth() != 0) && (image.getHeight() != 0)) {
                //Needed to specify the aspect ratio of the final image
                simpleDraweeView.setAspectRatio((float) image.getWidth() / image.getHeight());
            }
        }

        if ("gif".equals(image.getFormat().toLowerCase())) {
            // controller builder with the image uri and animation autoplay on
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true);
            simpleDraweeView.setController(controllerBuilder.build());
        } else {
            simpleDraweeView.setImageURI(imageUri);
        }
    }

}
