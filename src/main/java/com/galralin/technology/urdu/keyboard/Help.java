/*
 * Shows the alert layout with a banner ad. The ad request waits until the Mobile Ads SDK reports
 * initialization, and that callback first logs each adapter's status and then calls loadAd.
 */
package com.galralin.technology.urdu.keyboard;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

public class Help extends Activity {

    public AdView adView;

    /**
     * Looks up the banner in the layout set in onCreate, so it must run only after setContentView;
     * that holds here because only the SDK callback calls it.
     */
    public void loadAd(){

        adView = findViewById(R.id.adVie);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alertlayout);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Keys are adapter class names; each entry's description and latency go to the
                // debug log under the "MyApp" tag.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

                loadAd();
            }
        });

    }
}
