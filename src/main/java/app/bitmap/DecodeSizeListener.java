/*
 * Decides the pixel size an ImageDecoder should decode to once the image header gives the real
 * size, using a fixed scale or a maximum box set at construction.
 */
package app.bitmap;

import android.graphics.ImageDecoder;

public final class DecodeSizeListener implements ImageDecoder.OnHeaderDecodedListener {

        public final float scale;
        public final int maxHeight;
        public final int maxWidth;
        public DecodeSizeListener(float scale, int maxHeight, int maxWidth) {
            this.scale = scale;
            this.maxHeight = maxHeight;
            this.maxWidth = maxWidth;
        }

        // 设置解码时的大小
        @Override
        public final void onHeaderDecoded(ImageDecoder decoder,
                ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
            float scale = this.scale;
            int maxHeight = this.maxHeight;
            int maxWidth = this.maxWidth;
            int width = 0;
            int height;
            // Three cases. The scale applies only when it isn't 1 and both limits are 0, e.g. 0.5
            // on 4000x3000 gives 2000x1500. With both limits positive, the smaller ratio is used
            // so the image fits the box and keeps its shape, e.g. 4000x3000 in 1000x1000 uses 0.25
            // for 1000x750. Otherwise, including when only one limit is set, the original size is
            // kept. The int casts truncate.
            if (scale != 1.0F && maxHeight == 0 && maxWidth == 0) {
                width = (int) ((float) info.getSize().getWidth() * scale);
                height = (int) ((float) info.getSize().getHeight() * scale);
            } else if (maxHeight > 0 && maxWidth > 0) {

                double scaleW = (double)maxWidth / (double)info.getSize().getWidth();
                double scaleH = (double)maxHeight / (double)info.getSize().getHeight();
                if (scaleW > scaleH) {
                    scaleW = scaleH;
                }

                width = (int)((double)info.getSize().getWidth() * scaleW);
                height = (int)((double)info.getSize().getHeight() * scaleW);
            } else {
                width = info.getSize().getWidth();
                height = info.getSize().getHeight();
            }

            decoder.setTargetSize(width, height);
        }
    }
