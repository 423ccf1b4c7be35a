package ixdevel.appdroid.ovh.ixdevel.helper;

import android.content.Context;

/**
 * Converts between pixels and density-independent pixels by the display's density.
 */
public class ConversionHelper {
    private float density;

    public ConversionHelper(Context mContext) {
        this.density = mContext.getResources().getDisplayMetrics().density;
    }

    public float pxTOdp(float px) {
        return px / density;
    }

    public int dpTOpx(int dp) {
        return Math.round(dp * density);
    }
}
