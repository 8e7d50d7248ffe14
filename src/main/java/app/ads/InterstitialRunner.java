/*
 * Wraps an already-loaded InterstitialAd in a Runnable so that showing it can be handed to
 * anything that runs Runnables; run() just calls show().
 */
package app.ads;

import com.google.android.gms.ads.InterstitialAd;

/*
 * Show loaded Interstitial Ad
 * */
public final class InterstitialRunner implements Runnable {

    public final InterstitialAd ad;

    public InterstitialRunner(InterstitialAd ad) {
        this.ad = ad;
    }


    @Override
    public void run() {
        this.ad.show();
    }
}
