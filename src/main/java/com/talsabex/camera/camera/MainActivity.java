/*
 * Hosts the home page fragment and hands it the tile clicks, the page-shown call, the guide tip
 * and key presses. onCreate reuses a fragment restored under the home tag or adds a new one with
 * commitNow. onPostCreate then looks up the tiles in the fragment's view, so that view must exist
 * by then.
 */
package com.talsabex.camera.camera;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.talsabex.camera.camera.fragment.HomePageFragment;
import com.talsabex.camera.theme.CustomThemeActivity;
import com.ygy.mini.photo.R;

public class MainActivity extends CustomThemeActivity implements View.OnClickListener {

    private static final String TAG_HOME = "home";
    /**
     * Ids of the tiles whose clicks go to the home page; each one must be present in the page's
     * view, or findViewById returns null and the call throws.
     */
    private static final int[] TILE_IDS = {
            R.id.xw, R.id.xy, R.id.y3, R.id.y9, R.id.yb, R.id.yh, R.id.y6, R.id.ye, R.id.xu
    };

    private HomePageFragment mHomePage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getFragmentManager();
        mHomePage = (HomePageFragment) fm.findFragmentByTag(TAG_HOME);
        if (mHomePage == null) {
            mHomePage = new HomePageFragment();
            mHomePage.setActivity(this);
            fm.beginTransaction().add(android.R.id.content, mHomePage, TAG_HOME).commitNow();
        } else {
            // A restored fragment is given this activity too.
            mHomePage.setActivity(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View page = mHomePage.getView();
        for (int id : TILE_IDS) {
            page.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on the first start.
        mHomePage.onPageShown();
        // The tip covers the store tile, so it waits until the page is laid out.
        mHomePage.getView().post(new Runnable() {
            @Override
            public void run() {
                mHomePage.showGuideTip();
            }
        });
    }

    @Override
    public void onClick(View v) {
        mHomePage.clickedButton(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment handles the key first; only when it returns false does the activity's
        // default handling run.
        return mHomePage.handleBackKey(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
