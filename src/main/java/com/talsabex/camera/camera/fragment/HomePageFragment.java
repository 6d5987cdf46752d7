/*
 * Builds and runs the home screen. onCreateView inflates the layout, finds every entry view and
 * sizes the banner strip. onActivityCreated then applies theme colours and drawables through
 * refreshUi. The store and community tiles switch between a themed icon and a loaded image, based
 * on StoreState flags and the ImageLoader callback result. clickedButton sends taps to settings,
 * store, vip, collage, edit, gallery, the picture-in-picture camera and the toolbox. A Handler
 * that holds the fragment weakly drives a repeating toolbox-icon rotation through message 6.
 * setActivity must run before onCreateView, because view creation, image loading and badge layout
 * all read the stored activity.
 */
package com.talsabex.camera.camera.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.friend.tool.Toolbox;
import com.game.center.AppLovin;
import com.talsabex.camera.activity.SettingActivity;
import com.talsabex.camera.ad.AdHelper;
import com.talsabex.camera.background.pro.EventLogger;
import com.talsabex.camera.camera.MainActivity;
import com.talsabex.camera.log.DebugLog;
import com.talsabex.camera.exit.ExitPrompt;
import com.talsabex.camera.extra.util.StoreState;
import com.talsabex.camera.gallery.common.GalleryActivity;
import com.talsabex.camera.image.collage.view.ShapeImageView;
import com.talsabex.camera.image.filter.FilterHelper;
import com.talsabex.camera.mainbanner.MainBanner;
import com.talsabex.camera.mainbanner.BannerUtil;
import com.talsabex.camera.pip.activity.pip.PipRealTimeCameraActivity;
import com.talsabex.camera.store.util.StoreLauncher;
import com.talsabex.camera.theme.ThemeManager;
import com.talsabex.camera.ui.TipCoverView;
import com.talsabex.camera.ui.TipCoverListener;
import com.talsabex.camera.user.UserState;
import com.talsabex.camera.utils.CameraNavigator;
import com.talsabex.camera.utils.DensityUtil;
import com.talsabex.camera.utils.ViewRectUtil;
import com.talsabex.camera.utils.ImageLoader;
import com.talsabex.camera.utils.AppSettings;
import com.talsabex.camera.utils.FeatureCheck;
import com.talsabex.camera.vip.VipMainActivity;
import com.ygy.mini.photo.R;

import java.lang.ref.WeakReference;

public class HomePageFragment extends BaseFragment {

    private static final String TAG = HomePageFragment.class.getSimpleName();
    /**
     * Host activity from setActivity. onCreateView, the image loaders, updateVipBadge,
     * showGuideTip and handleBackKey all dereference it without a null check, so it must be set
     * before the view is created.
     */
    private Activity m_Activity;
    private RelativeLayout m_HomePageFrame;
    private TextView m_AppName;

    private TextView m_ShareText;

    private ShapeImageView mStoreImage;
    private ImageView mStoreImageFrame;

    private ImageView m_Setting;
    private ImageView m_Camera;

    private View m_Store;

    private View m_Collage;

    private View m_Edit;

    private View m_Facebook;
    /**
     * Set only after the first refreshUi in onActivityCreated. onPageShown logs the entrance event
     * only once this is true, so a page shown before the activity exists is not counted.
     */
    private boolean isCreated;
    private TextView mFacebookLabel;
    private ImageView mFacebookImageFrame;
    private ImageView mFacebookIcon;
    private TextView mVipLabel;
    private ImageView mVipIcon;
    private TextView mCollageLabel;
    private ImageView mCollageIcon;
    private ImageView mStoreIcon;
    private TextView mStoreLabel;
    private ImageView mEditIcon;
    private TextView mEditLabel;

    private View vipContainer;
    private View galleryContainer;

    private ShapeImageView mFacebookImage;

    private ImageView galleryIcon;
    private TextView  galleryLabel;

    /**
     * Created lazily by updateVipBadge and afterwards only switched between VISIBLE and GONE, so
     * the badge is added to the frame at most once per fragment instance.
     */
    private ImageView vipBadge;

    private View bannerContainer;
    private MainBanner banner;

    /**
     * Inflated from its ViewStub on the first showGuideTip call. handleBackKey closes it when it
     * is visible.
     */
    private TipCoverView tipCover;

    /**
     * Null before inflation, and set to null again by the first touch that dismisses it.
     */
    private View touchOverlay;

    private boolean hasPendingUpdate = false;

    /**
     * Set true in onResume. startRotation and updateToolboxIcons check it before building or
     * scheduling the rotation.
     */
    private boolean isResumed = false;

    private ImageView toolboxPopIcon;

    private ImageView toolboxRotateIcon;

    /**
     * Built once, in onResume or startRotation, and reused. Each run turns the icon from 0 to 1800
     * degrees, which is five full turns, over 2000 ms.
     */
    private ObjectAnimator toolboxAnimator;

    private ImageView pipImage;

    private TextView pipLabel;

    private View pipLayout;


    /**
     * Must be called before the fragment creates its view. Nothing else in the class assigns the
     * activity.
     */
    public void setActivity(Activity activity) {
        m_Activity = activity;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Density is read here so that shrinkTextForSmallScreen can pick the smaller label size
        // once the labels are found.
        DisplayMetrics metric = new DisplayMetrics();
        m_Activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        float density = metric.density;
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        m_HomePageFrame = (RelativeLayout)inflater.inflate(R.layout.eh, container, false);
        m_AppName = (TextView)m_HomePageFrame.findViewById(R.id.xs);
        m_ShareText = (TextView)m_HomePageFrame.findViewById(R.id.xt);

        m_Setting = (ImageView)m_HomePageFrame.findViewById(R.id.xw);
        m_Camera = (ImageView)m_HomePageFrame.findViewById(R.id.xx);

        m_Store = m_HomePageFrame.findViewById(R.id.xy);
        m_Collage = m_HomePageFrame.findViewById(R.id.y9);
        m_Edit = m_HomePageFrame.findViewById(R.id.yb);
        m_Facebook = m_HomePageFrame.findViewById(R.id.yh);

        mStoreIcon = (ImageView) m_HomePageFrame.findViewById(R.id.xz);
        mStoreLabel = (TextView) m_HomePageFrame.findViewById(R.id.y2);
        mStoreImage = (ShapeImageView) m_HomePageFrame.findViewById(R.id.y0);
        // The store image is drawn through this shape resource; the community image below uses the
        // same one.
        mStoreImage.setShapeResouce(R.drawable.store_shape_image);
        mStoreImageFrame = (ImageView) m_HomePageFrame.findViewById(R.id.y1);

        mVipIcon = (ImageView) m_HomePageFrame.findViewById(R.id.y4);
        mVipLabel = (TextView) m_HomePageFrame.findViewById(R.id.y5);

        galleryIcon = (ImageView) m_HomePageFrame.findViewById(R.id.y7);
        galleryLabel = (TextView) m_HomePageFrame.findViewById(R.id.y8);

        mCollageIcon = (ImageView) m_HomePageFrame.findViewById( R.id.y_  );
        mCollageLabel = (TextView) m_HomePageFrame.findViewById( R.id.ya  );

        mEditIcon = (ImageView) m_HomePageFrame.findViewById( R.id.yc  );
        mEditLabel = (TextView) m_HomePageFrame.findViewById( R.id.yd  );

        mFacebookIcon = (ImageView) m_HomePageFrame.findViewById( R.id.yi  );
        mFacebookImage = (ShapeImageView) m_HomePageFrame.findViewById( R.id.yj  );
        mFacebookImage.setShapeResouce(R.drawable.store_shape_image);
        mFacebookLabel = (TextView) m_HomePageFrame.findViewById( R.id.yl  );

        pipImage = (ImageView) m_HomePageFrame.findViewById(R.id.yf);
        pipLabel = (TextView) m_HomePageFrame.findViewById(R.id.yg);

        mFacebookImageFrame = (ImageView) m_HomePageFrame.findViewById( R.id.yk  );

        toolboxRotateIcon = (ImageView) m_HomePageFrame.findViewById( R.id.xv ) ;
        toolboxPopIcon = (ImageView) m_HomePageFrame.findViewById( R.id.xu ) ;

        vipContainer = m_HomePageFrame.findViewById(R.id.y3);
        galleryContainer = m_HomePageFrame.findViewById(R.id.y6);
        pipLayout = m_HomePageFrame.findViewById(R.id.ye);

        // the vip entry stays hidden and the gallery entry shown either way
        if ((!FeatureCheck.isFeatureEnabled())) {
            vipContainer.setVisibility(View.GONE);
            galleryContainer.setVisibility(View.VISIBLE);
        } else {
            vipContainer.setVisibility(View.GONE);
            galleryContainer.setVisibility(View.VISIBLE);

        }

        // show the touch overlay only once
        if (!AppSettings.isTouchGuideShown()) {
            if (AppSettings.isTouchGuideEnabled()) {
                AppSettings.setTouchGuideShown(true);
                showTouchOverlay(m_HomePageFrame);
            }
        }
        // Must run after all seven labels are looked up above; a label not found in the layout
        // would fail here.
        shrinkTextForSmallScreen(density);

        // Width fills the parent.
        bannerContainer = m_HomePageFrame.findViewById( R.id.yp );
        // The height comes from BannerUtil.
        bannerContainer.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, BannerUtil.getBannerHeight()));

        // banner is created here because onStart, onStop and onDestroy call it with no null check,
        // so a view must exist before those lifecycle steps run.
        initMainBanner();
        return m_HomePageFrame;
    }

    /**
     * Sets all seven entry labels to 10 sp when density is 1.5 or less. For example, density 1.0
     * and 1.5 both shrink, while 2.0 keeps the sizes from the layout.
     */
    private void shrinkTextForSmallScreen(float density) {
        if (density <= 1.5) {
            mStoreLabel.setTextSize(10);
            mVipLabel.setTextSize(10);
            galleryLabel.setTextSize(10);
            mCollageLabel.setTextSize(10);
            mEditLabel.setTextSize(10);
            mFacebookLabel.setTextSize(10);
            pipLabel.setTextSize(10);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refreshUi needs the views found in onCreateView. isCreated is set afterwards, so the
        // first themed refresh happens before any entrance logging.
        refreshUi();
        isCreated = true;
    }

    @Override
    public synchronized void onStart() {
        super.onStart();
        // Posting defers updateVipBadge until the view has been laid out, so the rectangles it
        // measures come from a laid-out view.
        vipContainer.post(new Runnable() {
            @Override
            public void run() {
                updateVipBadge();
            }
        });

        refreshStoreImage();
        refreshCommunityImage();

        // Paired with stopBanner in onStop.
        banner.startBanner();

        updateToolboxIcons();

    }

    /**
     * Loads bannerUrl into the store tile. On success the plain icon is hidden and the frame is
     * applied. On failure the themed store icon comes back and both image and frame are hidden.
     * The null check makes a call made before onCreateView do nothing.
     */
    public void loadStoreBanner(int height , final String bannerUrl) {
        if(mStoreIcon!=null) {
            ImageLoader.loadStoreImage(m_Activity, bannerUrl, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    mStoreIcon.setVisibility(View.GONE);
                    mStoreImage.setImageBitmap(bitmap);
                    ImageLoader.applyFrame(mStoreImage, mStoreImageFrame);
                }

                @Override
                public void onFailed() {
                    mStoreIcon.setImageDrawable(getThemeDrawable( R.drawable.homepage_store));
                    mStoreIcon.setVisibility(View.VISIBLE);
                    mStoreImage.setVisibility(View.GONE);
                    mStoreImageFrame.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Same success and failure handling as the store tile, applied to the community entry. It is
     * guarded on the community icon having been found, so it is a no-op before the view exists.
     */
    public void loadCommunityBanner(final String bannerUrl ) {
        if(mFacebookIcon!=null){
            ImageLoader.loadCommunityImage(m_Activity, bannerUrl, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    mFacebookIcon.setVisibility(View.GONE);
                    mFacebookImage.setImageBitmap(AppLovin.getBitmap(mFacebookImage.getContext()));
                    ImageLoader.applyFrame(mFacebookImage, mFacebookImageFrame);
                }

                @Override
                public void onFailed() {
                    mFacebookIcon.setImageDrawable(getThemeDrawable( R.drawable.homepage_community));
                    mFacebookIcon.setVisibility(View.VISIBLE);
                    mFacebookImage.setVisibility(View.GONE);
                    mFacebookImageFrame.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Picks the downloaded banner or the themed icon using StoreState.hasStoreBanner. The
     * no-banner branch applies the same fallback as a load failure: icon visible, image and frame
     * GONE.
     */
    public void refreshStoreImage() {
        if( StoreState.hasStoreBanner()) {
            ImageLoader.loadStoreImage(m_Activity, StoreState.getStoreBannerPath(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    mStoreIcon.setVisibility(View.GONE);
                    mStoreImage.setImageBitmap(bitmap);
                    ImageLoader.applyFrame(mStoreImage, mStoreImageFrame);

                }

                @Override
                public void onFailed() {
                    mStoreIcon.setImageDrawable(getThemeDrawable(R.drawable.homepage_store));
                    mStoreIcon.setVisibility(View.VISIBLE);
                    mStoreImage.setVisibility(View.GONE);
                    mStoreImageFrame.setVisibility(View.GONE);
                }
            });
        }else{
            mStoreIcon.setImageDrawable(getThemeDrawable(R.drawable.homepage_store));
            mStoreIcon.setVisibility(View.VISIBLE);
            mStoreImage.setVisibility(View.GONE);
            mStoreImageFrame.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the sale badge only when a sale is available, ads are enabled and the vip container is
     * VISIBLE. In any other case an existing badge is hidden and none is created.
     */
    public void updateVipBadge() {
        if (UserState.getInstance().isSaleAvailable() && AdHelper.isAdEnabled() && vipContainer.getVisibility() == View.VISIBLE) {
            if (vipBadge == null) {
                vipBadge = new ImageView(m_HomePageFrame.getContext());
                vipBadge.setImageResource(R.drawable.svip_state_sale);

                int size = DensityUtil.dip2px(m_Activity, 53);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
                RectF vipRect = ViewRectUtil.getViewRect(vipContainer);
                RectF frameRect = ViewRectUtil.getViewRect(m_HomePageFrame);

                // Puts the badge centre 2 dp below the container top. With vipRect.top 300 px at
                // density 2: size is 106 px, size / 2 is 53 by integer division, 2 dp is 4 px, so
                // (int)(300.5 - 53 + 4) gives 251.
                lp.topMargin = (int)(vipRect.top + 0.5f - size / 2 + DensityUtil.dip2px(m_Activity, 2));
                // Distance from the container's right edge to the frame's right edge, plus 12 dp,
                // with 0.5 added for rounding. With frame right 1080, container right 1000 and 24
                // px: (int)(80.5 + 24) gives 104.
                lp.rightMargin = (int)(frameRect.right - vipRect.right + 0.5f +
                        DensityUtil.dip2px(m_Activity, 12));
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                // Inserting at childCount - 1 keeps the frame's current last child drawn above the
                // badge.
                m_HomePageFrame.addView(vipBadge, m_HomePageFrame.getChildCount() - 1, lp);
            } else {
                vipBadge.setVisibility(View.VISIBLE);
            }

        } else {
            if (vipBadge != null) {
                vipBadge.setVisibility(View.GONE);
            }
        }
    }



    @Override
    public synchronized void onResume() {

        super.onResume();

        isResumed = true;

        // When the rotate icon is visible, builds the animator on first resume and queues message
        // 6 for 2 s later. The spin itself starts only when the handler delivers that message to
        // restartRotation. removeMessages first keeps at most one message 6 pending.
        if ( toolboxAnimator == null && toolboxRotateIcon.getVisibility() == View.VISIBLE )
        {
            // The pivot is set at half of this dimension on both axes.
            final int w = 	getResources().getDimensionPixelSize( R.dimen.hc) ;
            toolboxRotateIcon.setPivotX( w / 2.0f );
            toolboxRotateIcon.setPivotY( w / 2.0f );

            toolboxAnimator = ObjectAnimator.ofFloat( toolboxRotateIcon , "rotation",
                    new float[]{0f, 1800.0f}).setDuration(2000);

            toolboxAnimator.setInterpolator( new AccelerateDecelerateInterpolator() );

            // Cancels any message 6 left by updateToolboxIcons or an earlier resume before queuing
            // a new one.
            handler.removeMessages( 6 );
            handler.sendEmptyMessageDelayed( 6, 2000 );
        }
        else if ( toolboxRotateIcon.getVisibility() == View.VISIBLE )
        {
            handler.removeMessages( 6 );
            handler.sendEmptyMessageDelayed( 6 , 2000 );
        }
    }

    @Override
    public synchronized void onStop() {
        super.onStop();
        banner.stopBanner();
        if ( toolboxRotateIcon != null )
            toolboxRotateIcon.clearAnimation();
        if ( toolboxAnimator != null )
            toolboxAnimator.end();

        handler.removeMessages( 6 );
    }

    @Override
    public synchronized void onDestroy() {
        // Releases the ImageLoader cache and lets the banner clean up. banner must be non-null
        // here, which onCreateView guarantees.
        super.onDestroy();

        ImageLoader.clearCache();
        banner.doOnDestroy();
    }

    @Override
    public synchronized void onPageShown() {
        // Returns early when isPageShown already reports true, which skips both the base call and
        // the log.
        if (isPageShown()) {
            return;
        }
        super.onPageShown();
        if (isCreated) {
            EventLogger.logHomeEvent("home_entrance");
        }
    }

    @Override
    public void clickedButton(View v) {
        int id = v.getId();

        if (id == R.id.xw) {
            EventLogger.logHomeEvent("home_cli_setting");
            Intent intent = new Intent(getActivity(),SettingActivity.class);
            getActivity().startActivity(intent);
        } else if (id == R.id.xy) {
            // With a pending store banner: type 1 also notifies FilterHelper, the flag is cleared
            // so the banner is not shown again, the store opens with the banner's type, and the
            // tile reverts to the themed icon at once instead of waiting for the next refresh.
            if( StoreState.hasStoreBanner() ){
                int type = StoreState.getStoreBannerType();
                if ( 1 == type ){
                    FilterHelper.onStoreOpened();
                }
                StoreState.setHasStoreBanner(false);
                StoreLauncher.launchStore(getActivity() , 1006 , type , 1);
                mStoreIcon.setImageDrawable(getThemeDrawable(R.drawable.homepage_store));
                mStoreIcon.setVisibility(View.VISIBLE);
                mStoreImage.setVisibility(View.GONE);
                mStoreImageFrame.setVisibility(View.GONE);
            }else {
                // Without a banner the store opens with type 1.
                StoreLauncher.launchStore(getActivity() , 1006
                        , 1 , 1);
            }
            EventLogger.logHomeEvent("home_cli_store");
            EventLogger.logStoreEvent("click_fstore" , "-1" , 6);
        } else if ( id == R.id.y3 ) {
            EventLogger.logHomeEvent("home_cli_vip");
            EventLogger.logVipEvent("vip_click_menu");

            VipMainActivity.startVipAcitivity(getActivity(),true , 10 );

        }  else if (id == R.id.y9) {
            /* 拼图 */
            EventLogger.logHomeEvent("home_cli_collage");
            CameraNavigator.openCollage(getActivity());
        } else if (id == R.id.yb) {
            /* 编辑 */
            EventLogger.logHomeEvent("home_cli_edit");
            CameraNavigator.openEdit(getActivity());
        } else if (id == R.id.yh) {
            // Tapping the community entry consumes its banner: the tile reverts to the icon and
            // the StoreState flag is cleared before the show call.
            mFacebookIcon.setImageDrawable(getThemeDrawable( R.drawable.homepage_community));
            mFacebookImageFrame.setVisibility(View.GONE);
            mFacebookIcon.setVisibility(View.VISIBLE);
            mFacebookImage.setVisibility(View.GONE);
            StoreState.setHasCommunityBanner( false );
            // Casts m_Activity to MainActivity, so this branch throws ClassCastException if the
            // host is any other activity.
            AppLovin.show( ((MainActivity)m_Activity).getApplicationContext(), m_Activity);

        }else if (id == R.id.y6) {

            EventLogger.logHomeEvent("home_cli_gallery");
            Intent intent = new Intent(getActivity(),GalleryActivity.class);
            getActivity().startActivity(intent);

        }else if ( id == R.id.ye ) {
            Intent intent = new Intent(getActivity(), PipRealTimeCameraActivity.class);
            // Started through the fragment rather than getActivity(), unlike the other branches.
            startActivity(intent);


        } else if (id == R.id.xu) {

            // Both Toolbox calls run, in this order.
            Toolbox.jump2ColorPopClick( m_Activity );

            Toolbox.jump2GP( m_Activity );

        }
    }

    /**
     * Returns true when the back key was consumed. A visible guide is closed and disabled
     * permanently. Otherwise the exit prompt is shown if it has not been shown yet and canShow
     * allows it. Any other key, or a back press neither step handles, returns false so the caller
     * can handle it.
     */
    public boolean handleBackKey(int keyCode, KeyEvent e) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 首页引导，按下返回键，进行关闭
            if (tipCover != null && tipCover.getVisibility() == View.VISIBLE) {
                AppSettings.setHomeGuideEnabled(false);
                tipCover.setVisibility(View.GONE);
                return true;
            }

            if (!ExitPrompt.hasShown() && ExitPrompt.canShow( m_Activity ) ) {
                ExitPrompt.show( m_Activity );
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing unless the home guide is enabled. getView() is dereferenced, so this must only
     * run after onCreateView has returned a view.
     */
    public void showGuideTip() {
        if(AppSettings.isHomeGuideEnabled()){
            if (tipCover == null) {
                ViewStub stub = (ViewStub) getView().findViewById(R.id.ym);
                tipCover = (TipCoverView) stub.inflate();
                tipCover.setVisibleListener(new TipCoverListener() {
                    @Override
                    public void onTipShown() {

                    }

                    // A tap on the tip clears the store tile's banner look, opens the store and
                    // disables the guide, so it never shows again. Unlike clickedButton, this does
                    // not clear StoreState's banner flag.
                    @Override
                    public void onTipClicked() {
                        if( StoreState.hasStoreBanner() ) {
                            mStoreIcon.setImageDrawable(getThemeDrawable(R.drawable.homepage_store));
                            mStoreIcon.setVisibility(View.VISIBLE);
                            mStoreImage.setVisibility(View.GONE);
                            mStoreImageFrame.setVisibility(View.GONE);
                        }
                        StoreLauncher.launchStore(getActivity() , 1006
                                    , 1 , 13);
                        AppSettings.setHomeGuideEnabled(false);
                    }
                });
            }

            Resources res = getResources();

            Drawable draw = res.getDrawable(R.drawable.homepage_guide_image);
            int height = res.getDimensionPixelSize(R.dimen.g5);
            RectF rectF = ViewRectUtil.getViewRect(m_Store);
            // The drawable's top edge is placed the g5 height above the store tile's bottom edge.
            float top = rectF.bottom - height;

            tipCover.setTransparentRect(rectF);
            tipCover.setBgColor(getResources().getColor(R.color.homepage_guide_overlayout));
            // The text sits above the drawable by the drawable's intrinsic height plus the g6 gap.
            // With rect bottom 900, g5 200, drawable 120 and g6 20: top is 700 and the text y is
            // 560.
            tipCover.setText(R.string.jv, -1f, top - draw.getIntrinsicHeight() - res.getDimensionPixelSize(R.dimen.g6));

            DisplayMetrics metric = new DisplayMetrics();
            m_Activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            float density = metric.density;
            // Densities above 0 and up to 1.5 take the g4 dimension; every other density takes g3.
            if (density > 0 && density <= 1.5f)
                tipCover.setDrawable(draw, res.getDimensionPixelSize(R.dimen.g4), top);
            else
                tipCover.setDrawable(draw, res.getDimensionPixelSize(R.dimen.g3), top);

            tipCover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshUi() {

        super.refreshUi();
        if (ThemeManager.getInstance().isDefaultTheme()) {
            m_HomePageFrame.setBackgroundColor(m_Activity.getResources().getColor(R.color.white));
        } else {
            m_HomePageFrame.setBackgroundDrawable(getThemeDrawable(R.drawable.homepage_bg));
        }

        m_AppName.setTextColor(getThemeColorWithDefault(R.color.homepage_title_color, R.color.default_color));
        // Fake bold is applied on the paint, so it does not depend on the font having a bold face.
        m_AppName.getPaint().setFakeBoldText(true);

        m_ShareText.setTextColor(getThemeColorWithDefault(R.color.homepage_sub_title_color, R.color.default_color));

        m_Setting.setImageDrawable(getThemeDrawable(R.drawable.homepage_setting_selector));
        m_Camera.setImageDrawable(getThemeDrawable(R.drawable.homepage_camera_selector));
        m_Store.setBackgroundDrawable(getThemeDrawableWithDefault(R.drawable.homepage_store_background_selector,
                R.drawable.homepage_item_background_selector));

        m_Collage.setBackgroundDrawable(getThemeDrawableWithDefault(R.drawable.homepage_collage_background_selector,
                R.drawable.homepage_item_background_selector));
        m_Edit.setBackgroundDrawable(getThemeDrawableWithDefault(R.drawable.homepage_edit_background_selector,
                R.drawable.homepage_item_background_selector));
        m_Facebook.setBackgroundDrawable(getThemeDrawableWithDefault(R.drawable.homepage_facebook_background_selector,
                R.drawable.homepage_item_background_selector));

        vipContainer.setBackgroundDrawable(getThemeDrawableWithDefault(R.drawable.homepage_vip_background_selector,
                R.drawable.homepage_item_background_selector));
        galleryContainer.setBackgroundDrawable(getThemeDrawableWithDefault(R.drawable.homepage_gallery_background_selector,
                R.drawable.homepage_item_background_selector));
        pipLayout.setBackgroundDrawable(getThemeDrawableWithDefault(R.drawable.homepage_gosms_background_selector,
                R.drawable.homepage_item_background_selector));

        pipLabel.setTextColor( getThemeColor(R.color.homepage_item_text_color));

        // Same store-tile choice as refreshStoreImage, inlined here so the tile picks up the
        // current theme's icon.
        if ( StoreState.hasStoreBanner() ) {
            ImageLoader.loadStoreImage(m_Activity, StoreState.getStoreBannerPath(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    mStoreIcon.setVisibility(View.GONE);
                    mStoreImage.setImageBitmap(bitmap);
                    ImageLoader.applyFrame(mStoreImage, mStoreImageFrame);

                }

                @Override
                public void onFailed() {
                    mStoreIcon.setImageDrawable(getThemeDrawable(R.drawable.homepage_store));
                    mStoreIcon.setVisibility(View.VISIBLE);
                    mStoreImage.setVisibility(View.GONE);
                    mStoreImageFrame.setVisibility(View.GONE);
                }
            });
        } else {
            mStoreIcon.setImageDrawable(getThemeDrawable(R.drawable.homepage_store));
            mStoreIcon.setVisibility(View.VISIBLE);
            mStoreImage.setVisibility(View.GONE);
            mStoreImageFrame.setVisibility(View.GONE);
        }

        // The community tile is refreshed before the icon drawable is reassigned below. A
        // successful load callback hides that icon regardless of the order.
        refreshCommunityImage();

        mStoreLabel.setTextColor(getThemeColor(R.color.homepage_item_text_color));

        mVipIcon.setImageDrawable(getThemeDrawable(R.drawable.homepage_vip));
        mVipLabel.setTextColor(getThemeColor(R.color.homepage_item_text_color));

        galleryIcon.setImageDrawable(getThemeDrawable(R.drawable.homepage_gallery));
        galleryLabel.setTextColor(getThemeColor(R.color.homepage_item_text_color));

        mCollageIcon.setImageDrawable( getThemeDrawable(R.drawable.homepage_collage));
        mCollageLabel.setTextColor( getThemeColor(R.color.homepage_item_text_color));

        mEditIcon.setImageDrawable(getThemeDrawable(R.drawable.homepage_edit));
        mEditLabel.setTextColor(getThemeColor(R.color.homepage_item_text_color));
        mFacebookIcon.setImageDrawable(getThemeDrawable(R.drawable.homepage_community));
        mFacebookLabel.setTextColor(getThemeColor(R.color.homepage_item_text_color));

        pipImage.setImageDrawable(getThemeDrawable(R.drawable.home_page_icon_pip));
    }

    /**
     * Community counterpart of refreshStoreImage. It uses StoreState's community flag and path,
     * with the same fallback for a missing banner and a failed load.
     */
    public void refreshCommunityImage() {
        if( StoreState.hasCommunityBanner() ) {
            ImageLoader.loadCommunityImage(m_Activity, StoreState.getCommunityBannerPath(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    mFacebookIcon.setVisibility(View.GONE);
                    mFacebookImage.setImageBitmap(AppLovin.getBitmap(mFacebookImage.getContext()));
                    ImageLoader.applyFrame(mFacebookImage, mFacebookImageFrame);
                }

                @Override
                public void onFailed() {
                    mFacebookIcon.setImageDrawable(getThemeDrawable(R.drawable.homepage_community));
                    mFacebookIcon.setVisibility(View.VISIBLE);
                    mFacebookImage.setVisibility(View.GONE);
                    mFacebookImageFrame.setVisibility(View.GONE);
                }
            });
        } else {
            mFacebookIcon.setImageDrawable(getThemeDrawable(R.drawable.homepage_community));
            mFacebookIcon.setVisibility(View.VISIBLE);
            mFacebookImage.setVisibility(View.GONE);
            mFacebookImageFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the fragment only weakly, so delayed messages queued for up to 15 s do not keep a
     * discarded fragment in memory. Message 6 is the only code it acts on.
     */
    private static class UIHanlder extends Handler {
        private final WeakReference<HomePageFragment> ref;

        public UIHanlder(HomePageFragment homeFragment) {
            ref = new WeakReference<>(homeFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomePageFragment homepageFragment = ref.get();
            // Messages that arrive after the fragment has been collected are dropped.
            if (homepageFragment != null) {
                switch (msg.what) {
                    case 6:
                        homepageFragment.restartRotation();
                        break;
                    default:
                        break;
                }
            }
        }


    }

    /**
     * Inflates the overlay only when none exists. The first touch hides it and clears the
     * reference. Returning true consumes that touch, so it does not reach the views underneath.
     */
    private void showTouchOverlay(View rootView) {
        if (touchOverlay == null) {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.yo);
            touchOverlay = stub.inflate();
            touchOverlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (touchOverlay != null) {
                        touchOverlay.setVisibility(View.GONE);
                        touchOverlay = null;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Creates the banner for the current activity and binds it to the container sized in
     * onCreateView. It must run after that container is found.
     */
    private void initMainBanner() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(TAG, "HomePageFrame initMainBanner");
        }
        banner = new MainBanner(m_Activity);
        banner.initBanner(bannerContainer);
    }

    /**
     * Created with the no-argument Handler constructor, so it posts to the Looper of the thread
     * that constructs the fragment.
     */
    private Handler handler = new UIHanlder(this);

    /**
     * Calls jump2ColorPopShow, then leaves both toolbox icons GONE in either branch. When ads are
     * enabled and the toolbox count is 0 or less, it queues message 6 if already resumed.
     * Otherwise it ends any running spin and drops the pending message.
     */
    private void updateToolboxIcons() {
        Toolbox.jump2ColorPopShow( m_Activity );

        if ( AdHelper.isAdEnabled() && AppSettings.getToolboxCount() <= 0 ) {
            if (isResumed) {
                handler.removeMessages(6);
                handler.sendEmptyMessageDelayed(6, 2000);
            }
            toolboxPopIcon.setVisibility(View.GONE);
            toolboxRotateIcon.setVisibility(View.GONE);
        } else {
            if (toolboxRotateIcon.getVisibility() == View.VISIBLE) {
                toolboxRotateIcon.setVisibility(View.GONE);
            }
            if (toolboxPopIcon.getVisibility() == View.VISIBLE) {
                toolboxPopIcon.setVisibility(View.GONE);
            }
            toolboxRotateIcon.clearAnimation();
            if ( toolboxAnimator != null )
                toolboxAnimator.end();
            handler.removeMessages( 6 );
        }
    }

    /**
     * Builds the animator only if none exists, the icon is visible and the fragment is resumed. It
     * starts whenever an animator exists. Each start requeues message 6 for 15 s, so the spin
     * repeats: resumed at t=0, first spin from 2 to 4 s, next at 17 s.
     */
    private void startRotation() {
        if ( toolboxAnimator == null && toolboxRotateIcon.getVisibility() == View.VISIBLE && isResumed )
        {
            final int w = 	getResources().getDimensionPixelSize( R.dimen.hc) ;
            toolboxRotateIcon.setPivotX( w / 2.0f );
            toolboxRotateIcon.setPivotY( w / 2.0f );

            toolboxAnimator = ObjectAnimator.ofFloat( toolboxRotateIcon , "rotation",
                    new float[]{0f, 1800.0f}).setDuration(2000);

            toolboxAnimator.setInterpolator( new AccelerateDecelerateInterpolator() );
        }

        if (toolboxAnimator != null) {
            toolboxAnimator.start();
            handler.removeMessages(6);
            handler.sendEmptyMessageDelayed(6, 15000);
        }
    }

    /**
     * Entry point the handler uses for message 6. It simply runs startRotation again.
     */
    private void restartRotation() {
        startRotation();
    }


}
