/*
 * Builds the setup pager on the main layout, with the tab strip hidden and no up arrow. The page
 * count is the number of arrayRomsConf entries plus one for the welcome page: three entries give
 * four pages, with the welcome page at position 0.
 */
package com.dravedex.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dravedex.main.R;
import com.dravedex.swipe.ViewPagerAdapterSetup;
import com.dravedex.ui.UIMain;

/**
 * The welcome page, then one page for each ROM the app knows.
 */
public class Setup extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new UIMain(this).getUi().registerActionBar(getSupportActionBar(),
                getString(R.string.setup), false);
        findViewById(R.id.tab_layout).setVisibility(View.GONE);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new ViewPagerAdapterSetup(this,
                getSupportFragmentManager(),
                getResources().getStringArray(R.array.arrayRomsConf).length + 1));
    }
}
