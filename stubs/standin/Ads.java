package standin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK (consent form and interstitials), which is not rebuilt: it shows
 * nothing and records each request.
 */
public final class Ads {
    public static final List<String> requests = new ArrayList<>();

    private Ads() { }

    public static void request(String placement) {
        requests.add(placement);
        Log.d("Ads", "stand-in, nothing shown: " + placement);
    }
}
