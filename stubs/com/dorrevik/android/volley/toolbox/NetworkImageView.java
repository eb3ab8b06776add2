// Stand-in for the Dorrevik platform SDK's bundled image view (the platform is not part of this
// project): an ImageView that shows a default image and hands a URL to the served Volley's
// ImageLoader. A bitmap set on it with setImageBitmap stays until something else is set.
package com.dorrevik.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class NetworkImageView extends ImageView
{
  private int defaultImageResId;
  private ImageLoader.ImageContainer container;

  public NetworkImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setDefaultImageResId(int defaultImage) {
    this.defaultImageResId = defaultImage;
  }

  public void setImageUrl(String url, ImageLoader imageLoader) {
    if (container != null) {
      container.cancelRequest();
      container = null;
    }
    if (defaultImageResId != 0) {
      setImageResource(defaultImageResId);
    }
    if (TextUtils.isEmpty(url)) {
      return;
    }
    // This loads at once, unlike Volley's NetworkImageView, which waits for layout to know the
    // view size.
    container = imageLoader.get(url, new ImageLoader.ImageListener() {
      @Override
      public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (response.getBitmap() != null) {
          setImageBitmap(response.getBitmap());
        }
      }

      @Override
      public void onErrorResponse(VolleyError error) {
        // The default image stays.
      }
    });
  }
}
