/*
 * Runs the beauty tools of the image editor: a strip of tool buttons, where each button opens a
 * lazily inflated panel and points the preview at either a GPU-filtered image view or an external
 * hair, lip, eye or height view. A tap passes through onClick to showPanel, which sets currentTab
 * and visibility, and then to applyTab, which loads the working bitmap and the filter. Confirm
 * bakes the preview into srcBitmap and cancel discards it; both then return to the strip (tab -1).
 * One-key and smoothing run a background smoothing task alongside a timed animation, coordinated
 * by the message handler and four flags.
 */
package com.talsabex.camera.image.edit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.gosms.ui.graffito.IndicativeHorizontalScrollView;
import com.jb.zcamera.imagefilter.filter.GPUImageFilter;
import com.jb.zcamera.imagefilter.filter.GPUImageToneCurveFilter;
import com.jb.zcamera.imagefilter.filter.GPUImageWhiteBalanceAndToneCurveFilter;
import com.jb.zcamera.imagefilter.filter.GPUImageWhiteBalanceFilter;
import com.talsabex.camera.activity.BeutyActivity;
import com.talsabex.camera.activity.ImageEditActivity;
import com.talsabex.camera.background.pro.EventLogger;
import com.talsabex.camera.gallery.util.AsyncTask;
import com.talsabex.camera.image.ImageUtils;
import com.talsabex.camera.image.beauty.BigEyesView;
import com.talsabex.camera.image.beauty.CustomSeekButton;
import com.talsabex.camera.image.beauty.OperationListener;
import com.talsabex.camera.image.beauty.SkinSmoother;
import com.talsabex.camera.image.beauty.StatusListener;
import com.talsabex.camera.image.beauty.TailImageView;
import com.talsabex.camera.image.collage.util.CollageBackground;
import com.talsabex.camera.image.hair.ColorListAdapter;
import com.talsabex.camera.image.hair.Color_view;
import com.talsabex.camera.image.hair.CustomSizeSeekBar;
import com.talsabex.camera.image.hair.HairColorData;
import com.talsabex.camera.image.hair.HairColorItem;
import com.talsabex.camera.image.hair.StrokeChangeListener;
import com.talsabex.camera.image.lip.LipColorData;
import com.talsabex.camera.image.lip.LipColorItem;
import com.talsabex.camera.image.lip.LipView;
import com.talsabex.camera.theme.ThemeAware;
import com.talsabex.camera.ui.AdjustGPUImageView;
import com.talsabex.camera.ui.HorizontalListView;
import com.talsabex.camera.utils.AppSettings;
import com.talsabex.camera.utils.HintToast;
import com.talsabex.camera.utils.ToastUtils;
import com.ygy.mini.photo.R;

/**
 * Serves as click listener for the tool buttons, the draw and erase toggles, undo and the height
 * reset, and as ThemeAware for recolouring. The external views and the preview are handed in
 * through setters, and those setters must be called before init or before any tool opens.
 */
public class BeautyBarView extends RelativeLayout implements View.OnClickListener, ThemeAware {

	/**
	 * Holds the id of the button whose tool is open, or -1 when only the tool strip shows. The
	 * compare, undo, touch and stroke callbacks all branch on it, so showPanel must set it before
	 * applyTab runs and before any user input arrives.
	 */
	private int currentTab = -1;

	/**
	 * The scrollable tool strip. Every tool branch of showPanel hides it and only the -1 branch
	 * shows it again, so the user leaves a tool through confirm or cancel.
	 */
	private IndicativeHorizontalScrollView subToolScroll;
	private LinearLayout toolButtonContainer;
	private CustomTabButton oneKeyButton;
	private CustomTabButton smoothButton;
	private CustomTabButton brightenButton;
	private CustomTabButton skinToneButton;
	private CustomTabButton hairColorButton;
	private CustomTabButton bigEyesButton;
	private CustomTabButton tallerButton;
	private CustomTabButton lipButton;
	/**
	 * Parent of the ViewStubs that the init*Panel methods inflate. showPanel hides every child of
	 * it before it shows one panel.
	 */
	private FrameLayout panelContainer;
	private ImageView undoButton;
	private ImageView compareButton;

	private View oneKeyPanel;
	private CustomSeekButton oneKeySeekButton;

	private View smoothPanel;
	private TextView smoothTitleView;
	private TextView smoothSubtitleView;
	private CustomNumSeekBar smoothSeekBar;

	private View brightenPanel;
	private TextView brightenTitleView;
	private TextView brightenSubtitleView;
	private CustomNumSeekBar brightenSeekBar;

	private View skinTonePanel;
	private TextView skinToneTitleView;
	private TextView skinToneSubtitleView;
	private CustomNumSeekBar skinToneSeekBar;

	private View hairPanel;
	private CustomSizeSeekBar hairSizeSeekBar;
	private CheckableImageView hairDrawButton;
	private CheckableImageView hairEraseButton;
	private HorizontalListView hairColorList;

	private View lipPanel;
	private CustomSizeSeekBar lipSizeSeekBar;
	private CheckableImageView lipDrawButton;
	private CheckableImageView lipEraseButton;
	private HorizontalListView lipColorList;

	private View eyesPanel;
	private TextView eyesTitleView;
	private TextView eyesSubtitleView;
	private CustomNumSeekBar eyesSeekBar;

	private View tailPanel;
	private ImageView tailShortIcon;
	private ImageView tailHighIcon;
	private CustomNumSeekBar tailSeekBar;
	private ImageView tailResetButton;
	private ImageView tailCompareButton;

	/**
	 * Both adapters are created when their panel is first inflated and stay null until then.
	 * doThemeChanged and doColorUIChange reach them only behind the panel null checks.
	 */
	private ColorListAdapter hairColorAdapter;
	private ColorListAdapter lipColorAdapter;

	/**
	 * The hosting activity, taken by casting the constructor's Context. It supplies the fallback
	 * source bitmap, the confirm button state, theme resources, the bottom bar title and the guide
	 * overlay.
	 */
	private ImageEditActivity editActivity;
	/**
	 * The filters are built once and swapped into the preview by applyTab. Each FilterAdjuster
	 * wrapper turns a progress value into parameters for its own filter. passThroughFilter is
	 * installed whenever no adjustment should show: in resetTab and for the smoothing tool.
	 */
	private GPUImageWhiteBalanceAndToneCurveFilter whiteBalanceToneFilter;
	private BeutyActivity.FilterAdjuster whiteBalanceToneFilterWrapper;
	private GPUImageWhiteBalanceFilter whiteBalanceFilter;
	private BeutyActivity.FilterAdjuster whiteBalanceFilterWrapper;
	private GPUImageToneCurveFilter toneCurveFilter;
	private BeutyActivity.FilterAdjuster toneCurveFilterWrapper;
	private GPUImageFilter passThroughFilter;
	/**
	 * The smoothing task most recently started. It is kept so that resetTab can cancel it when the
	 * user leaves the tool.
	 */
	private AsyncTask oneKeyTask;

	private View animatorView;
	/**
	 * The frame animation played on animatorView while smoothing runs. MSG_APPLY_ONEKEY stops it,
	 * and resetTab stops it if it is still running.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * The smoothed result from the background task. It waits here until MSG_APPLY_ONEKEY loads it
	 * into the preview, and resetTab drops it.
	 */
	private Bitmap oneKeyBitmap;

	/**
	 * Message codes for messageHandler. MSG_ANIMATE starts the animation, MSG_APPLY_ONEKEY shows
	 * the result, and MSG_ONEKEY_ON or MSG_ONEKEY_OFF start smoothing with or without the one-key
	 * colour adjustment.
	 */
	private final int MSG_ANIMATE = 1001;
	private final int MSG_APPLY_ONEKEY = 1002;
	private final int MSG_ONEKEY_ON = 1003;
	private final int MSG_ONEKEY_OFF = 1004;

	/**
	 * Becomes true after any confirm and false again in reset. While false, getCurrentBitmap
	 * returns null and cancel disables the activity's confirm button.
	 */
	private boolean confirmed;
	/**
	 * oneKeyReady becomes true only when a result has been put on screen, and the one-key level
	 * selector refuses changes until then. oneKeyDone marks that the task result has arrived,
	 * animStarted marks that the animation is running, and applyScheduled stops MSG_APPLY_ONEKEY
	 * from being posted twice.
	 */
	private boolean oneKeyReady = false;
	private boolean oneKeyDone = false;
	private boolean animStarted = false;
	private boolean applyScheduled = false;

	/**
	 * Created without a Looper argument, so it dispatches on the looper of the thread that builds
	 * this view. Every message it handles is posted by this class.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Ends a smoothing run: it hides the animation, shows the result and unlocks the
			// controls that applyTab disabled.
			if (msg.what == MSG_APPLY_ONEKEY) {
				if (animationDrawable != null) {
					animationDrawable.stop();
					animatorView.setVisibility(View.GONE);
				}
				// A null result leaves the unsmoothed source in the preview; the task returns null
				// for a missing source or on out-of-memory. The flags and controls are unlocked
				// all the same.
				if (oneKeyBitmap != null && !oneKeyBitmap.isRecycled()) {
					adjustGPUImageView.getGPUImage().clearImage();
					adjustGPUImageView.setImage(oneKeyBitmap);
				}
				oneKeyReady = true;
				// smoothSeekBar exists only after the smoothing panel has been inflated, so a
				// one-key run can reach this point while it is still null.
				if (smoothSeekBar != null) {
					smoothSeekBar.setEnabled(true);
				}
				editActivity.setConfirmEnable(true);
			} else if (msg.what == MSG_ANIMATE) {
				// Setting the background again each time gives a fresh drawable to start. The cast
				// requires that resource to be an animation-list drawable.
				animatorView.setBackgroundResource(R.drawable.magic_animator);
				animationDrawable = (AnimationDrawable) animatorView.getBackground();
				animationDrawable.start();
				animStarted = true;
				// The apply is posted only once the animation and the result are both present. If
				// the result already arrived, the wait is 700 ms so the animation is seen.
				// Otherwise handleResult posts the apply when the result lands. With applyTab's
				// delays the animation message is due first (200 ms against 400 ms for the task
				// start), so the apply usually comes from handleResult.
				if (!applyScheduled && oneKeyDone) {
					applyScheduled = true;
					messageHandler.sendEmptyMessageDelayed(MSG_APPLY_ONEKEY, 700);
				}
			} else if (msg.what == MSG_ONEKEY_ON) {
				runOneKeyBeauty(true);
			} else if (msg.what == MSG_ONEKEY_OFF) {
				runOneKeyBeauty(false);
			}
		}
	};

	private ImageView coverImageView;

	private AdjustGPUImageView adjustGPUImageView;
	private Color_view hairColorView;
	private LipView lipView;
	private BigEyesView bigEyesView;
	private TailImageView tailView;
	private Bitmap srcBitmap;

	public BeautyBarView(Context context) {
		this(context, null);
	}

	public BeautyBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The Context must be an ImageEditActivity, or the cast throws. The four filters and three
	 * wrappers made here are shared by every later tool session.
	 */
	public BeautyBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		editActivity = (ImageEditActivity) context;
		whiteBalanceToneFilter = new GPUImageWhiteBalanceAndToneCurveFilter();
		whiteBalanceToneFilterWrapper = new BeutyActivity.FilterAdjuster(whiteBalanceToneFilter);
		whiteBalanceFilter = new GPUImageWhiteBalanceFilter();
		whiteBalanceFilterWrapper = new BeutyActivity.FilterAdjuster(whiteBalanceFilter);
		toneCurveFilter = new GPUImageToneCurveFilter();
		toneCurveFilterWrapper = new BeutyActivity.FilterAdjuster(toneCurveFilter);
		passThroughFilter = new GPUImageFilter();
		confirmed = false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Finds the strip, buttons and containers in the inflated layout. The tool panels are
		// still ViewStubs at this point, and the init*Panel methods inflate them on first use.
		subToolScroll = (IndicativeHorizontalScrollView) findViewById(R.id.a1r);
		toolButtonContainer = (LinearLayout) findViewById(R.id.a1s);
		oneKeyButton = (CustomTabButton) findViewById(R.id.a1t);
		smoothButton = (CustomTabButton) findViewById(R.id.a1u);
		brightenButton = (CustomTabButton) findViewById(R.id.a1v);
		skinToneButton = (CustomTabButton) findViewById(R.id.a1w);
		hairColorButton = (CustomTabButton) findViewById(R.id.a1x);
		bigEyesButton = (CustomTabButton) findViewById(R.id.a1z);
		tallerButton = (CustomTabButton) findViewById(R.id.a20);
		lipButton = (CustomTabButton) findViewById(R.id.a1y);

		panelContainer = (FrameLayout) findViewById(R.id.a21);

		undoButton = (ImageView) findViewById(R.id.a2_);
		compareButton = (ImageView) findViewById(R.id.a2a);

		undoButton.setOnClickListener(this);
		// While pressed, the open drawing tool (hair, eyes or lip) shows its original bitmap, and
		// release or cancel brings the effect back. Returning true consumes the gesture so that UP
		// and CANCEL are delivered here. The height tool has its own compare button in its panel.
		compareButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					if (currentTab == R.id.a1x) {
						hairColorView.showOriginalBitmap();
					} else if (currentTab == R.id.a1z) {
						bigEyesView.showOriginalBitmap();
					} else if (currentTab == R.id.a1y) {
						lipView.showOriginalBitmap();
					}
					compareButton.setImageResource(R.drawable.image_edit_hair_switch_click);
				} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
					if (currentTab == R.id.a1x) {
						hairColorView.showEffect();
					} else if (currentTab == R.id.a1z) {
						bigEyesView.showEffect();
					} else if (currentTab == R.id.a1y) {
						lipView.showEffect();
					}
					compareButton.setImageResource(R.drawable.image_edit_hair_switch);
				}
				return true;
			}
		});

		// Gives every strip button the same width. Example: on a 1080-pixel-wide screen, 1080 /
		// 5.58 = 193.5, truncated to 193 pixels, so about five and a half buttons fit across and
		// the strip scrolls for the rest.
		int itemWidth = (int) (ImageUtils.SCREEN_WIDTH / 5.58f);
		final int childCount = toolButtonContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View subToolbarButton = toolButtonContainer.getChildAt(i);
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) subToolbarButton.getLayoutParams();
			p.width = itemWidth;
			subToolbarButton.setLayoutParams(p);
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.a1t) {
			initOneKeyPanel();
			showPanel(id);
			applyTab(id);
			EventLogger.logEvent("beauty_cli_retouch");
		} else if (id == R.id.a1u) {
			initSmoothPanel();
			showPanel(id);
			applyTab(id);
			EventLogger.logEvent("beauty_cli_mopi");
		} else if (id == R.id.a1v) {
			initBrightenPanel();
			showPanel(id);
			applyTab(id);
			EventLogger.logEvent("beauty_cli_whiten");
		} else if (id == R.id.a1w) {
			initSkinTonePanel();
			showPanel(id);
			applyTab(id);
			EventLogger.logEvent("beauty_cli_complexion");
		} else if (id == R.id.a1x) {
			initHairPanel();
			showPanel(id);
			applyTab(id);
			EventLogger.logEvent("beauty_cli_hair");
		} else if (id == R.id.a1y) {
			initLipPanel();
			showPanel(id);
			applyTab(id);
			EventLogger.logEvent("beauty_cli_lip");
		} else if (id == R.id.a1z) {
			initEyesPanel();
			showPanel(id);
			applyTab(id);
			EventLogger.logEvent("beauty_cli_eyes");
		} else if (id == R.id.a20) {
			initTailPanel();
			showPanel(id);
			applyTab(id);
			EventLogger.logEvent("beauty_cli_tail");
		} else if (id == R.id.hj) {
			// Draw and erase are mutually exclusive for hair and for lips: choosing one unchecks
			// the other and switches the drawing view's mode.
			hairEraseButton.setChecked(false);
			hairColorView.switchToDraw();
		} else if (id == R.id.hl) {
			hairDrawButton.setChecked(false);
			hairColorView.switchToErase();
		} else if (id == R.id.ho) {
			lipEraseButton.setChecked(false);
			lipView.switchToDraw();
		} else if (id == R.id.hq) {
			lipDrawButton.setChecked(false);
			lipView.switchToErase();
		} else if (id == R.id.a2_) {
			// Undo is passed only to the hair, eyes and lip views. Other tabs ignore it, and
			// applyTab and resetTab show the undo button only for those three.
			if (currentTab == R.id.a1x) {
				hairColorView.undo();
			} else if (currentTab == R.id.a1z) {
				bigEyesView.undo();
			} else if (currentTab == R.id.a1y) {
				lipView.undo();
			}
		} else if (id == R.id.hw) {
			// After a reset the height view has nothing to restore or compare, so both of its
			// buttons are disabled until the slider changes it again.
			tailView.reset();
			tailResetButton.setEnabled(false);
			tailCompareButton.setEnabled(false);
		} 
	}

	/**
	 * Records the tab and decides which preview and which panel are visible. It touches no bitmaps
	 * or filters; that is left to applyTab.
	 */
	private void showPanel(int tab) {
		currentTab = tab;

		final int childCount = panelContainer.getChildCount();
		// Hides every child of the container, including stubs not yet inflated, so that only the
		// panel for the new tab is visible afterwards.
		for (int i = 0; i < childCount; i++) {
			panelContainer.getChildAt(i).setVisibility(View.GONE);
		}

		// One-key, brighten, skin tone and smoothing all preview through adjustGPUImageView.
		if (currentTab == R.id.a1t) {
			adjustGPUImageView.setVisibility(View.VISIBLE);
			subToolScroll.setVisibility(View.GONE);

			oneKeyPanel.setVisibility(View.VISIBLE);
		} else if (currentTab == R.id.a1v) {
			adjustGPUImageView.setVisibility(View.VISIBLE);
			subToolScroll.setVisibility(View.GONE);

			brightenPanel.setVisibility(View.VISIBLE);
		}else if (currentTab == R.id.a1w) {
			adjustGPUImageView.setVisibility(View.VISIBLE);
			subToolScroll.setVisibility(View.GONE);

			skinTonePanel.setVisibility(View.VISIBLE);
		} else if (currentTab == R.id.a1u) {
			adjustGPUImageView.setVisibility(View.VISIBLE);
			subToolScroll.setVisibility(View.GONE);

			smoothPanel.setVisibility(View.VISIBLE);
		} else if (currentTab == R.id.a1x) {
			// Each drawing tool hides the GPU preview and shows its own external view instead.
			// Those views are hidden again only by the -1 branch below.
			adjustGPUImageView.setVisibility(View.GONE);

			hairColorView.setVisibility(View.VISIBLE);
			subToolScroll.setVisibility(View.GONE);

			hairPanel.setVisibility(View.VISIBLE);
		} else if (currentTab == R.id.a1y) {
			adjustGPUImageView.setVisibility(View.GONE);

			lipView.setVisibility(View.VISIBLE);
			subToolScroll.setVisibility(View.GONE);

			lipPanel.setVisibility(View.VISIBLE);
		} else if (currentTab == R.id.a1z) {
			adjustGPUImageView.setVisibility(View.GONE);

			bigEyesView.setVisibility(View.VISIBLE);
			subToolScroll.setVisibility(View.GONE);

			eyesPanel.setVisibility(View.VISIBLE);
		} else if (currentTab == R.id.a20) {
			adjustGPUImageView.setVisibility(View.GONE);

			tailView.setVisibility(View.VISIBLE);
			subToolScroll.setVisibility(View.GONE);

			tailPanel.setVisibility(View.VISIBLE);
		} else {
			hairColorView.setVisibility(View.GONE);
			lipView.setVisibility(View.GONE);
			bigEyesView.setVisibility(View.GONE);
			tailView.setVisibility(View.GONE);
			adjustGPUImageView.setVisibility(View.VISIBLE);

			subToolScroll.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Prepares the preview for the tab that has just been shown. The -1 branch only reloads the
	 * source into the GPU view.
	 */
	private void applyTab(int tab) {
		if (tab == R.id.a1t) {
			// The flags are cleared so that the new run starts from nothing. The cover image gets
			// the source for press-to-compare in dealOnTouch. The filter is installed before
			// smoothing, and confirm stays disabled until MSG_APPLY_ONEKEY.
			oneKeyReady = false;
			oneKeyDone = false;
			coverImageView.setImageBitmap(getSrcBitmap());
			animatorView.setVisibility(View.VISIBLE);
			// Reloads the source into the GPU view. When srcBitmap is still null, this call also
			// stores the activity's bitmap in it, so getSrcBitmap returns the field from here on.
			setSrcBitmap(getSrcBitmap());
			adjustGPUImageView.setFilter(whiteBalanceToneFilter);
			// The animation is due at 200 ms and smoothing at 400 ms. Both wait in the handler
			// until resetTab removes them or their time comes.
			messageHandler.sendEmptyMessageDelayed(MSG_ANIMATE, 200);
			messageHandler.sendEmptyMessageDelayed(MSG_ONEKEY_ON, 400);
			editActivity.setConfirmEnable(false);
			editActivity.showInsideBottomBarWithName(R.string.wu);
		} else if (tab == R.id.a1v) {
			coverImageView.setImageBitmap(getSrcBitmap());
			// Applies the bar's current progress before rendering, so that on reopening the
			// preview matches the slider position instead of the filter's previous state.
			brightenSeekBar.setDefaultColorStyle();
			setSrcBitmap(getSrcBitmap());
			adjustGPUImageView.setFilter(toneCurveFilter);
			applyBrightenProgress(brightenSeekBar.getProgress());
			adjustGPUImageView.requestRender();
			editActivity.setConfirmEnable(true);
			editActivity.showInsideBottomBarWithName(R.string.x3);
		} else if (tab == R.id.a1w) {
			coverImageView.setImageBitmap(getSrcBitmap());
			skinToneSeekBar.setDefaultColorStyle();
			setSrcBitmap(getSrcBitmap());
			adjustGPUImageView.setFilter(whiteBalanceFilter);
			applySkinToneProgress(skinToneSeekBar.getProgress());
			adjustGPUImageView.requestRender();
			editActivity.setConfirmEnable(true);
			editActivity.showInsideBottomBarWithName(R.string.wr);
		} else if (tab == R.id.a1u) {
			// Smoothing follows the one-key path but with the pass-through filter and no colour
			// adjustment. The bar is disabled until the result is applied, so a drag cannot start
			// a second run partway through.
			oneKeyReady = false;
			oneKeyDone = false;
			smoothSeekBar.setDefaultColorStyle();
			smoothSeekBar.setEnabled(false);
			coverImageView.setImageBitmap(getSrcBitmap());
			animatorView.setVisibility(View.VISIBLE);
			setSrcBitmap(getSrcBitmap());
			adjustGPUImageView.setFilter(passThroughFilter);
			messageHandler.sendEmptyMessageDelayed(MSG_ANIMATE, 200);
			messageHandler.sendEmptyMessageDelayed(MSG_ONEKEY_OFF, 400);
			editActivity.setConfirmEnable(false);
			editActivity.showInsideBottomBarWithName(R.string.wt);
		} else if (tab == R.id.a1x) {
			// Undo and compare show only if the hair view already holds strokes from this session.
			if (hairColorView.isChanged()) {
				undoButton.setVisibility(View.VISIBLE);
				compareButton.setVisibility(View.VISIBLE);
			} else {
				undoButton.setVisibility(View.GONE);
				compareButton.setVisibility(View.GONE);
			}
			// Colour item 0 is the initial hair colour. This matches resetTab, which selects index
			// 0 again.
			final CollageBackground item = hairColorAdapter.getColorItem(0);
			if (item instanceof HairColorItem) {
				final int color = ((HairColorItem) item).getColor();
				hairColorView.create(getSrcBitmap(), color);
			}
			editActivity.setConfirmEnable(true);
			editActivity.showInsideBottomBarWithName(R.string.k8);

			// When AppSettings asks for the beauty guide, the guide layout is centred in the
			// activity's guide overlay. The lip branch does the same.
			if (AppSettings.needShowBeautyGuide()) {
				RelativeLayout guideView = editActivity.showGuideView();

				View guideContent = editActivity.getLayoutInflater().inflate(R.layout.eu, null);
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				guideView.addView(guideContent, rp);
			}
		} else if (tab == R.id.a1y) {
			if (lipView.isChanged()) {
				undoButton.setVisibility(View.VISIBLE);
				compareButton.setVisibility(View.VISIBLE);
			} else {
				undoButton.setVisibility(View.GONE);
				compareButton.setVisibility(View.GONE);
			}
			final CollageBackground item = lipColorAdapter.getColorItem(0);
			if (item instanceof LipColorItem) {
				final LipColorItem lipItem = (LipColorItem) item;
				lipView.create(getSrcBitmap(), lipItem.getColor(), lipItem.getAlpha());
			}
			editActivity.setConfirmEnable(true);
			editActivity.showInsideBottomBarWithName(R.string.ws);

			if (AppSettings.needShowBeautyGuide()) {
				RelativeLayout guideView = editActivity.showGuideView();

				View guideContent = editActivity.getLayoutInflater().inflate(R.layout.eu, null);
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				guideView.addView(guideContent, rp);
			}
		} else if (tab == R.id.a1z) {
			if (bigEyesView.isChanged()) {
				undoButton.setVisibility(View.VISIBLE);
				compareButton.setVisibility(View.VISIBLE);
			} else {
				undoButton.setVisibility(View.GONE);
				compareButton.setVisibility(View.GONE);
			}
			eyesSeekBar.setDefaultColorStyle();
			// The eyes view receives the source both as its original, used by compare, and as its
			// working image.
			bigEyesView.setOriginalBitmap(getSrcBitmap());
			bigEyesView.setImageBitmap(getSrcBitmap(), true);
			editActivity.setConfirmEnable(true);
			editActivity.showInsideBottomBarWithName(R.string.wp);
			HintToast.getInstance().show(R.string.wq);
		} else if (tab == R.id.a20) {
			// The height tool's reset and compare buttons are enabled only when the view already
			// differs from its original.
			if (tailView.isChanged()) {
				tailResetButton.setEnabled(true);
				tailCompareButton.setEnabled(true);
			} else {
				tailResetButton.setEnabled(false);
				tailCompareButton.setEnabled(false);
			}
			tailSeekBar.setDefaultColorStyle();
			tailView.setImageBitmap(getSrcBitmap(), true);
			editActivity.setConfirmEnable(true);
			editActivity.showInsideBottomBarWithName(R.string.wy);
		} else {
			// Callers reach this after resetTab has put back the pass-through filter, so the
			// source shows unadjusted.
			adjustGPUImageView.getGPUImage().clearImage();
			adjustGPUImageView.setImage(getSrcBitmap());
		}
	}

	/**
	 * Throws away a tool's unconfirmed state without changing srcBitmap, which still holds the
	 * last accepted image. onConfirmClick therefore stores its result in srcBitmap before it calls
	 * this.
	 */
	private void resetTab(int tab) {
		if (tab == R.id.a1t) {
			// Cancelling the task and dropping the queued messages stops a late MSG_APPLY_ONEKEY
			// or a delayed start from putting a smoothed bitmap over the restored source after the
			// tool has closed.
			if (oneKeyTask != null && !oneKeyTask.isCancelled()) {
				oneKeyTask.cancel(true);
			}
			messageHandler.removeMessages(MSG_ANIMATE);
			messageHandler.removeMessages(MSG_ONEKEY_ON);
			messageHandler.removeMessages(MSG_APPLY_ONEKEY);
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			animatorView.setVisibility(View.GONE);
			adjustGPUImageView.setFilter(passThroughFilter);
			setSrcBitmap(getSrcBitmap());
			// The result and all four flags are cleared so that the next entry starts a clean run.
			oneKeyBitmap = null;
			oneKeyReady = false;
			oneKeyDone = false;
			animStarted = false;
			applyScheduled = false;
		} else if (tab == R.id.a1v) {
			// Brighten and skin tone only remove their filter and reload the source. Their slider
			// values are set back by the confirm and cancel handlers.
			adjustGPUImageView.setFilter(passThroughFilter);
			setSrcBitmap(getSrcBitmap());
		} else if (tab == R.id.a1w) {
			adjustGPUImageView.setFilter(passThroughFilter);
			setSrcBitmap(getSrcBitmap());
		} else if (tab == R.id.a1u) {
			if (oneKeyTask != null && !oneKeyTask.isCancelled()) {
				oneKeyTask.cancel(true);
			}
			messageHandler.removeMessages(MSG_ANIMATE);
			messageHandler.removeMessages(MSG_ONEKEY_OFF);
			messageHandler.removeMessages(MSG_APPLY_ONEKEY);
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			animatorView.setVisibility(View.GONE);
			adjustGPUImageView.setFilter(passThroughFilter);
			setSrcBitmap(getSrcBitmap());
			oneKeyBitmap = null;
			oneKeyReady = false;
			oneKeyDone = false;
			animStarted = false;
			applyScheduled = false;
		} else if (tab == R.id.a1x) {
			// Hair goes back to the same defaults that initHairPanel sets: brush size 50, the
			// first colour and draw mode.
			hairSizeSeekBar.setProgress(50);
			hairColorAdapter.setSelectedIndex(0);
			hairColorView.reset();
			hairEraseButton.setChecked(false);
			hairDrawButton.setChecked(true);

			undoButton.setVisibility(View.GONE);
			compareButton.setVisibility(View.GONE);
		} else if (tab == R.id.a1y) {
			lipSizeSeekBar.setProgress(50);
			lipColorAdapter.setSelectedIndex(0);
			lipView.reset();
			lipEraseButton.setChecked(false);
			lipDrawButton.setChecked(true);
			
			undoButton.setVisibility(View.GONE);
			compareButton.setVisibility(View.GONE);
		} else if (tab == R.id.a1z) {
			bigEyesView.reset();

			undoButton.setVisibility(View.GONE);
			compareButton.setVisibility(View.GONE);
		} else if (tab == R.id.a20) {
			tailView.reset();
			tailResetButton.setEnabled(false);
			tailCompareButton.setEnabled(false);
		} else {
			// The -1 case is the full return to the tool strip: no tab, all tool views hidden,
			// source reloaded.
			currentTab = -1;
			showPanel(currentTab);
			applyTab(currentTab);
		}
	}

	/**
	 * Full reset used by the host and by cancel from the strip. It forgets any confirm and returns
	 * to the tool strip.
	 */
	public void reset() {
		confirmed = false;
		resetTab(-1);
	}

	/**
	 * Commits the open tool's result to srcBitmap and returns to the strip. The result is true
	 * only when no tool was open, and in that case nothing else happens apart from logging.
	 */
	public boolean onConfirmClick() {
		boolean cancel = false;
		if (currentTab == R.id.a1t) {
			// The order matters: the filtered preview is read while its filter is still installed.
			// resetTab then switches to pass-through and reloads srcBitmap, which now holds that
			// result. In the reverse order, the unfiltered image would be saved.
			setSrcBitmap(adjustGPUImageView.getCurrentBitmap());
			confirmed = true;
			editActivity.setConfirmEnable(true);
			resetTab(R.id.a1t);
			// The level selector returns to index 1, the middle level, which
			// getOneKeyBeautyProgress maps to 50.
			oneKeySeekButton.setCurSelectIndex(1, false);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			cancel = false;
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_confirm","1");
		} else if (currentTab == R.id.a1v) {
			setSrcBitmap(adjustGPUImageView.getCurrentBitmap());
			confirmed = true;
			editActivity.setConfirmEnable(true);
			resetTab(R.id.a1v);
			// The slider returns to 50 for the next session, after resetTab has already removed
			// the filter.
			brightenSeekBar.setProgress(50);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			cancel = false;
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_confirm","3");
		} else if (currentTab == R.id.a1w) {
			setSrcBitmap(adjustGPUImageView.getCurrentBitmap());
			confirmed = true;
			editActivity.setConfirmEnable(true);
			resetTab(R.id.a1w);
			skinToneSeekBar.setProgress(50);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			cancel = false;
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_confirm","4");
		}  else if (currentTab == R.id.a1u) {
			setSrcBitmap(adjustGPUImageView.getCurrentBitmap());
			confirmed = true;
			editActivity.setConfirmEnable(true);
			resetTab(R.id.a1u);
			smoothSeekBar.setProgress(50);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			cancel = false;
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_confirm","2");
		} else if (currentTab == R.id.a1x) {
			// Drawing tools deliver their own final bitmap, not the GPU view's. setSrcBitmap then
			// loads it into the GPU preview for the strip.
			setSrcBitmap(hairColorView.getFinalResult(true));
			confirmed = true;
			editActivity.setConfirmEnable(true);
			resetTab(R.id.a1x);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			cancel = false;
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_confirm","5");
		} else if (currentTab == R.id.a1y) {
			setSrcBitmap(lipView.getFinalResult(true));
			confirmed = true;
			editActivity.setConfirmEnable(true);
			resetTab(R.id.a1y);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			cancel = false;
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_confirm","8");
		} else if (currentTab == R.id.a1z) {
			setSrcBitmap(bigEyesView.getCurBitmap());
			confirmed = true;
			editActivity.setConfirmEnable(true);
			resetTab(R.id.a1z);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			// The eyes slider goes back to 20, the starting value initEyesPanel sets.
			eyesSeekBar.setProgress(20);
			cancel = false;
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_confirm","6");
		} else if (currentTab == R.id.a20) {
			setSrcBitmap(tailView.getCurBitmap());
			confirmed = true;
			editActivity.setConfirmEnable(true);
			resetTab(R.id.a20);
			tailSeekBar.setProgress(50);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			cancel = false;
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_confirm","7");
		} else {
			// Confirm with no tool open changes nothing and reports true to the caller.
			cancel = true;
			EventLogger.logEventWithValue("beauty_cli_confirm","0");
		}
		return cancel;
	}

	/**
	 * Leaves the open tool without saving, or with no tool open, drops every beauty edit. Each
	 * branch mirrors onConfirmClick but skips setSrcBitmap, so the preview goes back to the last
	 * confirmed image.
	 */
	public boolean onCancelClick() {
		boolean cancel = false;
		// Confirm stays enabled only if something was confirmed earlier since the last reset.
		if (!confirmed) {
			editActivity.setConfirmEnable(false);
		} else {
			editActivity.setConfirmEnable(true);
		}

		if (currentTab == R.id.a1t) {
			cancel = false;
			resetTab(R.id.a1t);
			oneKeySeekButton.setCurSelectIndex(1, false);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			cancel = false;
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_cancel","1");
		} else if (currentTab == R.id.a1v) {
			cancel = false;
			resetTab(R.id.a1v);
			brightenSeekBar.setProgress(50);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			cancel = false;
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_cancel","3");
		} else if (currentTab == R.id.a1w) {
			cancel = false;
			resetTab(R.id.a1w);
			skinToneSeekBar.setProgress(50);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			cancel = false;
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_cancel","4");
		}  else if (currentTab == R.id.a1u) {
			resetTab(R.id.a1u);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			cancel = false;
			smoothSeekBar.setProgress(50);
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_cancel","2");
		} else if (currentTab == R.id.a1x) {
			resetTab(R.id.a1x);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			cancel = false;
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_cancel","5");
		} else if (currentTab == R.id.a1y) {
			resetTab(R.id.a1y);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			cancel = false;
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_cancel","8");
		} else if (currentTab == R.id.a1z) {
			resetTab(R.id.a1z);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			eyesSeekBar.setProgress(20);
			cancel = false;
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_cancel","6");
		} else if (currentTab == R.id.a20) {
			resetTab(R.id.a20);
			tailSeekBar.setProgress(50);
			editActivity.showInsideBottomBarWithName(R.string.k7);
			cancel = false;
			resetTab(-1);
			EventLogger.logEventWithValue("beauty_cli_cancel","7");
		} else {
			cancel = true;
			// Passing null only clears the field and loads nothing. reset then leads to
			// applyTab(-1), which shows the activity's bitmap through the getSrcBitmap fallback.
			setSrcBitmap(null);
			reset();
			EventLogger.logEventWithValue("beauty_cli_cancel","0");
		}

		return cancel;
	}

	/**
	 * Must run after onFinishInflate, because it uses the buttons found there. Until it runs, the
	 * buttons have no click listener, so the switchTo methods have no effect.
	 */
	public void init() {
		oneKeyButton.setOnClickListener(this);
		smoothButton.setOnClickListener(this);
		brightenButton.setOnClickListener(this);
		skinToneButton.setOnClickListener(this);
		hairColorButton.setOnClickListener(this);
		bigEyesButton.setOnClickListener(this);
		tallerButton.setOnClickListener(this);
		lipButton.setOnClickListener(this);

		final int primaryColor = editActivity.getPrimaryColor();
		final int emphasisColor = editActivity.getEmphasisColor();
		// At this point the colours usually reach only the tool strip, since doThemeChanged and
		// doColorUIChange skip panels that have not been inflated.
		doThemeChanged(primaryColor, emphasisColor);
		if (editActivity.isDefaultTheme()) {
			doColorUIChange(primaryColor, emphasisColor);
		}
	}

	/**
	 * Each init*Panel inflates its stub only once; the null check on the panel field makes
	 * repeated taps reuse it.
	 */
	private void initOneKeyPanel() {
		if (oneKeyPanel == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.a22);
			oneKeyPanel = stub.inflate();
			oneKeySeekButton = (CustomSeekButton) oneKeyPanel.findViewById(R.id.hs);

			Resources res = getResources();
			// Three levels are offered; their order gives the index that getOneKeyBeautyProgress
			// maps to 20, 50 or 75.
			CustomSeekButton.Builder builder = new CustomSeekButton.Builder().addItem(res.getString(R.string.wv))
					.addItem(res.getString(R.string.ww)).addItem(res.getString(R.string.wx));
			oneKeySeekButton.create(builder);
			oneKeySeekButton.setCurSelectIndex(1, false);
			oneKeySeekButton.setSelectedListener(new CustomSeekButton.OnSelectedListener() {
				@Override
				public boolean onSelected(boolean enabled, int position) {
					// Returns false to refuse a new level while a run is still going (oneKeyReady
					// false).
					if (!enabled) {
						return true;
					}

					if (!oneKeyReady) {
						return false;
					}

					// Restarts the pipeline without applyTab: the one-key filter stays installed,
					// and the task reads getSrcBitmap, which still holds the unsmoothed source, so
					// switching levels never stacks smoothing.
					oneKeyBitmap = null;
					oneKeyReady = false;
					oneKeyDone = false;
					animStarted = false;
					applyScheduled = false;

					animatorView.setVisibility(View.VISIBLE);
					messageHandler.sendEmptyMessageDelayed(MSG_ANIMATE, 200);
					messageHandler.sendEmptyMessageDelayed(MSG_ONEKEY_ON, 400);
					editActivity.setConfirmEnable(false);

					return true;
				}
			});

			// Theming is applied again right after inflating, because earlier theme calls skipped
			// this panel while it was null. The other init*Panel methods end the same way.
			final int primaryColor = editActivity.getPrimaryColor();
			final int emphasisColor = editActivity.getEmphasisColor();
			doThemeChanged(primaryColor, emphasisColor);
			if (editActivity.isDefaultTheme()) {
				doColorUIChange(primaryColor, emphasisColor);
			}
		}
	}

	private void initSmoothPanel() {
		if (smoothPanel == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.a23);
			smoothPanel = stub.inflate();

			smoothTitleView = (TextView) smoothPanel.findViewById(R.id.hf);
			smoothSubtitleView = (TextView) smoothPanel.findViewById(com.hp.mss.hpprint.R.id.text2);
			smoothSeekBar = (CustomNumSeekBar) smoothPanel.findViewById(R.id.hg);
			smoothSeekBar.setOnSeekBarChangeListener(new OnNumSeekBarChangeListener() {
				@Override
				public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {

				}

				@Override
				public void onStartTrackingTouch(CustomNumSeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
					resetTab(R.id.a1u);
					applyTab(R.id.a1u);
				}
			});

			final int primaryColor = editActivity.getPrimaryColor();
			final int emphasisColor = editActivity.getEmphasisColor();
			doThemeChanged(primaryColor, emphasisColor);
			if (editActivity.isDefaultTheme()) {
				doColorUIChange(primaryColor, emphasisColor);
			}
		}
	}

	private void initBrightenPanel() {
		if (brightenPanel == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.a24);
			brightenPanel = stub.inflate();

			brightenTitleView = (TextView) brightenPanel.findViewById(R.id.hf);
			brightenSubtitleView = (TextView) brightenPanel.findViewById(com.hp.mss.hpprint.R.id.text2);
			brightenSeekBar = (CustomNumSeekBar) brightenPanel.findViewById(R.id.hg);
			brightenSeekBar.setOnSeekBarChangeListener(new OnNumSeekBarChangeListener() {
				@Override
				public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
					// Brightening updates live: each progress change retunes the tone curve and
					// asks the GPU view to redraw.
					applyBrightenProgress(progress);
					adjustGPUImageView.requestRender();
				}

				@Override
				public void onStartTrackingTouch(CustomNumSeekBar seekBar) {

				}
				@Override
				public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
					
				}
			});

			final int primaryColor = editActivity.getPrimaryColor();
			final int emphasisColor = editActivity.getEmphasisColor();
			doThemeChanged(primaryColor, emphasisColor);
			if (editActivity.isDefaultTheme()) {
				doColorUIChange(primaryColor, emphasisColor);
			}
		}
	}

	private void initSkinTonePanel() {
		if (skinTonePanel == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.a25);
			skinTonePanel = stub.inflate();

			skinToneTitleView = (TextView) skinTonePanel.findViewById(R.id.hf);
			skinToneSubtitleView = (TextView) skinTonePanel.findViewById(com.hp.mss.hpprint.R.id.text2);
			skinToneSeekBar = (CustomNumSeekBar) skinTonePanel.findViewById(R.id.hg);
			skinToneSeekBar.setShowText(false);
			skinToneSeekBar.setOnSeekBarChangeListener(new OnNumSeekBarChangeListener() {
				@Override
				public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
					// Skin tone updates live in the same way through the white-balance wrapper.
					applySkinToneProgress(progress);
					adjustGPUImageView.requestRender();
				}

				@Override
				public void onStartTrackingTouch(CustomNumSeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
					
				}
			});

			final int primaryColor = editActivity.getPrimaryColor();
			final int emphasisColor = editActivity.getEmphasisColor();
			doThemeChanged(primaryColor, emphasisColor);
			if (editActivity.isDefaultTheme()) {
				doColorUIChange(primaryColor, emphasisColor);
			}
		}
	}

	private void initHairPanel() {
		if (hairPanel == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.a26);
			hairPanel = stub.inflate();

			hairSizeSeekBar = (CustomSizeSeekBar) hairPanel.findViewById(R.id.hk);
			hairDrawButton = (CheckableImageView) hairPanel.findViewById(R.id.hj);
			hairEraseButton = (CheckableImageView) hairPanel.findViewById(R.id.hl);
			hairColorList = (HorizontalListView) hairPanel.findViewById(R.id.hm);

			// setHairColorView must have been called before the hair tool first opens, because the
			// listener is registered on that view here. The undo and compare buttons follow the
			// stroke count only while hair is the open tab.
			hairColorView.setStrokenChangeListener(new StrokeChangeListener() {
				@Override
				public void onStrokeChanged(int strokes) {
					if (currentTab == R.id.a1x) {
						if (strokes == 0) {
							undoButton.setVisibility(View.GONE);
							compareButton.setVisibility(View.GONE);
						} else {
							undoButton.setVisibility(View.VISIBLE);
							compareButton.setVisibility(View.VISIBLE);
						}
					}
				}
			});

			hairColorAdapter = new ColorListAdapter(getContext(),
					HairColorData.getColors());
			hairColorList.setAdapter(hairColorAdapter);
			hairColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Marks the item as selected in the adapter and passes its colour to the hair
					// view. Items that are not HairColorItem are ignored.
					hairColorAdapter.selectItem(position, view);
					final CollageBackground item = hairColorAdapter.getColorItem(position);
					if (item instanceof HairColorItem) {
						final int color = ((HairColorItem) item).getColor();
						hairColorView.changeColor(color);
					}
				}
			});
			hairSizeSeekBar.setProgress(50);
			// The hair view itself receives the brush-size bar's events.
			hairSizeSeekBar.setOnSeekBarChangeListener(hairColorView);
			hairDrawButton.setChecked(true);
			hairDrawButton.setOnClickListener(this);
			hairEraseButton.setOnClickListener(this);

			final int primaryColor = editActivity.getPrimaryColor();
			final int emphasisColor = editActivity.getEmphasisColor();
			doThemeChanged(primaryColor, emphasisColor);
			if (editActivity.isDefaultTheme()) {
				doColorUIChange(primaryColor, emphasisColor);
			}
		}
	}

	private void initLipPanel() {
		if (lipPanel == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.a27);
			lipPanel = stub.inflate();

			lipSizeSeekBar = (CustomSizeSeekBar) lipPanel.findViewById(R.id.hp);
			lipDrawButton = (CheckableImageView) lipPanel.findViewById(R.id.ho);
			lipEraseButton = (CheckableImageView) lipPanel.findViewById(R.id.hq);
			lipColorList = (HorizontalListView) lipPanel.findViewById(R.id.hr);

			// Same wiring as the hair panel, using setLipColorView's view, lip colours that also
			// carry an alpha, and the lip tab id.
			lipView.setStrokenChangeListener(new StrokeChangeListener() {
				@Override
				public void onStrokeChanged(int strokes) {
					if (currentTab == R.id.a1y) {
						if (strokes == 0) {
							undoButton.setVisibility(View.GONE);
							compareButton.setVisibility(View.GONE);
						} else {
							undoButton.setVisibility(View.VISIBLE);
							compareButton.setVisibility(View.VISIBLE);
						}
					}
				}
			});

			lipColorAdapter = new ColorListAdapter(getContext(),
					LipColorData.getColors());
			lipColorList.setAdapter(lipColorAdapter);
			lipColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					lipColorAdapter.selectItem(position, view);
					final CollageBackground item = lipColorAdapter.getColorItem(position);
					if (item instanceof LipColorItem) {
						final LipColorItem lipItem = (LipColorItem) item;
						lipView.changeColor(lipItem.getColor(), lipItem.getAlpha());
					}
				}
			});
			lipSizeSeekBar.setProgress(50);
			lipSizeSeekBar.setOnSeekBarChangeListener(lipView);
			lipDrawButton.setChecked(true);
			lipDrawButton.setOnClickListener(this);
			lipEraseButton.setOnClickListener(this);

			final int primaryColor = editActivity.getPrimaryColor();
			final int emphasisColor = editActivity.getEmphasisColor();
			doThemeChanged(primaryColor, emphasisColor);
			if (editActivity.isDefaultTheme()) {
				doColorUIChange(primaryColor, emphasisColor);
			}
		}
	}

	private void initEyesPanel() {
		if (eyesPanel == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.a28);
			eyesPanel = stub.inflate();

			eyesTitleView = (TextView) eyesPanel.findViewById(R.id.hf);
			eyesSubtitleView = (TextView) eyesPanel.findViewById(com.hp.mss.hpprint.R.id.text2);
			eyesSeekBar = (CustomNumSeekBar) eyesPanel.findViewById(R.id.hg);

			// The count of operations reported by the eyes view decides whether undo and compare
			// show: zero hides both.
			bigEyesView.setOperationListener(new OperationListener() {
				@Override
				public void onOperationChanged(int history) {
					if (currentTab == R.id.a1z) {
						if (history == 0) {
							undoButton.setVisibility(View.GONE);
							compareButton.setVisibility(View.GONE);
						} else {
							undoButton.setVisibility(View.VISIBLE);
							compareButton.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			// A true status from the eyes view hides undo and compare, and false shows them, but
			// only while eyes is the open tab.
			bigEyesView.setStatusListener(new StatusListener() {
				@Override
				public void onStatusChanged(boolean status) {
					if (currentTab == R.id.a1z) {
						if (status) {
							undoButton.setVisibility(View.GONE);
							compareButton.setVisibility(View.GONE);
						} else {
							undoButton.setVisibility(View.VISIBLE);
							compareButton.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			eyesSeekBar.setOnSeekBarChangeListener(new OnNumSeekBarChangeListener() {
				@Override
				public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
					// The eyes view receives every progress change, and the centre circle is drawn
					// only while the thumb is held.
					bigEyesView.setProgress(progress);
				}

				@Override
				public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
					bigEyesView.setDrawCenterCircle(true);
					HintToast.getInstance().show(R.string.wq);
				}

				@Override
				public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
					bigEyesView.setDrawCenterCircle(false);
				}
			});
			// Starts at 20. Confirm and cancel set the bar back to this value.
			eyesSeekBar.setProgress(20);

			final int primaryColor = editActivity.getPrimaryColor();
			final int emphasisColor = editActivity.getEmphasisColor();
			doThemeChanged(primaryColor, emphasisColor);
			if (editActivity.isDefaultTheme()) {
				doColorUIChange(primaryColor, emphasisColor);
			}
		}
	}

	private void initTailPanel() {
		if (tailPanel == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.a29);
			tailPanel = stub.inflate();

			tailShortIcon = (ImageView) tailPanel.findViewById(R.id.hu);
			tailHighIcon = (ImageView) tailPanel.findViewById(R.id.hv);
			tailResetButton = (ImageView) tailPanel.findViewById(R.id.hw);
			tailCompareButton = (ImageView) tailPanel.findViewById(R.id.ht);


			tailResetButton.setOnClickListener(this);
			// While pressed, the height view shows its original and the slider is disabled so it
			// cannot change the hidden effect; release or cancel restores both.
			tailCompareButton.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					if (ev.getAction() == MotionEvent.ACTION_DOWN) {
						if (currentTab == R.id.a20) {
							tailView.showOriginalBitmap();
							tailSeekBar.setEnabled(false);
						}
						tailCompareButton.setImageResource(R.drawable.image_edit_tail_switch_unenabled);
					} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
						if (currentTab == R.id.a20) {
							tailView.showEffect();
							tailSeekBar.setEnabled(true);
						}
						tailCompareButton.setImageResource(R.drawable.image_edit_tail_switch_selector);
					}
					return true;
				}
			});
			
			tailSeekBar = (CustomNumSeekBar) tailPanel.findViewById(R.id.hg);
			tailSeekBar.setOnSeekBarChangeListener(new OnNumSeekBarChangeListener() {
				@Override
				public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
					// Only user changes go to tailView, which returns the progress it actually
					// accepted. Example: a drag to 90 that the view limits to 70 sets the bar back
					// to 70, and a toast says whether the minimum or the maximum was hit.
					if (fromUser) {
						int curProgress = tailView.setProgress(progress);
						if (curProgress != progress) {
							tailSeekBar.setProgress(curProgress);
							if (tailView.isMin()) {
								ToastUtils.getInstance().show(R.string.x0);
							} else {
								ToastUtils.getInstance().show(R.string.wz);
							}
						}
						if (tailView.isChanged()) {
							tailResetButton.setEnabled(true);
							tailCompareButton.setEnabled(true);
						}
					}
				}

				@Override
				public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
					
				}
				@Override
				public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
					
				}
			});
			
			// Keeps the slider in step when tailView changes its own progress.
			tailView.setProgressListener(new TailImageView.ProgressListener() {
				
				@Override
				public void onProgressChanged(int progress) {
					tailSeekBar.setProgress(progress);
				}
			});

			final int primaryColor = editActivity.getPrimaryColor();
			final int emphasisColor = editActivity.getEmphasisColor();
			doThemeChanged(primaryColor, emphasisColor);
			if (editActivity.isDefaultTheme()) {
				doColorUIChange(primaryColor, emphasisColor);
			}
		}
	}

	/**
	 * Setters for the views that live outside this bar. Tool code dereferences these fields
	 * without null checks, so each must be set before its tool opens.
	 */
	public AdjustGPUImageView getAdjustGPUImageView() {
		return adjustGPUImageView;
	}

	public void setmAdjustGPUImageView(AdjustGPUImageView adjustGPUImageView) {
		this.adjustGPUImageView = adjustGPUImageView;
	}

	public void setHairColorView(Color_view haircolorview) {
		this.hairColorView = haircolorview;
	}

	public void setLipColorView(LipView lipview) {
		this.lipView = lipview;
	}

	public void setBigEyesView(BigEyesView bigEyesView) {
		this.bigEyesView = bigEyesView;
	}

	public void setTailView(TailImageView tailView) {
		this.tailView = tailView;
	}

	public void setImageViewCover(ImageView coverImageView) {
		this.coverImageView = coverImageView;
	}

	public void setAnimatorView(View view) {
		animatorView = view;
	}

	/**
	 * Starts a background smoothing run on the current source. The result flows through
	 * handleResult and MSG_APPLY_ONEKEY into the preview. oneKey chooses the level source and
	 * whether the one-key colour adjustment is applied.
	 */
	private void runOneKeyBeauty(final boolean oneKey) {
		oneKeyTask = new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] vals) {
				return processBitmap(vals);
			}

			@Override
			protected void onPostExecute(Object result) {
				handleResult((Bitmap) result);
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			protected Bitmap processBitmap(Object... params) {
				Bitmap bitmap = null;

				try {
					Bitmap sourceBitmap = (Bitmap) params[0];
					int level = (Integer) params[1];
					// Scales a 0-100 progress down to the smoother's level. Example: 50 becomes
					// 10, 20 becomes 4, 75 becomes 15, and 33 gives 6.6, truncated to 6.
					level = (int) (level / 100f * 20);

					if (sourceBitmap == null || sourceBitmap.isRecycled()) {
						return bitmap;
					}

					bitmap = SkinSmoother.smooth(sourceBitmap, level);
				} catch (OutOfMemoryError ex) {
					bitmap = null;
					System.gc();
				}

				return bitmap;
			}

			protected void handleResult(Bitmap result) {
				super.onPostExecute(result);
				// The result is dropped if this bar is no longer visible, so oneKeyDone stays
				// false and no apply is scheduled.
				if (getVisibility() == View.VISIBLE) {
					oneKeyBitmap = result;
					oneKeyDone = true;
					if (oneKey) {
						// Only one-key sets the white-balance and tone-curve values of the already
						// installed filter to the chosen level; smoothing leaves them alone.
						applyOneKeyToFilters();
					}

					// Counterpart of the MSG_ANIMATE check: whichever of result and animation
					// comes second posts the apply, here after 100 ms.
					if (!applyScheduled && animStarted) {
						applyScheduled = true;
						messageHandler.sendEmptyMessageDelayed(MSG_APPLY_ONEKEY, 100);
					}
				}
			}
		};

		// The arguments are the source bitmap and a 0-100 level: the one-key mapping, or for
		// smoothing the bar's current progress.
		oneKeyTask.execute(getSrcBitmap(), oneKey ? getOneKeyBeautyProgress() : smoothSeekBar.getProgress());
	}

	/**
	 * For the GPU-filter tools, pressing the preview shows the cover image, which applyTab loaded
	 * with the source bitmap, and releasing or a cancelled press hides it again.
	 */
	public void dealOnTouch(View v, MotionEvent event) {
		if (currentTab == R.id.a1t || currentTab == R.id.a1u 
				|| currentTab == R.id.a1v || currentTab == R.id.a1w) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				coverImageView.setVisibility(View.VISIBLE);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				coverImageView.setVisibility(View.GONE);
			}
		}
	}
	
	public Bitmap getCurrentBitmap() {
		// Returns null until something has been confirmed, so the host can tell whether the beauty
		// tools produced an image.
		return confirmed ? adjustGPUImageView.getCurrentBitmap() : null;
	}
	
	public Bitmap getSrcBitmap() {
		// Falls back to the activity's bitmap while no result has been confirmed or after cancel
		// cleared the field.
		return srcBitmap != null ? srcBitmap : editActivity.getSrcBitmap();
	}
	
	public void setSrcBitmap(Bitmap bitmap){
		// -1 marks a missing bitmap, so that a size change is noticed only when both the old and
		// the new bitmap exist.
		final int oldWidth = srcBitmap != null ? srcBitmap.getWidth() : (-1);
		final int oldHeight = srcBitmap != null ? srcBitmap.getHeight() : (-1);
		final int newWidth = bitmap != null ? bitmap.getWidth() : (-1);
		final int newHeight = bitmap != null ? bitmap.getHeight() : (-1);
		// A size change makes the activity rebuild the GPU view for the new size. Example:
		// replacing 1080x1440 with 720x960 triggers it, while replacing null or a same-size bitmap
		// does not.
		if (bitmap != null && srcBitmap != null && (oldHeight != newHeight || oldWidth != newWidth)) {
			editActivity.resetGPUImageView(new int[] {newWidth, newHeight});
		}
		srcBitmap = bitmap;
		// A null bitmap only clears the field; the preview keeps its current image until a later
		// reload.
		if (srcBitmap != null){
			adjustGPUImageView.getGPUImage().clearImage();
			adjustGPUImageView.setImage(srcBitmap);
		}
	}
	
	@Override
	public void doColorUIChange(int primaryColor, int emphasisColor) {
		if (oneKeyPanel != null) {
			oneKeySeekButton.doColorUIChange(primaryColor, emphasisColor);
		}

		if (brightenPanel != null) {
			brightenSeekBar.setDefaultColorStyle(emphasisColor);
		}

		if (skinTonePanel != null) {
			skinToneSeekBar.setDefaultColorStyle(emphasisColor);
		}

		if (tailPanel != null) {
			tailSeekBar.setDefaultColorStyle(emphasisColor);
		}

		if (smoothPanel != null) {
			smoothSeekBar.setDefaultColorStyle(emphasisColor);
		}
		
		if (eyesPanel != null){
			eyesSeekBar.setDefaultColorStyle(emphasisColor);
		}

		if (hairPanel != null) {
			hairDrawButton.doColorUIChangeWithoutBg(primaryColor, emphasisColor);
			hairEraseButton.doColorUIChangeWithoutBg(primaryColor, emphasisColor);
			hairColorAdapter.doColorUIChange(primaryColor, emphasisColor);
		}

		if (lipPanel != null) {
			lipDrawButton.doColorUIChangeWithoutBg(primaryColor, emphasisColor);
			lipEraseButton.doColorUIChangeWithoutBg(primaryColor, emphasisColor);
			lipColorAdapter.doColorUIChange(primaryColor, emphasisColor);
		}
	}

	/**
	 * Reapplies theme drawables and text colours to the strip, to every inflated panel and to all
	 * eight tool buttons. Panels still null are skipped and are themed when first inflated.
	 */
	public void doThemeChanged(int primaryColor, int emphasisColor) {
		final int textColor = editActivity.getThemeColor(R.color.image_edit_sencond_text_color);
		subToolScroll.setBackgroundDrawable(editActivity.getThemeDrawable(R.drawable.image_edit_sencond_bg, R.drawable.main_bg_color));

		if (oneKeyPanel != null) {
			oneKeyPanel.setBackgroundDrawable(editActivity.getThemeDrawable(R.drawable.image_edit_sencond_bg,
					R.drawable.main_bg_color));
			oneKeySeekButton.doThemeChanged(primaryColor, emphasisColor);
		}

		if (smoothPanel != null) {
			smoothPanel.setBackgroundDrawable(editActivity.getThemeDrawable(R.drawable.image_edit_sencond_bg,
					R.drawable.main_bg_color));
			smoothTitleView.setTextColor(textColor);
			smoothSubtitleView.setTextColor(textColor);
			smoothSeekBar.setNumBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_num_bg));
			smoothSeekBar.setTouchTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_touch_bg));
			smoothSeekBar.setProgressTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress));
			smoothSeekBar.setProgressBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress_bg));
			smoothSeekBar.setTextColor(editActivity.getThemeColor(R.color.image_edit_seekbar_text_color,
					R.color.default_color));
		}

		if (brightenPanel != null) {
			brightenPanel.setBackgroundDrawable(editActivity.getThemeDrawable(R.drawable.image_edit_sencond_bg,
					R.drawable.main_bg_color));
			brightenTitleView.setTextColor(textColor);
			brightenSubtitleView.setTextColor(textColor);
			brightenSeekBar.setNumBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_num_bg));
			brightenSeekBar.setTouchTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_touch_bg));
			brightenSeekBar.setProgressTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress));
			brightenSeekBar.setProgressBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress_bg));
			brightenSeekBar.setTextColor(editActivity.getThemeColor(R.color.image_edit_seekbar_text_color,
					R.color.default_color));
		}

		if (skinTonePanel != null) {
			skinTonePanel.setBackgroundDrawable(editActivity.getThemeDrawable(R.drawable.image_edit_sencond_bg,
					R.drawable.main_bg_color));
			skinToneTitleView.setTextColor(textColor);
			skinToneSubtitleView.setTextColor(textColor);
			skinToneSeekBar.setNumBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_num_bg));
			skinToneSeekBar.setTouchTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_touch_bg));
			skinToneSeekBar.setProgressTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress));
			skinToneSeekBar.setProgressBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress_bg));
			skinToneSeekBar.setTextColor(editActivity.getThemeColor(R.color.image_edit_seekbar_text_color,
					R.color.default_color));
		}

		if (hairPanel != null) {
			hairColorList.setBackgroundDrawable(editActivity.getThemeDrawable(R.drawable.image_edit_sencond_bg,
					R.drawable.main_bg_color));
			hairColorAdapter.doThemeChanged(primaryColor, emphasisColor);

			hairDrawButton.setThemeImageDrawable(editActivity.getThemeDrawable(R.drawable.image_edit_tool_doodle_pen),
					editActivity.getThemeDrawable(R.drawable.image_edit_tool_doodle_pen_selected));
			hairDrawButton.setThemeBackgroundDrawable(editActivity
					.getThemeDrawable(R.drawable.image_edit_tool_beauty_hair_switch_bg),
					editActivity.getThemeDrawable(R.drawable.image_edit_tool_beauty_hair_switch_bg_selected));
			hairEraseButton.setThemeImageDrawable(editActivity
					.getThemeDrawable(R.drawable.image_edit_tool_doodle_earser), editActivity
					.getThemeDrawable(R.drawable.image_edit_tool_doodle_earser_selected));
			hairEraseButton.setThemeBackgroundDrawable(editActivity
					.getThemeDrawable(R.drawable.image_edit_tool_beauty_hair_switch_bg),
					editActivity.getThemeDrawable(R.drawable.image_edit_tool_beauty_hair_switch_bg_selected));
		}

		if (lipPanel != null) {
			lipColorList.setBackgroundDrawable(editActivity.getThemeDrawable(R.drawable.image_edit_sencond_bg,
					R.drawable.main_bg_color));
			lipColorAdapter.doThemeChanged(primaryColor, emphasisColor);

			lipDrawButton.setThemeImageDrawable(editActivity.getThemeDrawable(R.drawable.image_edit_tool_doodle_pen),
					editActivity.getThemeDrawable(R.drawable.image_edit_tool_doodle_pen_selected));
			lipDrawButton.setThemeBackgroundDrawable(editActivity
					.getThemeDrawable(R.drawable.image_edit_tool_beauty_hair_switch_bg),
					editActivity.getThemeDrawable(R.drawable.image_edit_tool_beauty_hair_switch_bg_selected));
			lipEraseButton.setThemeImageDrawable(editActivity
					.getThemeDrawable(R.drawable.image_edit_tool_doodle_earser), editActivity
					.getThemeDrawable(R.drawable.image_edit_tool_doodle_earser_selected));
			lipEraseButton.setThemeBackgroundDrawable(editActivity
					.getThemeDrawable(R.drawable.image_edit_tool_beauty_hair_switch_bg),
					editActivity.getThemeDrawable(R.drawable.image_edit_tool_beauty_hair_switch_bg_selected));

		}
		
		if (eyesPanel != null) {
			eyesPanel.setBackgroundDrawable(editActivity.getThemeDrawable(R.drawable.image_edit_sencond_bg,
					R.drawable.main_bg_color));
			eyesTitleView.setTextColor(textColor);
			eyesSubtitleView.setTextColor(textColor);
			eyesSeekBar.setNumBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_num_bg));
			eyesSeekBar.setTouchTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_touch_bg));
			eyesSeekBar.setProgressTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress));
			eyesSeekBar.setProgressBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress_bg));
			eyesSeekBar.setTextColor(editActivity.getThemeColor(R.color.image_edit_seekbar_text_color,
					R.color.default_color));
		}

		if (tailPanel != null) {
			tailPanel.setBackgroundDrawable(editActivity.getThemeDrawable(R.drawable.image_edit_sencond_bg,
					R.drawable.main_bg_color));
			tailShortIcon.setImageDrawable(editActivity.getThemeDrawable(R.drawable.image_edit_tool_beauty_tail_short));
			tailHighIcon.setImageDrawable(editActivity.getThemeDrawable(R.drawable.image_edit_tool_beauty_tail_high));
			tailSeekBar.setNumBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_num_bg));
			tailSeekBar.setTouchTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_touch_bg));
			tailSeekBar.setProgressTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress));
			tailSeekBar.setProgressBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress_bg));
			tailSeekBar.setTextColor(editActivity.getThemeColor(R.color.image_edit_seekbar_text_color,
					R.color.default_color));
		}

		// The strip buttons are always present, so they are themed without a check.
		oneKeyButton.setTextColor(textColor, 0);
		hairColorButton.setTextColor(textColor, 0);
		smoothButton.setTextColor(textColor, 0);
		brightenButton.setTextColor(textColor, 0);
		skinToneButton.setTextColor(textColor, 0);
		bigEyesButton.setTextColor(textColor, 0);
		tallerButton.setTextColor(textColor, 0);
		lipButton.setTextColor(textColor, 0);

		oneKeyButton.setThemeImageRes(R.drawable.image_edit_tool_beauty_onekey, -1);
		oneKeyButton.setBackgroundDrawable(editActivity
				.getThemeDrawable(R.drawable.image_edit_sencond_bg_selector));
		hairColorButton.setThemeImageRes(R.drawable.image_edit_tool_beauty_hair, -1);
		hairColorButton.setBackgroundDrawable(editActivity
				.getThemeDrawable(R.drawable.image_edit_sencond_bg_selector));
		smoothButton.setThemeImageRes(R.drawable.image_edit_tool_beauty_mopi, -1);
		smoothButton.setBackgroundDrawable(editActivity
				.getThemeDrawable(R.drawable.image_edit_sencond_bg_selector));
		brightenButton.setThemeImageRes(R.drawable.image_edit_tool_beauty_whitening, -1);
		brightenButton.setBackgroundDrawable(editActivity
				.getThemeDrawable(R.drawable.image_edit_sencond_bg_selector));
		skinToneButton.setThemeImageRes(R.drawable.image_edit_tool_beauty_complexion, -1);
		skinToneButton.setBackgroundDrawable(editActivity
				.getThemeDrawable(R.drawable.image_edit_sencond_bg_selector));
		bigEyesButton.setThemeImageRes(R.drawable.image_edit_tool_beauty_eyes, -1);
		bigEyesButton.setBackgroundDrawable(editActivity
				.getThemeDrawable(R.drawable.image_edit_sencond_bg_selector));
		tallerButton.setThemeImageRes(R.drawable.image_edit_tool_beauty_tail, -1);
		tallerButton.setBackgroundDrawable(editActivity
				.getThemeDrawable(R.drawable.image_edit_sencond_bg_selector));
		lipButton.setThemeImageRes(R.drawable.image_edit_tool_beauty_lip, -1);
		lipButton.setBackgroundDrawable(editActivity
				.getThemeDrawable(R.drawable.image_edit_sencond_bg_selector));
	}

	/**
	 * Each switchTo method opens a tool as a tap would, through onClick, including the logged
	 * event. It does nothing before init has attached the listeners.
	 */
	public void switchToOneKeyBeauty() {
		oneKeyButton.performClick();
	}

	public void switchToHairColor() {
		hairColorButton.performClick();
	}

	public void switchToSmooth() {
		smoothButton.performClick();

	}

	public void switchToSkinTone() {
		skinToneButton.performClick();

	}

	public void switchToBrighten() {
		brightenButton.performClick();

	}

	public void switchToBigEyes() {
		bigEyesButton.performClick();

	}

	public void switchToTaller() {
		tallerButton.performClick();
	}

	public void switchToLip() {
		lipButton.performClick();
	}

	/**
	 * The tone-curve wrapper turns the brighten bar's progress into the tone-curve filter's
	 * settings.
	 */
	private void applyBrightenProgress(int progress) {
		toneCurveFilterWrapper.adjustToneCurve(progress);
	}

	private void applySkinToneProgress(int progress) {
		whiteBalanceFilterWrapper.adjustWhiteBalance(progress);
	}

	/**
	 * One-key uses the same level for both the white-balance and tone-curve adjustments of the
	 * combined filter.
	 */
	private void applyOneKeyToFilters() {
		int progress = getOneKeyBeautyProgress();
		whiteBalanceToneFilterWrapper.adjustWhiteBalance(progress);
		whiteBalanceToneFilterWrapper.adjustToneCurve(progress);
	}

	// Maps the selected one-key level to a filter strength
	private int getOneKeyBeautyProgress() {
		// Index 0 gives 20, 1 gives 50 and 2 gives 75; any other index keeps the default of 50.
		int progress = 50;

		if (oneKeySeekButton.getCurSelectIndex() == 0) {
			progress = 20;
		} else if (oneKeySeekButton.getCurSelectIndex() == 1) {
			progress = 50;
		} else if (oneKeySeekButton.getCurSelectIndex() == 2) {
			progress = 75;
		}
		return progress;
	}
}
