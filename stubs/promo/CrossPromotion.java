/*
 * Logs each "more games" request under the tag CrossPromotion, with the context's package name,
 * and does nothing more.
 */
package promo;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the cross-promotion (ad) service behind the "more games" button: the real service
 * is not rebuilt here. It only logs the request.
 */
public class CrossPromotion {
    public static final String TAG = "CrossPromotion";
    private final Context context;

    public CrossPromotion(Context context) {
        this.context = context;
    }

    public void showMoreApps() {
        Log.i(TAG, "showMoreApps requested by " + context.getPackageName());
    }
}
