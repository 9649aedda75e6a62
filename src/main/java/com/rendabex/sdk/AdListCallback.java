/*
 * Turns the loaded ad list into a ViewFlipper that shows one image per ad, changing every three
 * seconds, inside the banner view. Each image gets a click listener bound to its ad. A bitmap is
 * looked up first in the soft-reference cache, then through BitmapLoader. Only when both miss is
 * an AdImageLoadTask started, and that image is then handed to the task instead of being added
 * here.
 */
package com.rendabex.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ViewFlipper;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;

final class AdListCallback implements ResultCallback {

    final AdBannerView owner;

    AdListCallback(final AdBannerView o) {
        owner = o;
    }

    @Override
    public final void onResult(final Object result) {
        // A null result adds nothing. An empty list builds a flipper that is never attached to the
        // banner.
        final List ads = (List) result;
        if (null != ads) {
            final ViewFlipper viewFlipper = new ViewFlipper(owner.context);
            final LayoutParams flipperLayParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            viewFlipper.setLayoutParams(flipperLayParams);
            viewFlipper.setFlipInterval(3000);
            viewFlipper.startFlipping();
            viewFlipper.setVisibility(View.VISIBLE);
            viewFlipper.showNext();
            // The flipper is attached before any images are added, so images added afterwards show
            // up in the live banner.
            if (ads.size() > 0) {
                owner.adView.addView(viewFlipper);
            }
            
            for (final Iterator ite = ads.iterator(); ite.hasNext();) {
                final AdItem item = (AdItem) ite.next();
                final ImageView imageView = new ImageView(owner.context);
                imageView.setScaleType(ScaleType.FIT_XY);
                imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                imageView.setOnClickListener(new AdClickListener(this, item));
                
                final String url = item.imageUrl;
                
                // look up the bitmap in the soft-reference cache first
                ImageCache.getInstance();
                final SoftReference reference = (SoftReference) ImageCache.cache.get(url);
                Bitmap bitmap;
                if (null == reference) {
                    bitmap = null;
                } else {
                    bitmap = (Bitmap) reference.get();
                }
                
                // A missing cache entry and a soft reference already cleared by the collector both
                // leave bitmap null, so both fall through to BitmapLoader.
                if (null == bitmap) {
                    bitmap = BitmapLoader.getInstance().getBitmap(url);
                
                    if (null == bitmap) {
                        new AdImageLoadTask(owner.context, viewFlipper, imageView).execute(url);
                        // Skips adding the view here; the flipper and the image view are passed to
                        // the task instead.
                        continue;
                    }
                }
                
                imageView.setImageBitmap(bitmap);
                viewFlipper.addView(imageView);
            }
        }
    }

    
}
