/*
 * Shows the releases screen. It reuses the main layout with the tab strip hidden and fills the
 * pager from ViewPagerAdapterRepository.
 */
package com.dravedex.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dravedex.main.R;
import com.dravedex.swipe.ViewPagerAdapterRepository;
import com.dravedex.ui.UIMain;
import com.dravedex.util.PreferencesManager;

/**
 * The releases of the stored device; the manual repository also gets its web page.
 */
public class Download extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new UIMain(this).getUi().registerActionBar(getSupportActionBar(),
                getString(R.string.releases), true);
        findViewById(R.id.tab_layout).setVisibility(View.GONE);
        // Official mode is passed unless the stored ROM equals the manual port string; with no ROM
        // stored, equals(null) is false, so official mode is chosen.
        boolean officialMode = !getString(R.string.manual_port)
                .equals(new PreferencesManager(this).getROM());
        ((ViewPager) findViewById(R.id.pager)).setAdapter(
                new ViewPagerAdapterRepository(getSupportFragmentManager(), officialMode));
    }
}
