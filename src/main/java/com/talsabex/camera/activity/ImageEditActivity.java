/*
 * Hosts an Android photo editor that loads one image, decodes it off the UI thread into
 * `currentDrawable`, and lets the user open one tool at a time from three tabs. The tools are
 * filter, adjust, crop, rotate, sticker, text, doodle, tilt-shift, beauty, mirror,
 * picture-in-picture, frame, magazine and watermark. `currentToolId` records which tab or tool is
 * open. `selectTool` opens a tool, and `showToolView` and `showToolPanel` swap the matching
 * surface and panel into view. `applyCurrentTool` takes the tool's bitmap into `currentDrawable`,
 * recycling the previous one, while `cancelCurrentTool` rolls back. Both then fall back to a tab.
 * Setup runs in this order: `onCreate`, then `initViews`, then the async decode, then
 * `bindListeners`, then `applyLaunchAction`. The confirm button starts a save or publish task that
 * stamps the chosen watermark, and `finishWithResult` picks the exit path from the launch-mode
 * flags.
 */
package com.talsabex.camera.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.gosms.ui.graffito.GraffitoView;
import com.jb.zcamera.image.shareimage.ShareImageCallback;
import com.jb.zcamera.image.shareimage.ShareImageManager;
import com.jb.zcamera.imagefilter.filter.GPUImageFilter;
import com.jb.zcamera.imagefilter.util.ScaleType;
import com.talsabex.camera.background.pro.EventLogger;
import com.talsabex.camera.community.activity.ConfirmReleaseActivity;
import com.talsabex.camera.gallery.encrypt.EncryptSaveCallback;
import com.talsabex.camera.gallery.encrypt.EncryptedImageSaver;
import com.talsabex.camera.gallery.util.AsyncTask;
import com.talsabex.camera.gallery.view.PrivateModeHelper;
import com.talsabex.camera.image.BitmapBean;
import com.talsabex.camera.image.BitmapUtils;
import com.talsabex.camera.image.ImageUtils;
import com.talsabex.camera.image.PictureViewActivity;
import com.talsabex.camera.image.beauty.BigEyesView;
import com.talsabex.camera.image.beauty.TailImageView;
import com.talsabex.camera.image.collage.CollageCoverListener;
import com.talsabex.camera.image.collage.templet.CollageTemplet;
import com.talsabex.camera.image.collage.templet.CollageTempletInfo;
import com.talsabex.camera.image.collage.templet.CollageTempletMap;
import com.talsabex.camera.image.collage.util.CollageBackground;
import com.talsabex.camera.image.collage.util.CollageListener;
import com.talsabex.camera.image.collage.util.CollageTypes.CollageRatio;
import com.talsabex.camera.image.collage.util.DrawableBackground;
import com.talsabex.camera.image.collage.util.MagazineListener;
import com.talsabex.camera.image.collage.util.ResourceBackground;
import com.talsabex.camera.image.collage.view.CollagePathView;
import com.talsabex.camera.image.collage.view.CollageRelativeLayout;
import com.talsabex.camera.image.collage.view.MagazineChildRectfView;
import com.talsabex.camera.image.compose.CanvasEditTextView;
import com.talsabex.camera.image.edit.AbsMediaEditActivity;
import com.talsabex.camera.image.edit.AdjustBarView;
import com.talsabex.camera.image.edit.BeautyBarView;
import com.talsabex.camera.image.edit.BitmapEditListener;
import com.talsabex.camera.image.edit.BottomInsideBarView;
import com.talsabex.camera.image.edit.CheckableImageView;
import com.talsabex.camera.image.edit.CropBarView;
import com.talsabex.camera.image.edit.CustomNumSeekBar;
import com.talsabex.camera.image.edit.DoodleBarView;
import com.talsabex.camera.image.edit.EmojiBarView;
import com.talsabex.camera.image.edit.FilterBarView;
import com.talsabex.camera.image.edit.FrameBarView;
import com.talsabex.camera.image.edit.MirrorBarView;
import com.talsabex.camera.image.edit.OtherBarView;
import com.talsabex.camera.image.edit.RotateBarView;
import com.talsabex.camera.image.edit.SeekBarListener;
import com.talsabex.camera.image.edit.TextBarView;
import com.talsabex.camera.image.edit.TileShiftBarView;
import com.talsabex.camera.image.emoji.CanvasEditEmojiView;
import com.talsabex.camera.image.emoji.StickerPanelListener;
import com.talsabex.camera.image.emoji.util.EmojiDataListener;
import com.talsabex.camera.image.emoji.util.EmojiDownloadUtil;
import com.talsabex.camera.image.emoji.util.StickerManager;
import com.talsabex.camera.image.hair.Color_view;
import com.talsabex.camera.image.lip.LipView;
import com.talsabex.camera.image.magazine.EditMagazineCollageRelativeLayout;
import com.talsabex.camera.image.magazine.EditMagazineTempletBar;
import com.talsabex.camera.image.mirror.MirrorTemplets;
import com.talsabex.camera.image.photoframe.PhotoFrameListener;
import com.talsabex.camera.image.photoframe.view.PhotoFrameView;
import com.talsabex.camera.image.rotate.RotationImageView;
import com.talsabex.camera.pip.activity.pip.fragment.PipProcessTask;
import com.talsabex.camera.pip.activity.pip.view.PipProcessListener;
import com.talsabex.camera.pip.activity.pip.view.PipProcessView;
import com.talsabex.camera.exit.ExitPrompt;
import com.talsabex.camera.storage.SaveFileUtils;
import com.talsabex.camera.ui.AdjustGPUImageView;
import com.talsabex.camera.ui.AnimationCropImageView;
import com.talsabex.camera.ui.CircleProgressView;
import com.talsabex.camera.utils.AppSettings;
import com.talsabex.camera.utils.DialogUtils;
import com.talsabex.camera.utils.FileUtils;
import com.talsabex.camera.utils.LinkOpener;
import com.talsabex.camera.utils.RecyclableBitmapDrawable;
import com.talsabex.camera.utils.ViewRectUtil;
import com.talsabex.camera.utils.WatermarkUtils;
import com.ygy.mini.photo.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片编辑
 */
public class ImageEditActivity extends AbsMediaEditActivity implements OnClickListener, CollageCoverListener {

	/**
	 * Shared by the save and publish tasks; it is created on the first task and shown again by
	 * later ones. A failed save or publish dismisses it in `onPostExecute`, and a successful save
	 * dismisses it in `finishWithResult`.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Progress dialog for `decryptImage`, built once by `showDecryptDialog`. Its cancel listener
	 * finishes the activity, first opening `ChristmasActivity` in share mode.
	 */
	private ProgressDialog decryptDialog;
	/**
	 * Discard-edits prompt, built on the first call to `confirmExit` and reused afterwards.
	 */
	private AlertDialog exitDialog;
	/**
	 * Post-save notice for share mode; dismissing it runs `LinkOpener.afterShare` and finishes the
	 * activity.
	 */
	private AlertDialog publishHintDialog;
	/**
	 * Parent of all tool panels. `showToolPanel` hides every child before revealing one, and the
	 * seek-bar listener fades the whole container out while the user drags.
	 */
	private ViewGroup toolContainer;
	/**
	 * Row holding the three tabs plus cancel and confirm. `showBottomBar` swaps it with
	 * `bottomInsideBar`, so at most one of the two is visible after a switch.
	 */
	private LinearLayout bottomLayout;
	private ImageView cancelButton;
	private ImageView confirmButton;
	private CheckableImageView adjustTab;
	private CheckableImageView filterTab;
	private CheckableImageView toolTab;
	/**
	 * Circular progress animated from 0 to 100 over 1500 ms when a save starts; the animation runs
	 * on a timer and is not driven by the actual write.
	 */
	private CircleProgressView progressView;
	/**
	 * Badge shown while `AppSettings` still flags the beauty or magazine feature as new; opening
	 * the tool tab or both of those tools hides it.
	 */
	private ImageView vipIcon;
	/**
	 * Inflated from a ViewStub by `createBottomInsideBar` on first need. Callers check it for null
	 * first, except `getSeekBarProgress`, which assumes it already exists.
	 */
	private BottomInsideBarView bottomInsideBar;
	/**
	 * Slide animations cached by their getters and reset on each fetch, so one instance can be
	 * restarted many times.
	 */
	private Animation bottomOutAnim, topInAnim;
	private Animation bottomInAnim, topOutAnim;
	private AlphaAnimation alphaInAnim, alphaOutAnim;
	private FilterBarView filterBar;
	/**
	 * Listener created together with `bottomInsideBar`; it forwards user-driven progress to the
	 * filter, adjust or tilt-shift bar depending on `currentToolId`.
	 */
	private SeekBarListener insideBarListener;
	/**
	 * Tool bars from here down, except `filterBar`, are inflated from ViewStubs by their getters
	 * on first use, so each stays null until its tool has been opened once.
	 */
	private OtherBarView otherBar;
	private AdjustBarView adjustBar;
	private RotateBarView rotateBar;
	private CropBarView cropBar;
	private DoodleBarView doodleBar;
	private EmojiBarView emojiBar;
	private TextBarView textBar;
	private TileShiftBarView tileShiftBar;
	private BeautyBarView beautyBar;
	private MirrorBarView mirrorBar;
	/**
	 * Container that `showPipProcess` refills with a fresh `PipProcessView` each time
	 * picture-in-picture opens; the done and cancel callbacks empty it again.
	 */
	private LinearLayout pipContainer;
	private PipProcessView pipProcessView;
	private TextView title;
	/**
	 * Shown in place of `toolContainer` while the seek bar is dragged, so `title` can display the
	 * live value.
	 */
	private View secondaryPanel;
	private View bottomBg;
	private View mainBg;
	/**
	 * Sticker package to jump to, read from the PACKAGE_NAME extra in sticker mode or
	 * `onNewIntent`; `setCheckedStickerPkgNameNull` clears it.
	 */
	private String stickerPkgName;
	/**
	 * Read from the FUNCTION_ID extra (default 10) in publish and function-edit modes;
	 * `applyLaunchAction` maps it to a tool, and 10 selects the filter tab.
	 */
	private int functionId;
	private PhotoFrameView photoFrameView;
	private FrameBarView frameBar;
	/**
	 * Template index last chosen through `magazineListener`; it is logged when the magazine result
	 * is applied.
	 */
	private int magazineIndex;
	/**
	 * Frame view size computed by `computeFrameSize` to match the bitmap's aspect ratio; the first
	 * frame drawable is scaled to it.
	 */
	private int frameWidth, frameHeight;

	/**
	 * Content area handed to the emoji and text bars as their content view.
	 */
	private RelativeLayout editContainer;
	/**
	 * Shows `currentDrawable` in the tab states and in crop mode. It is also the reference for
	 * watermark placement and for sizing the GPU view.
	 */
	private AnimationCropImageView cropImageView;
	private RotationImageView rotationImageView;
	private ImageView coverImageView;
	private View animatorView;
	private GraffitoView graffitoView;
	/**
	 * GPU preview surface for filter, adjust, tilt-shift and beauty. `initViews` hides it, and it
	 * becomes visible only after the decoded bitmap is set.
	 */
	private AdjustGPUImageView adjustGPUView;
	private CanvasEditEmojiView emojiEditView;
	private CanvasEditTextView textEditView;
	private CollageRelativeLayout collageView;
	private Color_view hairColorView;
	private BigEyesView bigEyesView;
	public StickerManager mStickerManager;
	private TailImageView tailView;
	private LipView lipView;
	/**
	 * Describes the source image (path and rotation degree). It is saved in `onSaveInstanceState`
	 * so `onRestoreInstanceState` can decode the image again.
	 */
	private BitmapBean bitmapBean;
	/**
	 * Holds the committed image. Every tool reads its input from it, and each applied tool
	 * replaces it. Each replacement path sets the new drawable on `cropImageView` before recycling
	 * the old one, so the view never draws a recycled bitmap.
	 */
	private RecyclableBitmapDrawable currentDrawable;
	/**
	 * Candidate drawable that only `bitmapEditListener` consumes: `onConfirm` promotes it to
	 * `currentDrawable`, and `onCancel` recycles it.
	 */
	private RecyclableBitmapDrawable pendingDrawable;
	/**
	 * Read from the `isPrivate` extra. It selects the private decode and encrypted save paths, and
	 * it lets `onStart` and `onStop` run the verification check.
	 */
	private boolean isPrivate;
	/**
	 * True exactly when `watermarkIndex` is non-zero. It decides whether saving stamps a watermark
	 * and whether confirm is usable on an unedited image.
	 */
	private boolean watermarkEnabled;
	private RelativeLayout watermarkLayout;
	private ImageView watermarkImage;
	private View watermarkPanel;
	/**
	 * Set by every applied tool that changes the bitmap. When true, cancel and back ask before
	 * exiting, and the save button stays enabled.
	 */
	private boolean imageEdited;
	/**
	 * Set for ACTION_SEND and ACTION_EDIT launches. Such images ignore the `degree` extra, and
	 * after saving they open `PictureViewActivity` to share.
	 */
	private boolean fromExternalApp;
	/**
	 * The three tab ids (`a03` adjust, `zo` filter, `a04` tool) are resting states. Any other id
	 * means a tool is open with the inside bar showing. It starts on the filter tab.
	 */
	private int currentToolId = R.id.zo;
	/**
	 * Index into both watermark arrays; 0 is the no-watermark entry. A stored index outside 0..7
	 * is replaced by 1, for example 9 becomes 1.
	 */
	private int watermarkIndex;
	/**
	 * Parallel to `watermarkSizes`: one index picks the drawable and the width and height passed
	 * to `WatermarkUtils`, so both arrays must keep the same length (8).
	 */
	private final int[] watermarkResIds = new int[] { R.drawable.no_watermark, R.drawable.water_mark, R.drawable.watermark_1, R.drawable.watermark_2,
			R.drawable.watermark_3, R.drawable.watermark_4, R.drawable.watermark_5, R.drawable.watermark_6 };
	private final int[][] watermarkSizes = new int[][] { { 196, 96 }, { 200, 56 }, { 236, 60 }, { 258, 81 }, { 194, 144 }, { 114, 127 }, { 245, 70 }, { 260, 79 } };
	/**
	 * Mode flags set from the launch action in `onCreate`; they steer the confirm icon, the exit
	 * route and where a saved image goes next.
	 */
	private boolean shareMode = false;
	private boolean pickMode = false;
	private boolean publishMode = false;
	private boolean addStickerMode = false;
	private boolean functionEditMode = false;
	/**
	 * SharedPreferences key holding the watermark index last applied by the user.
	 */
	private final String watermarkPrefKey = "pref_watermark_id";

	/**
	 * Resolves the image URI and launch mode, builds the views, then decodes the bitmap in the
	 * background. Listeners are bound only after decoding succeeds, so controls do nothing until
	 * the image is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		// Without an intent there is no image to edit, so the activity closes at once.
		if (null == intent) {
			finish();
			return;
		}

		isPrivate = intent.getBooleanExtra("isPrivate", false);
		// parse PATH
		Uri imageUri = null;
		// ACTION_SEND carries the image in EXTRA_STREAM; any other launch, or a send without that
		// extra, falls back to the intent's data URI.
		String action = intent.getAction();
		if (action != null && Intent.ACTION_SEND.equals(action)) {
			Bundle extras = intent.getExtras();
			if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
				imageUri = extras.getParcelable(Intent.EXTRA_STREAM);
			}
		}

		if (null == imageUri) {
			imageUri = intent.getData();
		}

		if (null == imageUri) {
			finish();
			return;
		}

		// The if-else chain sets at most one mode per launch. For example,
		// `IAMGE_EDIT_AND_PUBLISH` sets `publishMode` and reads FUNCTION_ID, defaulting to 10.
		if (action != null) {
			if (action.equals(Intent.ACTION_SEND)) {
				EventLogger.logCustomEvent("custom_others_share");
				fromExternalApp = true;
			} else if (action.equals(Intent.ACTION_EDIT)) {
				EventLogger.logCustomEvent("custom_others_edit");
				fromExternalApp = true;
			} else if (action.equals("com.talsabex.camera.action.IAMGE_EDIT_AND_SHARE")) {
				shareMode = true;
			} else if (action.equals("com.talsabex.camera.action.IAMGE_EDIT_AND_PUBLISH")) {
				publishMode = true;
				functionId = intent.getIntExtra("com.jb.zcamera.extra.FUNCTION_ID", 10);
			} else if (action.equals("com.talsabex.camera.action.PICK_TO_EDIT")) {
				pickMode = true;
			} else if (action.equals("com.talsabex.camera.action.PICK_TO_ADD_STICKER_EDIT")) {
				addStickerMode = true;
				stickerPkgName = intent.getStringExtra("com.jb.zcamera.extra.PACKAGE_NAME");
			} else if (action.equals("com.talsabex.camera.action.PICK_TO_FUNCTION_EDIT")) {
				functionEditMode = true;
				functionId = intent.getIntExtra("com.jb.zcamera.extra.FUNCTION_ID", 10);
			}
		}

		try {
			if (fromExternalApp) {
				bitmapBean = ImageUtils.getBitmapBean(this, imageUri);
			} else {
				// For launches from inside the app, the caller's `degree` extra (default 0)
				// overrides the rotation that `getBitmapBean` found.
				bitmapBean = ImageUtils.getBitmapBean(this, imageUri);
				if (bitmapBean != null) {
					bitmapBean.mDegree = intent.getIntExtra("degree", 0);
				}
			}
			if (bitmapBean == null) {
				finish();
				return;
			}
			String path = bitmapBean.mPath;
			// For private images the check runs on the path resolved by
			// `ImageUtils.getPrivatePath`. The result later forces the watermark off by default
			// and wraps the saved file name.
			isFileNameNeeded = FileUtils.isFileNameNeeded(isPrivate ? ImageUtils.getPrivatePath(this, imageUri) : path);
			// The layout must be set before `initViews`, because `initViews` looks up every view
			// in it.
			setContentView(R.layout.ep);

			initViews();

			// Decoding can be slow and memory heavy, so it runs on a worker thread;
			// `onPostExecute` then continues the setup on the UI thread.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					if (isPrivate) {
						currentDrawable = new RecyclableBitmapDrawable(getResources(), ImageUtils.decodePrivateBitmap(bitmapBean));
					} else {
						currentDrawable = new RecyclableBitmapDrawable(getResources(), ImageUtils.decodeBitmap(bitmapBean));
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);

					// A missing drawable or bitmap means decoding failed, so the user sees a toast
					// and the activity finishes.
					if (currentDrawable == null || currentDrawable.getBitmap() == null || null == cropImageView) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.kn), Toast.LENGTH_SHORT).show();
						finish();
						return;
					}

					// The GPU view is sized from screen dimensions first. The rest is posted so
					// the new layout params apply before the image and listeners are attached.
					adjustGPUView.setScaleType(ScaleType.CENTER_INSIDE);
					fitGPUViewToCrop();
					adjustGPUView.post(new Runnable() {

						@Override
						public void run() {
							cropImageView.setImageDrawable(currentDrawable);
							adjustGPUView.setImage(currentDrawable.getBitmap());
							adjustGPUView.setVisibility(View.VISIBLE);
							bindListeners();
						}
					});
				};

			} .execute(new Void[0]);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		// Resetting to the filter tab here keeps a restored or new layout consistent with the
		// checked-tab state set in `onRestoreInstanceState`.
		currentToolId = R.id.zo;
		editContainer = (RelativeLayout) findViewById(R.id.g5);
		bottomBg = findViewById(R.id.yv);
		mainBg = findViewById(R.id.z7);
		toolContainer = (ViewGroup) findViewById(R.id.za);
		cropImageView = (AnimationCropImageView) findViewById(R.id.hy);
		rotationImageView = (RotationImageView) findViewById(R.id.a07);
		coverImageView = (ImageView) findViewById(R.id.a06);
		animatorView = findViewById(R.id.hz);
		graffitoView = (GraffitoView) findViewById(R.id.a09);
		textEditView = (CanvasEditTextView) findViewById(R.id.a08);
		emojiEditView = (CanvasEditEmojiView) findViewById(R.id.ii);
		adjustGPUView = (AdjustGPUImageView) findViewById(R.id.hx);
		adjustGPUView.setVisibility(View.GONE);
		collageView = (CollageRelativeLayout) findViewById(R.id.a0_);
		hairColorView = (Color_view) findViewById(R.id.a0a);
		bigEyesView = (BigEyesView) findViewById(R.id.a0d);
		tailView = (TailImageView) findViewById(R.id.a0e);
		lipView = (LipView) findViewById(R.id.a0f);
		photoFrameView = (PhotoFrameView) findViewById(R.id.a0b);
		magazineView = (EditMagazineCollageRelativeLayout) findViewById(R.id.a0c);
		guideView = (RelativeLayout) findViewById(R.id.a0z);
		// The tap-to-dismiss handler is attached only while `AppSettings` says the beauty guide
		// should still be shown.
		if (AppSettings.needShowBeautyGuide()) {
			guideView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissGuideView();
				}
			});
		}
		filterBar = (FilterBarView) findViewById(R.id.a0j);
		bottomLayout = (LinearLayout) findViewById(R.id.yw);
		cancelButton = (ImageView) findViewById(R.id.yx);
		confirmButton = (ImageView) findViewById(R.id.i2);
		progressView = (CircleProgressView) findViewById(R.id.i3);
		adjustTab = (CheckableImageView) findViewById(R.id.a03);
		filterTab = (CheckableImageView) findViewById(R.id.zo);
		toolTab = (CheckableImageView) findViewById(R.id.a04);
		vipIcon = (ImageView) findViewById(R.id.a05);
		secondaryPanel = findViewById(R.id.sm);
		title = (TextView) findViewById(R.id.a0i);
		magazineProgress = (ProgressBar) findViewById(R.id.z_);
		// A watermark is off by default when a file name is needed; otherwise the last applied
		// index is used, defaulting to 1 on first run.
		if (isFileNameNeeded == true) {
			watermarkIndex = 0;
		} else {
			watermarkIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt(watermarkPrefKey, 1);
		}
		if (watermarkIndex > watermarkResIds.length - 1 || watermarkIndex < 0) {
			watermarkIndex = 1;
		}
		if (watermarkIndex == 0) {
			watermarkEnabled = false;
		} else {
			watermarkEnabled = true;
		}
		// Applied before any edit, so an image opened with a watermark active can be saved right
		// away.
		setConfirmButtonState(watermarkEnabled);
		pipContainer = (LinearLayout) findViewById(R.id.a0x);

		initWatermarkView();

		// Handler used by `finishWithResult` to delay finishing while the share manager is not
		// ready.
		uiHandler = new Handler();

		// Magazine templates are taken from template map key 1; `magazineListener` indexes into
		// this list.
		templetList = CollageTempletMap.TEMPLETS.get(1);
		// Run last because `onThemeChanged` dereferences the tabs and the cancel button without
		// null checks.
		onThemeChanged();
	}

	/**
	 * Called only after the bitmap has decoded. `filterBar.setBaseBitmap` and the watermark layout
	 * need `currentDrawable`, and `applyLaunchAction` must run after everything else is wired.
	 */
	private void bindListeners() {
		watermarkLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		adjustTab.setOnClickListener(this);
		filterTab.setOnClickListener(this);
		toolTab.setOnClickListener(this);
		// Touches on the GPU view go to the filter or beauty bar and are consumed. In any other
		// state the listener returns false, so the event is not handled here.
		adjustGPUView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (currentToolId == R.id.zo) {
					if (filterBar != null) {
						filterBar.dealOnTouch(v, event);
					}
				} else if (currentToolId == R.id.a86) {
					if (beautyBar != null) {
						beautyBar.dealOnTouch(v, event);
					}
				} else {
					return false;
				}
				return true;
			}
		});
		// Posted so the crop view has laid out the new drawable before the watermark is placed
		// over it. The visibility is set first so later `updateWatermarkPosition` calls pass their
		// visible check.
		cropImageView.post(new Runnable() {
			@Override
			public void run() {
				watermarkLayout.setVisibility(View.VISIBLE);
				if (currentDrawable != null && watermarkLayout != null) {
					RectF showArea = ViewRectUtil.getViewRect((View) cropImageView.getParent());
					RectF drawableArea = getDrawableRect(cropImageView);
					layoutWatermark(showArea, drawableArea);
				}
			}
		});

		// The sticker manager is created here, so `getLoadEmojiFinish` returns false until this
		// point.
		mStickerManager = new StickerManager(this);
		mStickerManager.setOnLoadListener(new StickerPanelListener() {

			@Override
			public void onLoadFinished() {
				if (emojiBar != null) {
					emojiBar.dismissWaitingDailog();
				}
			}
		});

		filterBar.setBaseBitmap(currentDrawable.getBitmap());

		// Selecting the tool tab first sets the tab check states, then the sticker tool opens. The
		// package tab is chosen immediately only if stickers have finished loading.
		if (addStickerMode && !TextUtils.isEmpty(stickerPkgName)) {
			selectTool(R.id.a04);
			selectTool(R.id.a85);
			if (getLoadEmojiFinish()) {
				emojiBar.dealSelectEmojiTab(stickerPkgName, true);
			}
		}

		applyLaunchAction();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("com.talsabex.camera.action.PICK_TO_ADD_STICKER_EDIT")) {
					addStickerMode = true;
					stickerPkgName = intent.getStringExtra("com.jb.zcamera.extra.PACKAGE_NAME");
					if (!TextUtils.isEmpty(stickerPkgName)) {
						if (currentToolId != R.id.a85) {
							if (currentToolId == R.id.zo) {
								cancelCurrentTool();
							}
							selectTool(R.id.a04);
							selectTool(R.id.a85);
						}
						if (getLoadEmojiFinish() && emojiBar != null) {
							emojiBar.dealSelectEmojiTab(stickerPkgName, true);

						}
					}
				}
			}
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the source description and the private flag are saved, so unapplied tool state and
		// applied edits are lost. On restore the original image is decoded again.
		super.onSaveInstanceState(outState);
		outState.putParcelable("bean", bitmapBean);
		outState.putBoolean("isPrivate", isPrivate);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Decodes the image again on the UI thread and returns the screen to the filter tab. An
		// OutOfMemoryError leaves `currentDrawable` unchanged, so the check below finishes only if
		// it is still null or has no bitmap.
		super.onRestoreInstanceState(savedInstanceState);

		currentToolId = R.id.zo;
		bitmapBean = savedInstanceState.getParcelable("bean");
		isPrivate = savedInstanceState.getBoolean("isPrivate", false);
		if (bitmapBean == null) {
			finish();
			return;
		}
		try {
			if (isPrivate) {
				currentDrawable = new RecyclableBitmapDrawable(getResources(), ImageUtils.decodePrivateBitmap(bitmapBean));
			} else {
				currentDrawable = new RecyclableBitmapDrawable(getResources(), ImageUtils.decodeBitmap(bitmapBean));
			}
		} catch (OutOfMemoryError e) {
		}

		if (currentDrawable == null || currentDrawable.getBitmap() == null) {
			finish();
			return;
		}

		cropImageView.setImageDrawable(currentDrawable);
		adjustTab.setChecked(false);
		filterTab.setChecked(true);
		toolTab.setChecked(false);
		setConfirmEnable(true);
		showToolView(currentToolId);
		showToolPanel(currentToolId);
		refreshEditedImage();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (vipIcon != null) {
			if (AppSettings.isMagazineNew() || AppSettings.isBeautyNew()) {
				vipIcon.setVisibility(View.VISIBLE);
			} else {
				vipIcon.setVisibility(View.GONE);
			}
		}
		if (isPrivate) {
			if (PrivateModeHelper.needVerify) {
				PrivateModeHelper.showVerify(this);
			}
		}
	}

	@Override
	protected void onStop() {
		// Leaving the app, rather than moving to another screen of it, sets `needVerify`, so
		// `onStart` demands verification when the user returns.
		super.onStop();
		if (isPrivate) {
			if (!LinkOpener.isAppForeground(this)) {
				PrivateModeHelper.needVerify = true;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventLogger.logPageShow("3");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (pipProcessView != null && pipProcessView.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		if (emojiBar != null && emojiBar.onSVipDialogActivityResult(requestCode, resultCode, data)) {
			return;
		}
		if (requestCode == 1006) {
			// With result 123 and an `extra_name` extra, the filter tab is opened (an open sticker
			// tool is cancelled first) and the filter bar handles the result. Every other 1006
			// result only refreshes the filter list.
			if (resultCode == 123) {
				if (data.getStringExtra("extra_name") != null) {
					if (currentToolId != R.id.zo) {
						if (currentToolId == R.id.a85) {
							cancelCurrentTool();
						}
						selectTool(R.id.zo);
					}
					if(filterBar != null){
						filterBar.onActivityResult(requestCode,resultCode,data);
					}
				} else {
					filterBar.onRefreshActivityResult(requestCode, resultCode, data);
				}

			} else {
				filterBar.onRefreshActivityResult(requestCode, resultCode, data);
			}
			// Any 1006 result also reloads sticker data, so the sticker panel reflects what the
			// other screen changed.
			if (mStickerManager != null) {
				mStickerManager.refresh();
			}
			if (emojiBar != null) {
				emojiBar.checkEmojiData();
			}
		} else if(requestCode == 1009){
			if(emojiBar != null){
			emojiBar.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == 1007) {
			if (data != null) {
				// A `fail_entrance` of 1008 is the only case that produces the toast.
				int failEntrance = data.getIntExtra("fail_entrance", 0);
				if (failEntrance == 1008) {
					Toast.makeText(this, R.string.uf, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * The first call builds the dialog and its cancel behaviour; later calls re-show the cached
	 * instance.
	 */
	private void showDecryptDialog() {
		if (decryptDialog == null) {
			decryptDialog = DialogUtils.showProgressDialog(this, true, false);
			decryptDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if (!isFinishing()) {
						if (shareMode) {
							Intent intent = new Intent(ImageEditActivity.this, ChristmasActivity.class);
							startActivity(intent);
						}
						finish();
					}
				}
			});
		} else {
			decryptDialog.show();
		}
	}

	private void dismissDecryptDialog() {
		if (decryptDialog != null && decryptDialog.isShowing()) {
			decryptDialog.dismiss();
		}
	}

	/**
	 * Decrypts a private image to a file for sharing. A null URI reports null to the callback
	 * straight away; otherwise work runs on the thread pool behind a non-cancellable dialog, and
	 * the callback receives whatever file `EncryptedImageSaver` returns.
	 */
	public void decryptImage(final Uri uri, final ShareImageCallback shareCallback, final boolean fileNameNeeded) {
		if (uri == null) {
			if (shareCallback != null) {
				shareCallback.onResult(null);
			}
		} else {
			new AsyncTask<Void, Integer, File>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showDecryptDialog();
					decryptDialog.setCancelable(false);
				}

				@Override
				protected File doInBackground(Void... params) {
					return EncryptedImageSaver.decryptToFile(ImageEditActivity.this, uri, fileNameNeeded);
				}

				@Override
				protected void onPostExecute(File result) {
					super.onPostExecute(result);
					dismissDecryptDialog();
					if (shareCallback != null) {
						shareCallback.onResult(result);
					}

				}
			} .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.yx) {
			if (imageEdited) {
				confirmExit();
			} else {
				if (shareMode) {
					Intent intent = new Intent(this, ChristmasActivity.class);
					startActivity(intent);
				}
				finish();
			}
		} else if (id == R.id.i2) {
			// Nothing is saved for an untouched image without a watermark, except in publish mode,
			// where publishing the unchanged image is allowed.
			if (!imageEdited && !watermarkEnabled && !publishMode) {
				return;
			}
			if (currentDrawable != null) {
				// Disabled to block a second save while the task runs.
				confirmButton.setEnabled(false);
				String path = SaveFileUtils.getSaveDir();
				String temp = Long.toString(System.currentTimeMillis());
				if (watermarkEnabled) {
					EventLogger.logCustomEventWithParam("custom_edit_save_watermark", "1");
					EventLogger.logCustomEventWithParam("custom_save_watermark_name", "" + watermarkIndex);
				} else {
					EventLogger.logCustomEventWithParam("custom_edit_save_watermark", "0");
				}
				// The share manager is prepared only for a plain save; `finishWithResult` later
				// waits on its `isReady` flag.
				if (!publishMode && !shareMode) {
					ShareImageManager.getInstance().prepare(this, false);
				}

				if (publishMode) {
					createPublishTask().execute(new String[0]);
				} else if (isPrivate) {
					createSaveTask().execute(path, temp);
				} else {
					String imageName = "zcamera-" + ImageUtils.formatDate(System.currentTimeMillis()) + ".jpg";
					if (isFileNameNeeded == true) {
						imageName = FileUtils.buildFileName(imageName);
					}
					createSaveTask().execute(path, imageName);
				}
				EventLogger.logClick("lib_cli_save");
			}
		} else if (id == R.id.i1) {
			cancelCurrentTool();
		} else if (id == R.id.rl) {
			applyCurrentTool();
		} else if (id == R.id.a0g) {
			EventLogger.logClick("lib_cli_watermark");
			// Opens the watermark tool once; tapping again while it is open does nothing. With no
			// watermark chosen, a default image is shown so the user can see where it will go.
			if (currentToolId != R.id.a0h) {
				currentToolId = R.id.a0h;
				showToolPanel(R.id.a0h);
				setConfirmEnable(true);
				showInsideBottomBarWithName(R.string.m7);
				if (watermarkIndex == 0) {
					watermarkImage.setImageResource(R.drawable.watermark_default);
				}
				updateWatermarkPosition();
			}
		} else {
			selectTool(id);
		}
	}

	/**
	 * Undoes the open tool's preview, then returns to a resting state. The beauty bar can veto the
	 * cancel, keeping the tool open. Frame, magazine, mirror and the watermark tool do not call
	 * `bitmapEditListener.onCancel`.
	 */
	private void cancelCurrentTool() {
		if (currentToolId == R.id.a03) {
			getAdjustBar().cancelFilter();
			bitmapEditListener.onCancel();
		} else if (currentToolId == R.id.zo) {
			filterBar.reset();
			bitmapEditListener.onCancel();
		} else if (currentToolId == R.id.a84) {
			bitmapEditListener.onCancel();
		} else if (currentToolId == R.id.zm) {
			if (rotateBar != null) {
				rotateBar.restore();
			}
			bitmapEditListener.onCancel();
		} else if (currentToolId == R.id.a85) {
			if(emojiBar != null && emojiBar.getEmojiPanelButNotInit() != null){
				emojiBar.setEmojiPanelVisible(false, false);
				emojiBar.restore(true);
			}
			emojiEditView.reset();
			bitmapEditListener.onCancel();
		} else if (currentToolId == R.id.a88) {
			graffitoView.reset();
			bitmapEditListener.onCancel();
		} else if (currentToolId == R.id.a89) {
			getTileShiftBar().cancel();
			bitmapEditListener.onCancel();
			EventLogger.logClick("lib_tt_cancel");
		} else if (currentToolId == R.id.a8_) {
			textEditView.reset();
			bitmapEditListener.onCancel();
		} else if (currentToolId == R.id.a8b) {
			if (null != frameBar) {
				frameBar.onDestory(false);
			}

		} else if (currentToolId == R.id.a8c) {
			if (null != magazineTempletBar) {
				magazineTempletBar.onDestory(false);
			}

		} else if (currentToolId == R.id.a86) {
			if (!beautyBar.onCancelClick()) {
				return;
			}
			syncEditViewSize();
			bitmapEditListener.onCancel();
		} else if (currentToolId == R.id.a0h) {
			// After a watermark has been applied this session, cancel returns to the saved
			// preference. Before that, it recomputes the launch default, including 0 when a file
			// name is needed.
			if (watermarkChanged == true) {
				watermarkIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt(watermarkPrefKey, 1);
			} else {
				if (isFileNameNeeded == true) {
					watermarkIndex = 0;
				} else {
					watermarkIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt(watermarkPrefKey, 1);
				}
			}
			if (watermarkIndex > watermarkResIds.length - 1 || watermarkIndex < 0) {
				watermarkIndex = 1;
			}
			if (watermarkIndex == 0) {
				watermarkEnabled = false;
				watermarkImage.setImageResource(R.drawable.add_watermark_selector);
			} else {
				watermarkEnabled = true;
				watermarkImage.setImageResource(watermarkResIds[watermarkIndex]);
			}
			updateWatermarkPosition();
		} else if (currentToolId == R.id.zn) {
			mirrorBar.reset();
		} else {
			bitmapEditListener.onCancel();
		}

		int previousToolId = currentToolId;
		// The tabs stay put. The watermark tool returns to whichever tab is checked, and any other
		// tool returns to the tool tab; cancelling crop, for example, lands on `a04` and shows the
		// tool list.
		if (currentToolId != R.id.a03 && currentToolId != R.id.zo) {
			if (currentToolId == R.id.a0h) {
				if (adjustTab.isChecked()) {
					currentToolId = R.id.a03;
				} else if (filterTab.isChecked()) {
					currentToolId = R.id.zo;
				} else if (toolTab.isChecked()) {
					currentToolId = R.id.a04;
				}
			} else {
				currentToolId = R.id.a04;
			}
		}

		// The previous id is kept because `currentToolId` has already moved to a tab, and the
		// picture-in-picture view still needs to be told about the cancel.
		if (previousToolId == R.id.a8a && pipProcessView != null) {
			pipProcessView.onCancel();
		}

		showToolView(currentToolId);
		showToolPanel(currentToolId);
		showBottomBar(true, 1);
		// Save stays enabled if anything has been applied or a watermark is active.
		if (imageEdited || watermarkEnabled) {
			setConfirmButtonState(true);
		} else {
			setConfirmButtonState(false);
		}
	}

	/**
	 * Commits the open tool into `currentDrawable`. Each branch fetches the tool's bitmap; if the
	 * bitmap is new, it is wrapped, shown in `cropImageView`, the old drawable is recycled, and
	 * the new one is stored. Otherwise the current drawable is re-shown. The tool then resets and
	 * the screen returns to a tab.
	 */
	private void applyCurrentTool() {
		if (currentToolId == R.id.a03) {
			// The adjust result is read before `cancelFilter` and `clearImage` discard the GPU
			// state it comes from.
			Bitmap bitmap = adjustGPUView.getCurrentBitmap();
			getAdjustBar().cancelFilter();
			adjustGPUView.getGPUImage().clearImage();

			if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
				RecyclableBitmapDrawable newDrawable = new RecyclableBitmapDrawable(getResources(), bitmap);
				cropImageView.setImageDrawable(newDrawable);
				if (currentDrawable != null) {
					currentDrawable.recycle();
				}
				currentDrawable = newDrawable;
			} else {
				cropImageView.setImageDrawable(currentDrawable);
			}
			imageEdited = true;
		} else if (currentToolId == R.id.zo) {
			// Renders the selected filter at full resolution from the committed bitmap. The filter
			// bar is then rebased on the new bitmap so its thumbnails and later filters start from
			// it.
			Bitmap bitmap = adjustGPUView.getCurrentBitmap(currentDrawable.getBitmap(), filterBar.newCurrentFilter());
			adjustGPUView.getGPUImage().clearImage();
			if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
				RecyclableBitmapDrawable newDrawable = new RecyclableBitmapDrawable(getResources(), bitmap);
				cropImageView.setImageDrawable(newDrawable);
				if (currentDrawable != null) {
					currentDrawable.recycle();
				}
				currentDrawable = newDrawable;
			} else {
				cropImageView.setImageDrawable(currentDrawable);
			}
			filterBar.reset();
			Bitmap baseBitmap = filterBar.getBaseBitmap();
			if (baseBitmap == null || baseBitmap != currentDrawable.getBitmap()) {
				filterBar.setBaseBitmap(currentDrawable.getBitmap());
			}
			imageEdited = true;
			EventLogger.logClickWithParam("lib_cli_filter_save", getCurrentFilterName());
		} else if (currentToolId == R.id.a84) {
			syncEditViewSize();
			Bitmap bitmap = cropImageView.getCroppedImage();
			if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
				// The cropped bitmap is passed through `normalizeBitmap` before it becomes the
				// committed image.
				bitmap = ImageUtils.normalizeBitmap(bitmap);
				RecyclableBitmapDrawable newDrawable = new RecyclableBitmapDrawable(getResources(), bitmap);
				cropImageView.setImageDrawable(newDrawable);
				if (currentDrawable != null) {
					currentDrawable.recycle();
				}
				currentDrawable = newDrawable;
			} else {
				cropImageView.setImageDrawable(currentDrawable);
			}
			imageEdited = true;
		} else if (currentToolId == R.id.zm) {
			syncEditViewSize();
			Bitmap bitmap = rotationImageView.getCurrentBitmap();
			if (rotateBar != null) {
				rotateBar.restore();
			}
			if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
				RecyclableBitmapDrawable newDrawable = new RecyclableBitmapDrawable(getResources(), bitmap);
				cropImageView.setImageDrawable(newDrawable);
				// The rotation view also receives the new drawable so it does not keep showing the
				// recycled one.
				rotationImageView.setImageDrawable(newDrawable);
				if (currentDrawable != null) {
					currentDrawable.recycle();
				}
				currentDrawable = newDrawable;
			} else {
				cropImageView.setImageDrawable(currentDrawable);
			}
			imageEdited = true;
		} else if (currentToolId == R.id.a85) {
			if(emojiBar != null && emojiBar.getEmojiPanelButNotInit() != null){
				emojiBar.setEmojiPanelVisible(false, false);
				emojiBar.restore(true);
			}
			// Stickers are merged only when the emoji bar reports something to save; otherwise the
			// overlay is simply cleared.
			if (emojiBar != null && emojiBar.getEmojiIsNeedSave()) {
				Bitmap bitmap = emojiEditView.getDstBitmap();
				emojiEditView.reset();
				if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
					RecyclableBitmapDrawable newDrawable = new RecyclableBitmapDrawable(getResources(), bitmap);
					cropImageView.setImageDrawable(newDrawable);
					emojiEditView.setImageBitmap(bitmap);
					if (currentDrawable != null) {
						currentDrawable.recycle();
					}
					currentDrawable = newDrawable;
				} else {
					cropImageView.setImageDrawable(currentDrawable);
				}
				imageEdited = true;
			} else {
				emojiEditView.reset();
			}
		} else if (currentToolId == R.id.a88) {
			Bitmap bitmap = graffitoView.getContentBitmap();
			if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
				RecyclableBitmapDrawable newDrawable = new RecyclableBitmapDrawable(getResources(), bitmap);
				cropImageView.setImageDrawable(newDrawable);
				if (currentDrawable != null) {
					currentDrawable.recycle();
				}
				currentDrawable = newDrawable;
			} else {
				cropImageView.setImageDrawable(currentDrawable);
			}
			graffitoView.reset();
			imageEdited = true;
		} else if (currentToolId == R.id.a89) {
			Bitmap bitmap = adjustGPUView.getCurrentBitmap();
			if (adjustGPUView.isSelectiveBlurEnable()) {
				EventLogger.logClick("lib_tt_radial");
			} else if (adjustGPUView.isTiltShiftEnable()) {
				EventLogger.logClick("lib_tt_linear");
			}
			adjustGPUView.getGPUImage().clearImage();

			if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
				RecyclableBitmapDrawable newDrawable = new RecyclableBitmapDrawable(getResources(), bitmap);
				cropImageView.setImageDrawable(newDrawable);
				if (currentDrawable != null) {
					currentDrawable.recycle();
				}
				currentDrawable = newDrawable;
			} else {
				cropImageView.setImageDrawable(currentDrawable);
			}
			getTileShiftBar().cancel();
			imageEdited = true;
		} else if (currentToolId == R.id.a8_) {
			if (textBar != null && textBar.getTextIsNeedSave()) {
				Bitmap bitmap = textEditView.getDstBitmap();
				textEditView.reset();
				if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
					RecyclableBitmapDrawable newDrawable = new RecyclableBitmapDrawable(getResources(), bitmap);
					cropImageView.setImageDrawable(newDrawable);
					textEditView.setImageBitmap(bitmap);
					if (currentDrawable != null) {
						currentDrawable.recycle();
					}
					currentDrawable = newDrawable;
				} else {
					cropImageView.setImageDrawable(currentDrawable);
				}
				imageEdited = true;
			} else {
				textEditView.reset();
			}
		} else if (currentToolId == R.id.a0h) {
			if (watermarkIndex == 0) {
				watermarkImage.setImageResource(R.drawable.add_watermark_selector);
			} else {
				watermarkImage.setImageResource(watermarkResIds[watermarkIndex]);
			}
			updateWatermarkPosition();

			// `commit` writes the preference synchronously. `watermarkChanged` makes later cancels
			// restore this stored value instead of the launch default.
			Editor editor = PreferenceManager.getDefaultSharedPreferences(ImageEditActivity.this).edit();
			editor.putInt(watermarkPrefKey, watermarkIndex);
			editor.commit();
			watermarkChanged = true;
		} else if (currentToolId == R.id.a86) {
			// The beauty bar may refuse the confirm, in which case the tool stays open and nothing
			// is committed.
			if (!beautyBar.onConfirmClick()) {
				return;
			}
			Bitmap bitmap = beautyBar.getCurrentBitmap();
			if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
				RecyclableBitmapDrawable newDrawable = new RecyclableBitmapDrawable(getResources(), bitmap);
				cropImageView.setImageDrawable(newDrawable);
				if (currentDrawable != null) {
					currentDrawable.recycle();
				}
				currentDrawable = newDrawable;
			} else {
				cropImageView.setImageDrawable(currentDrawable);
			}
			beautyBar.reset();
			imageEdited = true;
		} else if (currentToolId == R.id.zn) {
			syncEditViewSize();
			Bitmap bitmap = collageView.getCollageBitmap();
			if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
				RecyclableBitmapDrawable newDrawable = new RecyclableBitmapDrawable(getResources(), bitmap);
				cropImageView.setImageDrawable(newDrawable);
				if (currentDrawable != null) {
					currentDrawable.recycle();
				}
				currentDrawable = newDrawable;
			} else {
				cropImageView.setImageDrawable(currentDrawable);
			}
			mirrorBar.reset();
			imageEdited = true;
		} else if (currentToolId == R.id.a8a) {
			// Picture-in-picture does not return a bitmap here; the finished image arrives later
			// through `onProcessDone` in `showPipProcess`.
			pipProcessView.onSave();
		} else if (currentToolId == R.id.a8b) {
			// The frame is applied only once its bar exists, meaning the frame tool was opened;
			// the scaled `frameDrawable` is drawn over the photo.
			if (null != frameBar) {
				Bitmap bitmap = photoFrameView.getDestBitmap(frameDrawable);
				photoFrameView.reset();
				if (null != frameBar) {
					frameBar.onDestory(false);
				}
				if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
					RecyclableBitmapDrawable newDrawable = new RecyclableBitmapDrawable(getResources(), bitmap);
					cropImageView.setImageDrawable(newDrawable);
					if (currentDrawable != null) {
						currentDrawable.recycle();
					}
					currentDrawable = newDrawable;
				} else {
					cropImageView.setImageDrawable(currentDrawable);
				}
				imageEdited = true;
				EventLogger.logClick("lib_save_cli_frame");
			}
		} else if (currentToolId == R.id.a8c) {
			syncEditViewSize();
			if (null != magazineView) {
				Bitmap bitmap = magazineView.getCollageBitmap();
				if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
					RecyclableBitmapDrawable newDrawable = new RecyclableBitmapDrawable(getResources(), bitmap);
					cropImageView.setImageDrawable(newDrawable);
					if (currentDrawable != null) {
						currentDrawable.recycle();
					}
					currentDrawable = newDrawable;
				} else {
					cropImageView.setImageDrawable(currentDrawable);
				}
				if (null != magazineTempletBar) {
					magazineTempletBar.onDestory(false);
				}
				imageEdited = true;
				EventLogger.logClick("lib_save_cli_magazine");
				EventLogger.logCustomEventWithParam("edit_cli_magazine_confirm",magazineIndex+"");
			}

		} else {
			bitmapEditListener.onConfirm();
		}

		// Applies the same return-to-tab rule as `cancelCurrentTool`, so adjust and filter stay on
		// their tab after applying.
		if (currentToolId != R.id.a03 && currentToolId != R.id.zo) {
			if (currentToolId == R.id.a0h) {
				if (adjustTab.isChecked()) {
					currentToolId = R.id.a03;
				} else if (filterTab.isChecked()) {
					currentToolId = R.id.zo;
				} else if (toolTab.isChecked()) {
					currentToolId = R.id.a04;
				}
			} else {
				currentToolId = R.id.a04;
			}
		}

		// `refreshEditedImage` runs before `showToolView`, so the surface that becomes visible
		// already holds the new bitmap.
		showToolPanel(currentToolId);
		refreshEditedImage();
		showToolView(currentToolId);
		showBottomBar(true, 1);
		if (imageEdited || watermarkEnabled) {
			setConfirmButtonState(true);
		} else {
			setConfirmButtonState(false);
		}
	}

	/**
	 * Reselecting the current id does nothing. The three tabs only switch panels and check states;
	 * any other id opens a tool with the inside bar, and its surface is shown and loaded with the
	 * current image.
	 */
	private void selectTool(int viewId) {
		if (currentToolId != viewId) {
			currentToolId = viewId;
			if (currentToolId == R.id.a03) {
				EventLogger.logClick("lib_cli_adjust");
				showToolPanel(currentToolId);
				adjustTab.setChecked(true);
				filterTab.setChecked(false);
				toolTab.setChecked(false);
				setConfirmEnable(true);
			} else if (currentToolId == R.id.zo) {
				EventLogger.logClick("lib_cli_filter");
				showToolPanel(currentToolId);
				adjustTab.setChecked(false);
				filterTab.setChecked(true);
				toolTab.setChecked(false);
				setConfirmEnable(true);
				// The filter bar is rebased when another tool has replaced the committed bitmap
				// since the bar last saw it.
				Bitmap baseBitmap = filterBar.getBaseBitmap();
				if (baseBitmap == null || baseBitmap != currentDrawable.getBitmap()) {
					filterBar.setBaseBitmap(currentDrawable.getBitmap());
				}
			} else if (currentToolId == R.id.a04) {
				EventLogger.logClick("lib_cli_others");
				showToolPanel(currentToolId);
				adjustTab.setChecked(false);
				filterTab.setChecked(false);
				toolTab.setChecked(true);
				setConfirmEnable(true);

				if (vipIcon != null) {
					vipIcon.setVisibility(View.GONE);
				}
			} else {
				if (currentToolId == R.id.a84) {
					EventLogger.logClick("lib_cli_cut");
					showInsideBottomBarWithName(R.string.kc);
					setConfirmEnable(true);
				} else if (currentToolId == R.id.zm) {
					EventLogger.logClick("lib_cli_spin");
					showInsideBottomBarWithName(R.string.kr);
					// Rotate, sticker, doodle, text and beauty open with the inside confirm
					// disabled; crop, tilt-shift, mirror, picture-in-picture, frame and magazine
					// open with it enabled.
					setConfirmEnable(false);
				} else if (currentToolId == R.id.a85) {
					EventLogger.logClick("lib_cli_emoji");
					showInsideBottomBarWithName(R.string.ku);
					setConfirmEnable(false);
				} else if (currentToolId == R.id.a88) {
					EventLogger.logClick("lib_cli_doodle");
					showInsideBottomBarWithName(R.string.ke);
					setConfirmEnable(false);
				} else if (currentToolId == R.id.a89) {
					EventLogger.logClick("lib_cli_tiltshift");
					showInsideBottomBarWithName(R.string.k4);
					setConfirmEnable(true);
				} else if (currentToolId == R.id.a8_) {
					EventLogger.logClick("lib_cli_addtext");
					showInsideBottomBarWithName(R.string.kz);
					setConfirmEnable(false);
				} else if (currentToolId == R.id.a86) {
					EventLogger.logClick("lib_cli_beauty");
					showInsideBottomBarWithName(R.string.ka);
					setConfirmEnable(false);
					// Opening beauty or magazine clears that feature's new flag and stops its
					// highlight; the badge hides once neither feature is flagged.
					if (otherBar != null && AppSettings.isBeautyNew()) {
						AppSettings.setBeautyNew(false);
						otherBar.stopBeautyAnimation();
					}
					if (!AppSettings.isMagazineNew() && !AppSettings.isBeautyNew()) {
						if(vipIcon!=null){
							vipIcon.setVisibility(View.GONE);
						}
					}
				} else if (currentToolId == R.id.zn) {
					EventLogger.logClick("lib_cli_mirror");
					showInsideBottomBarWithName(R.string.kp);
					setConfirmEnable(true);
					if (mirrorBar != null) {
						if (mirrorBar.getBaseBitmap() != currentDrawable.getBitmap()) {
							mirrorBar.setBaseBitmap(currentDrawable.getBitmap());
						}
					}
				} else if (currentToolId == R.id.a8a) {
					EventLogger.logClick("lib_cli_pip");
					showInsideBottomBarWithName(R.string.kq);
					setConfirmEnable(true);
				} else if (currentToolId == R.id.a8b) {
					EventLogger.logClick("lib_cli_frame");
					showInsideBottomBarWithName(R.string.ko);
					setConfirmEnable(true);
					// The frame size is recomputed on each opening because the committed bitmap
					// may have changed shape. Only the first opening loads and scales the default
					// frame.
					computeFrameSize();
					if (firstFrameShow) {
						frameDrawable = ImageUtils.scaleDrawable(getResources().getDrawable(R.drawable.frame_m), frameWidth, frameHeight);
						photoFrameView.setBackgroundDrawable(frameDrawable);
						firstFrameShow = false;
					}
				} else if (currentToolId == R.id.a8c) {
					EventLogger.logClick("lib_cli_magazine");
					showInsideBottomBarWithName(R.string.x4);
					setConfirmEnable(true);
					if (otherBar != null && AppSettings.isMagazineNew()) {
						AppSettings.setMagazineNew(false);
						otherBar.stopMagazineAnimation();
					}
					if (!AppSettings.isMagazineNew() && !AppSettings.isBeautyNew()) {
						if(vipIcon!=null){
							vipIcon.setVisibility(View.GONE);
						}
					}
				}
				showToolView(currentToolId);
				showToolPanel(currentToolId);
				refreshEditedImage();
			}
		}
	}

	/**
	 * 同步editview的大小
	 */
	private void syncEditViewSize() {
		// Posted so the crop view's image matrix reflects the new drawable first. A {0, 0} size
		// means nothing is laid out yet, so the screen-based fit is used instead.
		cropImageView.post(new Runnable() {

			@Override
			public void run() {
				float[] size = getCurrentSize(cropImageView);
				if (size[0] == 0 || size[1] == 0) {
					fitGPUViewToCrop();
				} else {
					LayoutParams params = (LayoutParams) adjustGPUView.getLayoutParams();
					params.width = (int) size[0];
					params.height = (int) size[1];
					params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					adjustGPUView.setLayoutParams(params);
				}
			}
		});
	}

	/**
	 * 重设GPUImageview，改变大小，使得他和bmpSize的宽高比相同
	 * 
	 * @param bmpSize 中的0代表宽，1代表高。
	 */
	public void resetGPUImageView(int[] bmpSize) {
		// Fits the bitmap's aspect ratio inside the crop view. For example, a 1080x1200 view with
		// a 4000x3000 bitmap gives 1.333 ≥ 0.9, so the width stays 1080 and the height becomes
		// 1080/4000·3000+0.5 = 810.5, truncated to 810.
		int displayW = cropImageView.getWidth();
		int displayH = cropImageView.getHeight();
		int bmpWidth = bmpSize[0];
		int bmpHeight = bmpSize[1];
		float bmpScale = bmpWidth * 1.0f / bmpHeight;
		float viewScale = displayW * 1.0f / displayH;
		if (bmpScale >= viewScale) {
			displayH = (int) ((displayW * 1.0f / bmpWidth) * bmpHeight + 0.5f);
		} else {
			displayW = (int) ((displayH * 1.0f / bmpHeight) * bmpWidth + 0.5f);
		}
		LayoutParams params = (LayoutParams) adjustGPUView.getLayoutParams();
		params.width = displayW;
		params.height = displayH;
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		adjustGPUView.setLayoutParams(params);
	}

	/**
	 * 根据图片计算相框显示的大小
	 */
	private void computeFrameSize() {
		// Fits the bitmap into the screen minus margin and bar dimensions, adding one pixel to the
		// derived side. With a 1000x1400 area and a 3000x4000 bitmap, 0.75 ≥ 0.714, so the size is
		// 1000 by (1000/3000·4000+0.5)+1 = 1334.
		Resources resources = getResources();
		int bmpWidth = currentDrawable.getBitmap().getWidth();
		int bmpHeight = currentDrawable.getBitmap().getHeight();
		int effectiveScreenWidth = ImageUtils.SCREEN_WIDTH - resources.getDimensionPixelSize(R.dimen.gm) * 2;
		int effectiveScreenHeight = ImageUtils.SCREEN_HEIGHT - resources.getDimensionPixelSize(R.dimen.gn) * 2 - resources.getDimensionPixelSize(R.dimen.ga) - resources.getDimensionPixelSize(R.dimen.gy);

		float bmpScale = bmpWidth * 1.0f / bmpHeight;
		float screenScale = effectiveScreenWidth * 1.0f / effectiveScreenHeight;
		if (bmpScale >= screenScale) {
			frameWidth = effectiveScreenWidth;
			frameHeight = (int) (frameWidth * 1.0f / bmpWidth * bmpHeight + 0.5f) + 1;
		} else {
			frameHeight = effectiveScreenHeight;
			frameWidth = (int) (frameHeight * 1.0f / bmpHeight * bmpWidth + 0.5f) + 1;
		}
		ViewGroup.LayoutParams params = photoFrameView.getLayoutParams();
		params.width = frameWidth;
		params.height = frameHeight;
		photoFrameView.setLayoutParams(params);
	}

	/**
	 * 适应gpuimageview到cropimageview的大小
	 */
	private void fitGPUViewToCrop() {
		// Uses screen constants rather than view measurements, so it works before layout has run,
		// as in the decode callback. A 4000x3000 bitmap in a 1000x1400 area gives 1.333 ≥ 0.714,
		// so 1000 by 750.
		Resources resources = getResources();
		int bmpWidth = currentDrawable.getBitmap().getWidth();
		int bmpHeight = currentDrawable.getBitmap().getHeight();
		int effectiveScreenWidth = ImageUtils.SCREEN_WIDTH - resources.getDimensionPixelSize(R.dimen.gm) * 2;
		int effectiveScreenHeight = ImageUtils.SCREEN_HEIGHT - resources.getDimensionPixelSize(R.dimen.gn) * 2 - resources.getDimensionPixelSize(R.dimen.ga) - resources.getDimensionPixelSize(R.dimen.gy);
		
		int realWidth = effectiveScreenWidth;
		int realHeight = effectiveScreenHeight;
		float bmpScale = bmpWidth * 1.0f / bmpHeight;
		float screenScale = effectiveScreenWidth * 1.0f / effectiveScreenHeight;
		if (bmpScale >= screenScale) {
			realHeight = (int) ((effectiveScreenWidth * 1.0f / bmpWidth) * bmpHeight + 0.5f);
		} else {
			realWidth = (int) ((effectiveScreenHeight * 1.0f / bmpHeight) * bmpWidth + 0.5f);
		}
		LayoutParams params = (LayoutParams) adjustGPUView.getLayoutParams();
		params.width = realWidth;
		params.height = realHeight;
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		adjustGPUView.setLayoutParams(params);
	}

	/**
	 * In share or publish mode the button always ends up enabled with the share icon, even when
	 * `enabled` is false; only plain editing shows the disabled save icon.
	 */
	private void setConfirmButtonState(boolean enabled) {
		if (enabled) {
			confirmButton.setEnabled(true);
			if (!shareMode && !publishMode) {
				confirmButton.setImageDrawable(getThemeDrawable(R.drawable.image_edit_button_selector, R.drawable.save_icon));
			} else {
				confirmButton.setImageDrawable(getThemeDrawable(R.drawable.share_icon));
			}
		} else {
			confirmButton.setEnabled(false);
			if (!shareMode && !publishMode) {
				confirmButton.setImageDrawable(getThemeDrawable(R.drawable.save_icon_unenable));
			} else {
				confirmButton.setImageDrawable(getThemeDrawable(R.drawable.share_icon));
				confirmButton.setEnabled(true);
			}
		}
	}

	/**
	 * set confirm button enable or not
	 * 
	 * @param enable
	 */
	public void setConfirmEnable(boolean enable) {
		// Affects the inside bar's confirm control and does nothing until that bar has been
		// inflated.
		if (bottomInsideBar != null) {
			bottomInsideBar.setConfirmEnable(enable);
		}
	}

	/**
	 * A true `isHide` returns to the main bar; false shows the inside bar with the given type.
	 * Animations run only when the visible bar actually changes. The watermark is hidden under the
	 * inside bar, except while the watermark tool itself is open.
	 */
	@Override
	public void showBottomBar(boolean isHide, int type) {
		if (bottomInsideBar == null) {
			createBottomInsideBar();
		}

		if (isHide && bottomLayout.getVisibility() == View.GONE) {
			bottomLayout.setVisibility(View.VISIBLE);
			bottomInsideBar.setVisibility(View.GONE);
			bottomLayout.startAnimation(getBottomIn());
			bottomInsideBar.startAnimation(getTopOut());
		} else if (!isHide && bottomInsideBar.getVisibility() == View.GONE) {
			bottomInsideBar.setType(type);
			bottomInsideBar.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			bottomLayout.startAnimation(getBottomOut());
			bottomInsideBar.startAnimation(getTopIn());
		} else if (!isHide) {
			bottomInsideBar.setType(type);
		}

		if (isHide) {
			setWatermarkVisible(true);
		} else {
			if (currentToolId != R.id.a0h) {
				setWatermarkVisible(false);
			}
		}
	}

	/**
	 * Type 1 is used for every name-only inside bar in this file.
	 */
	@Override
	public void showInsideBottomBarWithName(String name) {
		if (bottomInsideBar == null) {
			createBottomInsideBar();
		}
		bottomInsideBar.setNameText(name);
		showBottomBar(false, 1);
	}

	public void showInsideBottomBarWithName(int textRes) {
		if (bottomInsideBar == null) {
			createBottomInsideBar();
		}
		bottomInsideBar.setNameText(textRes);
		showBottomBar(false, 1);
	}

	/**
	 * `maxValue` is passed as the colour for the seek bar and the title tint, and the bar uses
	 * type 2.
	 */
	@Override
	public void showInsideBottomBarWithProgress(int progress, int maxValue) {
		if (bottomInsideBar == null) {
			createBottomInsideBar();
		}
		bottomInsideBar.setSeekBarColor(maxValue);
		setTitleTint(maxValue);
		bottomInsideBar.setProgress(progress);
		showBottomBar(false, 2);
	}

	/**
	 * Uses the default seek bar colour and tints the title with the theme's emphasis colour.
	 */
	public void showInsideBottomBarWithProgress(int progress) {
		if (bottomInsideBar == null) {
			createBottomInsideBar();
		}
		bottomInsideBar.setSeekBarDefaultColor();
		setTitleTintFilter(getEmphasisColor());
		bottomInsideBar.setProgress(progress);
		showBottomBar(false, 2);
	}

	@Override
	public int getSeekBarProgress() {
		// Has no null guard, so it must only be called after the inside bar exists.
		return bottomInsideBar.getProgress();
	}

	@Override
	protected void applyGPUFilter(GPUImageFilter filter) {
		if (adjustGPUView != null) {
			adjustGPUView.setFilter(filter);
		}
	}

	@Override
	protected void requestGPURender() {
		if (adjustGPUView != null) {
			adjustGPUView.requestRender();
		}

	}

	/**
	 * A ViewStub can be inflated only once, which is why every caller checks `bottomInsideBar` for
	 * null first.
	 */
	private void createBottomInsideBar() {
		bottomInsideBar = (BottomInsideBarView) ((ViewStub) findViewById(R.id.z6)).inflate();
		insideBarListener = new SeekBarListener() {

			@Override
			public void onSeekStop(CustomNumSeekBar seekBar) {
				// Dragging swaps the tool panels for the secondary panel showing the value;
				// releasing fades the panels back in over 180 ms.
				toolContainer.startAnimation(getAlphaIn());
				toolContainer.setVisibility(View.VISIBLE);
				secondaryPanel.setVisibility(View.GONE);
			}

			@Override
			public void onSeekStart(CustomNumSeekBar seekBar) {
				toolContainer.startAnimation(getAlphaOut());
				toolContainer.setVisibility(View.GONE);
				secondaryPanel.setVisibility(View.VISIBLE);
			}

			@Override
			public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
				// The title tracks every change, but only user-driven changes reach a tool bar.
				// Tools other than filter, adjust and tilt-shift ignore the value.
				title.setText("" + progress);
				if (fromUser) {
					if (currentToolId == R.id.zo) {
						filterBar.onProgressChange(progress);
					} else if (currentToolId == R.id.a03) {
						adjustBar.onProgressChange(progress);
					} else if (currentToolId == R.id.a89) {
						tileShiftBar.onProgressChange(progress);
					}
				}
			}
		};
		bottomInsideBar.setOnProgressChangeListener(insideBarListener);
		bottomInsideBar.setOnClickListener(this);
	}

	public Animation getBottomIn() {
		// Loads once and resets on later calls, so a cached animation restarts from its first
		// frame.
		if (bottomInAnim == null) {
			bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.k);
		} else {
			bottomInAnim.reset();
		}
		return bottomInAnim;
	}

	public Animation getBottomOut() {
		if (bottomOutAnim == null) {
			bottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.l);
		} else {
			bottomOutAnim.reset();
		}
		return bottomOutAnim;
	}

	public Animation getTopIn() {
		if (topInAnim == null) {
			topInAnim = AnimationUtils.loadAnimation(this, R.anim.a8);
		} else {
			topInAnim.reset();
		}
		return topInAnim;
	}

	public Animation getTopOut() {
		if (topOutAnim == null) {
			topOutAnim = AnimationUtils.loadAnimation(this, R.anim.a9);
		} else {
			topOutAnim.reset();
		}
		return topOutAnim;
	}

	/**
	 * The fade animations are built in code with a fixed 180 ms duration.
	 */
	public Animation getAlphaIn() {
		if (alphaInAnim == null) {
			alphaInAnim = new AlphaAnimation(0.0f, 1.0f);
			alphaInAnim.setDuration(180);
		} else {
			alphaInAnim.reset();
		}
		return alphaInAnim;
	}

	public Animation getAlphaOut() {
		if (alphaOutAnim == null) {
			alphaOutAnim = new AlphaAnimation(1.0f, 0.0f);
			alphaOutAnim.setDuration(180);
		} else {
			alphaOutAnim.reset();
		}
		return alphaOutAnim;
	}

	private void initWatermarkView() {
		watermarkLayout = (RelativeLayout) findViewById(R.id.a0g);
		watermarkImage = (ImageView) findViewById(R.id.a0h);
		// Index 0 shows the "add watermark" prompt image; any other index shows that watermark.
		if (watermarkIndex == 0) {
			watermarkImage.setImageResource(R.drawable.add_watermark_selector);
		} else {
			watermarkImage.setImageResource(watermarkResIds[watermarkIndex]);
		}

		// Every relayout of the crop view, such as after a new drawable, repositions the watermark
		// over the image.
		cropImageView.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				updateWatermarkPosition();
			}
		});
	}

	private void updateWatermarkPosition() {
		// Posted so the position is computed after pending layout. It is skipped while the overlay
		// is hidden, for example under the inside bar.
		cropImageView.post(new Runnable() {

			@Override
			public void run() {
				if (currentDrawable != null && watermarkLayout != null && watermarkLayout.getVisibility() == View.VISIBLE) {
					RectF showArea = ViewRectUtil.getViewRect((View) cropImageView.getParent());
					RectF drawableArea = getDrawableRect(cropImageView);
					layoutWatermark(showArea, drawableArea);
				}
			}
		});
	}

	private void layoutWatermark(RectF showArea, RectF drawableArea) {
		// The outer layout is the watermark rect grown by 5 dp on each side and clamped to the
		// image. With rect left 100, padding 15 px and image left 90, the clip left is max(85, 90)
		// = 90 and the image's inner left margin is 100-90 = 10.
		RectF rect = WatermarkUtils.getWatermarkRect(this, drawableArea, watermarkSizes[watermarkIndex][0], watermarkSizes[watermarkIndex][1]);
		// padded touch area around the watermark, kept inside the drawable
		int clipPadding = ImageUtils.dpToPx(getResources(), 5);
		float clipLeft = rect.left - clipPadding;
		if (clipLeft < drawableArea.left) {
			clipLeft = drawableArea.left;
		}
		float clipTop = rect.top - clipPadding;
		if (clipTop < drawableArea.top) {
			clipTop = drawableArea.top;
		}
		float clipRight = rect.right + clipPadding;
		if (clipRight > drawableArea.right) {
			clipRight = drawableArea.right;
		}
		float clipBottom = rect.bottom + clipPadding;
		if (clipBottom > drawableArea.bottom) {
			clipBottom = drawableArea.bottom;
		}
		RectF clipRect = new RectF(clipLeft, clipTop, clipRight, clipBottom);

		LayoutParams clipParams = (LayoutParams) watermarkLayout.getLayoutParams();
		clipParams.width = (int) (clipRect.width() + 0.5f);
		clipParams.height = (int) (clipRect.height() + 0.5f);
		// Margins are differences between rects, so `showArea` and `drawableArea` must be in the
		// same coordinate space.
		clipParams.topMargin = (int) (clipRect.top - showArea.top);
		clipParams.leftMargin = (int) (clipRect.left - showArea.left);
		watermarkLayout.setLayoutParams(clipParams);

		LayoutParams params = (LayoutParams) watermarkImage.getLayoutParams();
		params.width = (int) rect.width();
		params.height = (int) rect.height();
		params.topMargin = (int) (rect.top - clipRect.top);
		params.leftMargin = (int) (rect.left - clipRect.left);
		watermarkImage.setLayoutParams(params);
	}

	private void setWatermarkVisible(final boolean visible) {
		// Posted so the change is ordered with the other posted watermark updates on the crop
		// view.
		cropImageView.post(new Runnable() {

			@Override
			public void run() {
				if (visible) {
					watermarkLayout.setVisibility(View.VISIBLE);
				} else {
					watermarkLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The watermark panel is inflated once from its ViewStub and filled with one cell per
	 * watermark.
	 */
	private View getWatermarkPanel() {
		if (watermarkPanel == null) {
			inflateWatermarkPanel();
		}
		return watermarkPanel;
	}

	private void inflateWatermarkPanel() {
		watermarkPanel = ((ViewStub) findViewById(R.id.a0s)).inflate();
		populateWatermarkList((LinearLayout) watermarkPanel.findViewById(R.id.a3_));
	}

	/**
	 * Each cell's tag holds its array index. The click handler reads it back, using 1 if the tag
	 * is missing. The choice is previewed at once but is stored only when the tool is applied.
	 */
	private void populateWatermarkList(LinearLayout gallery) {
		watermarkPanel.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_sencond_bg, R.drawable.main_bg_color));
		int size = watermarkResIds.length;
		Resources resources = getResources();
		int itemWidth = resources.getDimensionPixelSize(R.dimen.le);
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = 1;
				if (v.getTag() != null) {
					id = Integer.valueOf(v.getTag().toString());
				}
				watermarkIndex = id;

				// Index 0 turns the watermark off but still shows a default image, so the tool
				// keeps a visible marker while open.
				if (watermarkIndex == 0) {
					watermarkEnabled = false;
					watermarkImage.setImageResource(R.drawable.watermark_default);
				} else {
					watermarkEnabled = true;
					watermarkImage.setImageResource(watermarkResIds[watermarkIndex]);
				}
				updateWatermarkPosition();
			}
		};
		for (int i = 0; i < size; ++i) {
			RelativeLayout layout = new RelativeLayout(this);
			layout.setTag(i);
			layout.setBackgroundResource(R.drawable.image_edit_sencond_bg_selector);
			layout.setOnClickListener(listener);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			ImageView iconImageView = new ImageView(this);
			iconImageView.setScaleType(ImageView.ScaleType.CENTER);
			iconImageView.setImageResource(watermarkResIds[i]);
			layout.addView(iconImageView, params);
			gallery.addView(layout, layoutParams);
		}
	}

	/**
	 * Returns the drawable's displayed size, {width, height}: bounds times the matrix scale,
	 * MSCALE_X and MSCALE_Y. Bounds 2000x1500 at scale 0.5 give 1000x750. Rotation and skew
	 * are ignored. With no drawable it returns {0, 0}, which callers treat as not laid out.
	 */
	public float[] getCurrentSize(AnimationCropImageView imageView) {
		float size[] = new float[] { 0, 0 };
		Drawable drawable = imageView.getDrawable();
		if (null != drawable) {
			Rect rect = drawable.getBounds();
			final int boundsWidth = rect.width();
			final int boundsHeight = rect.height();
			final Matrix m = imageView.getImageMatrix();
			final float[] values = new float[10];
			m.getValues(values);
			size[0] = boundsWidth * values[Matrix.MSCALE_X];
			size[1] = boundsHeight * values[Matrix.MSCALE_Y];
		}
		return size;
	}

	/**
	 * Assumes the drawable is centred in the view and returns its rect in window coordinates. For
	 * a view at (0,100) sized 1080x1400 showing 1080x810, the top is 100+(1400-810)/2 = 395, so
	 * the rect is (0, 395, 1080, 1205).
	 */
	public RectF getDrawableRect(AnimationCropImageView imageView) {
		float[] imageSize = getCurrentSize(imageView);
		float imageWidth = imageSize[0];
		float imageHeight = imageSize[1];
		float imageViewWidth = imageView.getWidth();
		float imageViewHeight = imageView.getHeight();
		int[] imageViewLocationInWindow = new int[2];
		imageView.getLocationInWindow(imageViewLocationInWindow);
		int imageViewLeftInWindow = imageViewLocationInWindow[0];
		int imageViewTopInWindow = imageViewLocationInWindow[1];
		float realImageViewLeftInWindow = imageViewLeftInWindow + (imageViewWidth - imageWidth) / 2;
		float realImageViewTopInWindow = imageViewTopInWindow + (imageViewHeight - imageHeight) / 2;
		int left = (int) (realImageViewLeftInWindow + 0.5);
		int top = (int) (realImageViewTopInWindow + 0.5);
		int right = (int) (left + imageWidth + 0.5f);
		int bottom = (int) (top + imageHeight + 0.5f);
		return new RectF(left, top, right, bottom);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentToolId == R.id.a85) {
				if(emojiBar != null && emojiBar.getEmojiPanelButNotInit() != null && emojiBar.getEmojiPanelButNotInit().getVisibility() == View.VISIBLE){
					emojiBar.setEmojiPanelVisible(false, true);
					emojiBar.restore(true);
					return flag;
				}
			} else if (currentToolId == R.id.a88) {
				if (doodleBar != null) {
					View brushesPopupView = doodleBar.getBrushesPopupView();
					View eraserPopupView = doodleBar.getEraserPopupView();
					if (brushesPopupView != null && brushesPopupView.getVisibility() == View.VISIBLE) {
						doodleBar.setBrushesPopupView(View.GONE);
						return flag;
					}
					if (eraserPopupView != null && eraserPopupView.getVisibility() == View.VISIBLE) {
						doodleBar.setEraserPopupView(View.GONE);
						return flag;
					}
				}
			} else if (currentToolId == R.id.a86) {
				if (isTipsOn()) {
					dismissGuideView();
					return flag;
				}
			}

			if (imageEdited) {
				confirmExit();
			} else {
				if (shareMode) {
					Intent intent = new Intent(this, ChristmasActivity.class);
					startActivity(intent);
				}
				finish();
			}
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(filterBar != null){
			filterBar.onDestory();
		}
		if (mStickerManager != null) {
			mStickerManager.destroy();
		}
		if (null != magazineTempletBar) {
			magazineTempletBar.onDestory(true);
		}
		if (null != frameBar) {
			frameBar.onDestory(true);
		}
		EmojiDownloadUtil.release();
		if(emojiBar!=null){
			emojiBar.destory();
		}
		if(collageView != null){
			collageView.destory();
		}
	}

	private void confirmExit() {
		// The positive button leaves without saving, opening `ChristmasActivity` first in share
		// mode; the negative button only closes the prompt.
		if (exitDialog == null) {
			Builder builder = new Builder(this);
			builder.setNegativeButton(R.string.kj, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					exitDialog.dismiss();
				}
			});
			builder.setPositiveButton(R.string.kl, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (shareMode) {
						Intent intent = new Intent(ImageEditActivity.this, ChristmasActivity.class);
						startActivity(intent);
					}
					finish();
				}
			});
			builder.setTitle(R.string.km);
			builder.setMessage(R.string.kk);
			exitDialog = builder.create();
			exitDialog.setCancelable(true);
			exitDialog.setCanceledOnTouchOutside(false);
			exitDialog.show();
		} else {
			exitDialog.show();
		}
	}

	/**
	 * A fresh task is built for each save because an AsyncTask instance can run only once.
	 */
	private AsyncTask<String, Integer, Boolean> createSaveTask() {
		return new AsyncTask<String, Integer, Boolean>() {

			@Override
			protected void onPreExecute() {
				if (loadingDialog == null) {
					loadingDialog = DialogUtils.showSavingDialog(ImageEditActivity.this);
				} else {
					loadingDialog.show();
				}
				progressView.setVisibility(View.VISIBLE);
				ObjectAnimator.ofInt(progressView, "progress", new int[] { 0, 100 }).setDuration(1500).start();
			}

			@Override
			protected Boolean doInBackground(String... params) {
				final Boolean value;
				// Parameters must be exactly [directory, name]; any other count yields false,
				// which shows the failure toast and finishes.
				if (params != null && params.length == 2) {
					Bitmap bitmap = currentDrawable.getBitmap();
					if (watermarkEnabled) {
						bitmap = WatermarkUtils.addWatermark(ImageEditActivity.this, bitmap, watermarkResIds[watermarkIndex], watermarkSizes[watermarkIndex][0],
								watermarkSizes[watermarkIndex][1]);
					}
					// Both savers are called at quality 100, and their completion callbacks route
					// to `finishWithResult`, which finishes the activity.
					if (isPrivate) {
						value = EncryptedImageSaver.saveEncrypted(ImageEditActivity.this, bitmap, 100, params[0], params[1], isFileNameNeeded,
								new EncryptSaveCallback() {

									@Override
									public void onSaved(Uri file, Uri uri) {
										finishWithResult(uri, null);

									}
								});
					} else {
						value = ImageUtils.saveBitmapAndScan(ImageEditActivity.this, bitmap, 100, params[0], params[1], new SaveFileUtils.ScanCompletedListener() {

							@Override
							public void onScanCompleted(String path, Uri uri, int type) {
								finishWithResult(uri, path);
							}
						});
					}
				} else {
					value = false;
				}
				return value;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// On success only the toast and save count are handled here; dismissing the dialog
				// and leaving are done by the saver's callback.
				if (result) {
					AppSettings.setLastSaveCount(AppSettings.getSaveCount());
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.kt), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ks), Toast.LENGTH_SHORT).show();
					try {
						loadingDialog.dismiss();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					finish();
				}
			}
		};
	}

	/**
	 * Writes a reduced copy (`prepareForPublish`) to a fixed temp file, so each publish overwrites
	 * the previous one. The activity finishes whether or not the write succeeds.
	 */
	private AsyncTask<String, Integer, Boolean> createPublishTask() {
		return new AsyncTask<String, Integer, Boolean>() {

			private String filePath;
			private String fileName;

			@Override
			protected void onPreExecute() {
				if (loadingDialog == null) {
					loadingDialog = DialogUtils.showProgressDialog(ImageEditActivity.this, false, false);
				} else {
					loadingDialog.show();
				}
			}

			@Override
			protected Boolean doInBackground(String... params) {
				fileName = "temp_publish.jpg";
				filePath = SaveFileUtils.getTempDir(ImageEditActivity.this).getAbsolutePath();
				Bitmap tempBitmap = BitmapUtils.prepareForPublish(currentDrawable.getBitmap());
				if (watermarkEnabled) {
					tempBitmap = WatermarkUtils.addWatermark(ImageEditActivity.this, tempBitmap, watermarkResIds[watermarkIndex], watermarkSizes[watermarkIndex][0],
							watermarkSizes[watermarkIndex][1]);
				}
				return ImageUtils.saveBitmapToFile(ImageEditActivity.this, tempBitmap, filePath, fileName);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				try {
					loadingDialog.dismiss();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (result) {
					// Passes the TOPIC_ID extra (default 0) and whether the image was edited to
					// the release screen.
					ConfirmReleaseActivity.startConfirmReleaseActivity(ImageEditActivity.this, filePath + "/" + fileName, getIntent().getIntExtra("com.jb.zcamera.extra.TOPIC_ID", 0),
							imageEdited);
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ks), Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		};
	}

	/**
	 * May be called from a saver's callback thread, so all work hops to the UI thread. If the
	 * share manager is not ready, finishing is delayed once by 2000 ms rather than polled.
	 */
	private void finishWithResult(final Uri uri, final String path) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						try {
							loadingDialog.dismiss();
						} catch (Throwable e) {
							e.printStackTrace();
						}
						if (!ExitPrompt.isTriggered()) {
							ExitPrompt.trigger();
						}
						// Share mode shows a notice whose dismissal finishes the activity.
						// Otherwise the saved URI is returned as RESULT_OK, and launches from
						// outside or from pick, sticker or function-edit modes also open the
						// viewer's share flow.
						if (shareMode) {
							if (publishHintDialog == null) {
								Builder builder = new Builder(ImageEditActivity.this);
								builder.setTitle(R.string.j5);
								builder.setMessage(R.string.j4);
								builder.setNegativeButton(com.hp.mss.hpprint.R.string.ok, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (dialog != null) {
											dialog.dismiss();
										}
									}
								});
								builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										LinkOpener.afterShare(ImageEditActivity.this);
										finish();
									}
								});
								publishHintDialog = builder.create();
								publishHintDialog.setCancelable(true);
								publishHintDialog.setCanceledOnTouchOutside(false);
								publishHintDialog.show();
							} else {
								publishHintDialog.show();
							}
						} else {
							if (publishMode) {
								ConfirmReleaseActivity.startConfirmReleaseActivity(ImageEditActivity.this, path, getIntent().getIntExtra("com.jb.zcamera.extra.TOPIC_ID", 0),
										imageEdited);
								finish();
							} else {
								Intent intent = new Intent();
								intent.setData(uri);
								setResult(Activity.RESULT_OK, intent);
								if (fromExternalApp || pickMode || addStickerMode || functionEditMode) {
									PictureViewActivity.startPictureViewActivityAndStartShare(ImageEditActivity.this, isPrivate, uri);
								}
								finish();
							}
						}
					}
				};
				if (ShareImageManager.getInstance().isReady()) {
					runOnUiThread(runnable);
				} else {
					uiHandler.postDelayed(runnable, 2000);
				}

			}
		});
	}

	/**
	 * Sets which editing surface is visible for a tool. The tab states and crop show both the crop
	 * view and the GPU view, and frame shows the crop view with the frame view over it. The crop
	 * overlay is visible only for crop.
	 */
	private void showToolView(int toolId) {
		if (toolId == R.id.a88) {
			textEditView.setVisibility(View.GONE);
			emojiEditView.setVisibility(View.GONE);
			cropImageView.setVisibility(View.GONE);
			graffitoView.setVisibility(View.VISIBLE);
			adjustGPUView.setVisibility(View.GONE);
			rotationImageView.setVisibility(View.GONE);
			collageView.setVisibility(View.GONE);
			photoFrameView.setVisibility(View.GONE);
			magazineView.setVisibility(View.GONE);
		} else if (toolId == R.id.a89) {
			textEditView.setVisibility(View.GONE);
			emojiEditView.setVisibility(View.GONE);
			cropImageView.setVisibility(View.GONE);
			graffitoView.setVisibility(View.GONE);
			adjustGPUView.setVisibility(View.VISIBLE);
			rotationImageView.setVisibility(View.GONE);
			collageView.setVisibility(View.GONE);
			photoFrameView.setVisibility(View.GONE);
			magazineView.setVisibility(View.GONE);
		} else if (toolId == R.id.a8_) {
			textEditView.setVisibility(View.VISIBLE);
			emojiEditView.setVisibility(View.GONE);
			cropImageView.setVisibility(View.GONE);
			graffitoView.setVisibility(View.GONE);
			adjustGPUView.setVisibility(View.GONE);
			rotationImageView.setVisibility(View.GONE);
			collageView.setVisibility(View.GONE);
			photoFrameView.setVisibility(View.GONE);
			magazineView.setVisibility(View.GONE);
		} else if (toolId == R.id.a85) {
			textEditView.setVisibility(View.GONE);
			emojiEditView.setVisibility(View.VISIBLE);
			cropImageView.setVisibility(View.GONE);
			graffitoView.setVisibility(View.GONE);
			adjustGPUView.setVisibility(View.GONE);
			rotationImageView.setVisibility(View.GONE);
			collageView.setVisibility(View.GONE);
			photoFrameView.setVisibility(View.GONE);
			magazineView.setVisibility(View.GONE);
		} else if (toolId == R.id.a84) {
			textEditView.setVisibility(View.GONE);
			emojiEditView.setVisibility(View.GONE);
			cropImageView.setVisibility(View.VISIBLE);
			graffitoView.setVisibility(View.GONE);
			adjustGPUView.setVisibility(View.GONE);
			rotationImageView.setVisibility(View.GONE);
			collageView.setVisibility(View.GONE);
			photoFrameView.setVisibility(View.GONE);
			magazineView.setVisibility(View.GONE);
		} else if (toolId == R.id.zm) {
			textEditView.setVisibility(View.GONE);
			emojiEditView.setVisibility(View.GONE);
			cropImageView.setVisibility(View.GONE);
			graffitoView.setVisibility(View.GONE);
			adjustGPUView.setVisibility(View.GONE);
			rotationImageView.setVisibility(View.VISIBLE);
			collageView.setVisibility(View.GONE);
			photoFrameView.setVisibility(View.GONE);
			magazineView.setVisibility(View.GONE);
			if (rotateBar != null) {
				rotateBar.restore();
			}
		} else if (toolId == R.id.a86) {
			textEditView.setVisibility(View.GONE);
			emojiEditView.setVisibility(View.GONE);
			cropImageView.setVisibility(View.GONE);
			graffitoView.setVisibility(View.GONE);
			adjustGPUView.setVisibility(View.VISIBLE);
			rotationImageView.setVisibility(View.GONE);
			collageView.setVisibility(View.GONE);
			photoFrameView.setVisibility(View.GONE);
			magazineView.setVisibility(View.GONE);
		} else if (toolId == R.id.zn) {
			textEditView.setVisibility(View.GONE);
			emojiEditView.setVisibility(View.GONE);
			cropImageView.setVisibility(View.GONE);
			graffitoView.setVisibility(View.GONE);
			adjustGPUView.setVisibility(View.GONE);
			rotationImageView.setVisibility(View.GONE);
			collageView.setVisibility(View.VISIBLE);
			// The mirror layout is reset to the first template each time the tool becomes visible.
			collageView.setTemplet(MirrorTemplets.TEMPLETS.get(0));
			photoFrameView.setVisibility(View.GONE);
			magazineView.setVisibility(View.GONE);
		} else if (toolId == R.id.a8a) {
			textEditView.setVisibility(View.GONE);
			emojiEditView.setVisibility(View.GONE);
			cropImageView.setVisibility(View.GONE);
			graffitoView.setVisibility(View.GONE);
			// The GPU surface is removed for picture-in-picture, and `resetSurfaceView` in the
			// done or cancel callback restores it.
			adjustGPUView.removeSurfaceView();
			adjustGPUView.setVisibility(View.GONE);
			rotationImageView.setVisibility(View.GONE);
			photoFrameView.setVisibility(View.GONE);
			collageView.setVisibility(View.GONE);
			magazineView.setVisibility(View.GONE);
		
			showPipProcess();
		} else if (toolId == R.id.a8b) {
			textEditView.setVisibility(View.GONE);
			emojiEditView.setVisibility(View.GONE);
			cropImageView.setVisibility(View.VISIBLE);
			graffitoView.setVisibility(View.GONE);
			adjustGPUView.setVisibility(View.GONE);
			rotationImageView.setVisibility(View.GONE);
			collageView.setVisibility(View.GONE);
			photoFrameView.setVisibility(View.VISIBLE);
			magazineView.setVisibility(View.GONE);
		} else if (toolId == R.id.a8c) {
			textEditView.setVisibility(View.GONE);
			emojiEditView.setVisibility(View.GONE);
			cropImageView.setVisibility(View.GONE);
			graffitoView.setVisibility(View.GONE);
			adjustGPUView.setVisibility(View.GONE);
			rotationImageView.setVisibility(View.GONE);
			collageView.setVisibility(View.GONE);
			photoFrameView.setVisibility(View.GONE);
			magazineView.setVisibility(View.VISIBLE);
		} else {
			textEditView.setVisibility(View.GONE);
			emojiEditView.setVisibility(View.GONE);
			cropImageView.setVisibility(View.VISIBLE);
			graffitoView.setVisibility(View.GONE);
			adjustGPUView.setVisibility(View.VISIBLE);
			rotationImageView.setVisibility(View.GONE);
			collageView.setVisibility(View.GONE);
			photoFrameView.setVisibility(View.GONE);
			magazineView.setVisibility(View.GONE);
		}

		if (toolId == R.id.a84) {
			cropImageView.setCropOverlayViewVisibility(View.VISIBLE);
		} else {
			cropImageView.setCropOverlayViewVisibility(View.GONE);
		}
	}

	/**
	 * Loads `currentDrawable` into the surface of the tool named by `currentToolId`, so it must
	 * run after that id has been updated.
	 */
	private void refreshEditedImage() {
		if (currentToolId == R.id.a88) {
			graffitoView.setExtraBitmap(currentDrawable.getBitmap(), true);
			if (doodleBar != null) {
				// Doodle is reset with the bar's mosaic type once the bar exists.
				graffitoView.reset(doodleBar.getMosaicType());
			}
		} else if (currentToolId == R.id.a03 || currentToolId == R.id.a89 || currentToolId == R.id.zo) {
			// The GPU image is cleared before loading, so a stale texture from the previous bitmap
			// is not reused.
			adjustGPUView.getGPUImage().clearImage();
			adjustGPUView.setImage(currentDrawable.getBitmap());
		} else if (currentToolId == R.id.a86) {
			beautyBar.setSrcBitmap(currentDrawable.getBitmap());
		} else if (currentToolId == R.id.a8_) {
			textEditView.setImageDrawable(currentDrawable);
		} else if (currentToolId == R.id.a85) {
			emojiEditView.setImageDrawable(currentDrawable);
		} else if (currentToolId == R.id.zm) {
			rotationImageView.setImageDrawable(currentDrawable);
		} else if (currentToolId == R.id.a04) {
			adjustGPUView.getGPUImage().clearImage();
			adjustGPUView.setImage(currentDrawable.getBitmap());
		} else if (currentToolId == R.id.zn) {
			collageView.setSourceBitmaps(currentDrawable.getBitmap());
		} else if (currentToolId == R.id.a8b) {
			photoFrameView.setSrcImage(currentDrawable);
		} else if (currentToolId == R.id.a8c) {
			magazineView.setSourceBitmap(currentDrawable.getBitmap());
		}
	}

	/**
	 * Hides every panel, then reveals the one for `toolId`, inflating it if needed.
	 */
	private void showToolPanel(int toolId) {
		int count = toolContainer.getChildCount();
		for (int i = 0; i < count; ++i) {
			toolContainer.getChildAt(i).setVisibility(View.GONE);
		}

		if (toolId == R.id.a84) {
			getCropBarView().setVisibility(View.VISIBLE);
			cropImageView.setCropOverlayViewVisibility(View.VISIBLE);
		} else if (toolId == R.id.zm) {
			getRotateBarView().setVisibility(View.VISIBLE);
		} else if (toolId == R.id.zo) {
			if(filterBar != null){
			filterBar.reset();
			}
			filterBar.setVisibility(View.VISIBLE);
		} else if (toolId == R.id.a03) {
			getAdjustBar().setVisibility(View.VISIBLE);
		} else if (toolId == R.id.a88) {
			getDoodleBar().setVisibility(View.VISIBLE);
		} else if (toolId == R.id.a8_) {
			getTextBarView().setVisibility(View.VISIBLE);
		} else if (toolId == R.id.a85) {
			getAddEmojiBarView().setVisibility(View.VISIBLE);
		} else if (toolId == R.id.a0h) {
			getWatermarkPanel().setVisibility(View.VISIBLE);
		} else if (toolId == R.id.a89) {
			getTileShiftBar().setVisibility(View.VISIBLE);
		} else if (toolId == R.id.a04) {
			getOtherBar().setVisibility(View.VISIBLE);
		} else if (toolId == R.id.a86) {
			getBeautyBar().setVisibility(View.VISIBLE);
		} else if (toolId == R.id.zn) {
			getMirrorBar().setVisibility(View.VISIBLE);
		} else if (toolId == R.id.a8b) {
			getFrameBar().setVisibility(View.VISIBLE);
		} else if (toolId == R.id.a8c) {
			getMagazineBar().setVisibility(View.VISIBLE);
			// The first magazine opening auto-clicks the first template so a layout is shown
			// immediately.
			if (firstMagazineClick) {
				magazineTempletBar.mListView.performItemClick(magazineTempletBar.mListView.getChildAt(0), 0, magazineTempletBar.mListView.getItemIdAtPosition(0));
				firstMagazineClick = false;
			}
		}
	}

	/**
	 * Each bar getter inflates its ViewStub once and wires the views the bar drives before calling
	 * `init`.
	 */
	private FrameBarView getFrameBar() {
		if (frameBar == null) {
			frameBar = (FrameBarView) ((ViewStub) findViewById(R.id.a0w)).inflate();
			frameBar.init(frameListener);
		}
		return frameBar;
	}

	private OtherBarView getOtherBar() {
		if (otherBar == null) {
			otherBar = (OtherBarView) ((ViewStub) findViewById(R.id.a0l)).inflate();
			otherBar.setOnClickListener(this);
		}
		return otherBar;
	}

	private AdjustBarView getAdjustBar() {
		if (adjustBar == null) {
			adjustBar = (AdjustBarView) ((ViewStub) findViewById(R.id.a0o)).inflate();
			adjustBar.setmAdjustGPUImageView(adjustGPUView);
			adjustBar.init();
		}
		return adjustBar;
	}

	private DoodleBarView getDoodleBar() {
		if (doodleBar == null) {
			doodleBar = (DoodleBarView) ((ViewStub) findViewById(R.id.a0p)).inflate();
			doodleBar.setGraffitoView(graffitoView);
			doodleBar.init();
		}
		return doodleBar;
	}

	private void inflateRotateBar() {
		rotateBar = (RotateBarView) ((ViewStub) findViewById(R.id.a0n)).inflate();
		rotateBar.setRotationImageView(rotationImageView);
		rotateBar.init();
	}

	private View getRotateBarView() {
		if (rotateBar == null) {
			inflateRotateBar();
		}
		return rotateBar;
	}

	private void inflateCropBar() {
		cropBar = (CropBarView) ((ViewStub) findViewById(R.id.a0m)).inflate();
		cropBar.setAnimationCropImageView(cropImageView);
		cropBar.init();
	}

	private View getCropBarView() {
		if (cropBar == null) {
			inflateCropBar();
		}
		return cropBar;
	}

	public View getAddEmojiBarView() {
		if (emojiBar == null) {
			inflateEmojiBar();
		}
		return emojiBar;
	}

	private void inflateEmojiBar() {
		emojiBar = (EmojiBarView) ((ViewStub) findViewById(R.id.a0r)).inflate();
		emojiBar.setCanvasEditEmojiView(emojiEditView);
		emojiBar.setContentView(editContainer);
		emojiBar.init();
	}

	public int getCurId() {
		return currentToolId;
	}

	private View getTextBarView() {
		if (textBar == null) {
			inflateTextBar();
		}
		return textBar;
	}

	private void inflateTextBar() {
		textBar = (TextBarView) ((ViewStub) findViewById(R.id.a0q)).inflate();
		textBar.setContentView(editContainer);
		textBar.setCanvasEditEmojiView(textEditView);
		textBar.init();
	}

	private TileShiftBarView getTileShiftBar() {
		if (tileShiftBar == null) {
			inflateTileShiftBar();
		}
		return tileShiftBar;
	}

	private void inflateTileShiftBar() {
		tileShiftBar = (TileShiftBarView) ((ViewStub) findViewById(R.id.a0t)).inflate();
		tileShiftBar.setmAdjustGPUImageView(adjustGPUView);
		tileShiftBar.init();
	}

	/**
	 * Returns null until the decode has finished.
	 */
	public Bitmap getSrcBitmap() {
		return currentDrawable != null ? currentDrawable.getBitmap() : null;
	}

	private BeautyBarView getBeautyBar() {
		if (beautyBar == null) {
			beautyBar = (BeautyBarView) ((ViewStub) findViewById(R.id.a0u)).inflate();
			beautyBar.setmAdjustGPUImageView(adjustGPUView);
			beautyBar.setHairColorView(hairColorView);
			beautyBar.setLipColorView(lipView);
			beautyBar.setBigEyesView(bigEyesView);
			beautyBar.setTailView(tailView);
			beautyBar.setAnimatorView(animatorView);
			beautyBar.setImageViewCover(coverImageView);
			beautyBar.init();
		}
		return beautyBar;
	}

	/**
	 * On first use the collage view is set to a 1:1 ratio, mode 1 and share operation before the
	 * mirror bar starts with the current bitmap.
	 */
	private MirrorBarView getMirrorBar() {
		if (mirrorBar == null) {
			mirrorBar = (MirrorBarView) ((ViewStub) findViewById(R.id.a0v)).inflate();
			CollageRatio ratio = CollageRatio.RATIO_1_1;
			collageView.setType(ratio);
			collageView.setMode(1);
			collageView.setShareOperation(true);
			mirrorBar.init(MirrorTemplets.TEMPLETS, ratio, collageListener);
			mirrorBar.setBaseBitmap(getSrcBitmap());
		}
		return mirrorBar;
	}

	private View getMagazineBar() {
		if (magazineTempletBar == null) {
			magazineTempletBar = (EditMagazineTempletBar) ((ViewStub) findViewById(R.id.zi)).inflate();
			magazineTempletBar.setMagazineView(magazineView);
			magazineTempletBar.init(magazineListener);
		}
		return magazineTempletBar;
	}

	/**
	 * Rebuilds the picture-in-picture view on every opening and starts a `PipProcessTask` on the
	 * current bitmap with a max size of 1000. Results come back through the listener, which swaps
	 * in the new bitmap or restores the old one.
	 */
	private void showPipProcess() {
		pipContainer.removeAllViews();
		getLayoutInflater().inflate(R.layout.pip_process_view_layout, pipContainer);
		pipProcessView = (PipProcessView) pipContainer.findViewById(R.id.a93);
		pipProcessView.init(null, new PipProcessListener() {

			@Override
			public void onProcessDone(Bitmap resultBitmap) {
				// Uses the same replace-then-recycle order as `applyCurrentTool`, then restores
				// the GPU surface and resizes it to the new image.
				if (resultBitmap == null || resultBitmap == currentDrawable.getBitmap()) {
					cropImageView.setImageDrawable(currentDrawable);
				} else {
					RecyclableBitmapDrawable newDrawable = new RecyclableBitmapDrawable(getResources(), resultBitmap);
					cropImageView.setImageDrawable(newDrawable);
					if (currentDrawable != null) {
						currentDrawable.recycle();
					}
					currentDrawable = newDrawable;
				}
				pipContainer.removeAllViews();
				adjustGPUView.resetSurfaceView();

				pipProcessView = null;
				refreshEditedImage();
				syncEditViewSize();
				imageEdited = true;
				if (imageEdited || watermarkEnabled) {
					setConfirmButtonState(true);
				} else {
					setConfirmButtonState(false);
				}
			}

			@Override
			public void onProcessCancel() {
				cropImageView.setImageDrawable(currentDrawable);
				pipContainer.removeAllViews();
				adjustGPUView.resetSurfaceView();
				pipProcessView = null;
				refreshEditedImage();
			}

			@Override
			public void onProcessStart() {
			}
		}, 2);
		PipProcessTask task = new PipProcessTask();
		task.setSrcBitmap(getSrcBitmap());
		task.setCropImageSize(pipProcessView.getCropImageSize());
		task.setPipProcessView(pipProcessView);
		task.setMaxSize(1000);
		task.execute();
	}

	public String getCurrentFilterName() {
		// Returns "Original" when there is no filter bar.
		return filterBar != null ? filterBar.getCurrentFilterName() : "Original";
	}

	private void setTitleTint(int color) {
		Drawable drawable = title.getBackground();
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		title.setBackgroundDrawable(drawable);
	}

	/**
	 * Unlike `setTitleTint`, this clears any previous colour filter before applying the new one.
	 */
	private void setTitleTintFilter(int color) {
		Drawable drawable = title.getBackground();
		drawable.clearColorFilter();
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		title.setBackgroundDrawable(drawable);
	}

	@Override
	public void onColorChanged() {
		super.onColorChanged();
		int pColor = getPrimaryColor();
		int eColor = getEmphasisColor();
		if (adjustTab != null) {
			adjustTab.doColorUIChange(pColor, eColor);
		}
		if (toolTab != null) {
			toolTab.doColorUIChange(pColor, eColor);
		}
		if (rotateBar != null) {
			rotateBar.doColorUIChange(pColor, eColor);
		}
		if (adjustBar != null) {
			adjustBar.doColorUIChange(pColor, eColor);
		}
		if (cropBar != null) {
			cropBar.doColorUIChange(pColor, eColor);
		}
		if (doodleBar != null) {
			doodleBar.doColorUIChange(pColor, eColor);
		}
		if (tileShiftBar != null) {
			tileShiftBar.doColorUIChange(pColor, eColor);
		}
		if (textBar != null) {
			textBar.doColorUIChange(pColor, eColor);
		}
		if (beautyBar != null) {
			beautyBar.doColorUIChange(pColor, eColor);
		}
		if (emojiBar != null) {
			emojiBar.doColorUIChange(pColor, eColor);
		}
		if (bottomBg != null) {
			bottomBg.setBackgroundColor(pColor);
		}
		if (collageView != null) {
			collageView.doColorUIChange(pColor, eColor);
		}
		if (mirrorBar != null) {
			mirrorBar.doColorUIChange(pColor, eColor);
		}
		if (currentToolId == R.id.a03) {
			if (bottomInsideBar != null) {
				bottomInsideBar.doColorUIChange(pColor, eColor);
			}
		}
		if (title != null) {
			setTitleTintFilter(eColor);
		}
		
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		int pColor = getPrimaryColor();
		int eColor = getEmphasisColor();
		if (adjustBar != null) {
			adjustBar.doThemeChanged(pColor, eColor);
		}
		if (filterBar != null) {
			filterBar.doThemeChanged(pColor, eColor);
		}
		if (otherBar != null) {
			otherBar.doThemeChanged(pColor, eColor);
		}
		if (cropBar != null) {
			cropBar.doThemeChanged(pColor, eColor);
		}
		if (rotateBar != null) {
			rotateBar.doThemeChanged(pColor, eColor);
		}
		if (emojiBar != null) {
			emojiBar.doThemeChanged(pColor, eColor);
		}
		if (beautyBar != null) {
			beautyBar.doThemeChanged(pColor, eColor);
		}
		if (doodleBar != null) {
			doodleBar.doThemeChanged(pColor, eColor);
		}
		if (tileShiftBar != null) {
			tileShiftBar.doThemeChanged(pColor, eColor);
		}
		if (textBar != null) {
			textBar.doThemeChanged(pColor, eColor);
		}
		if (collageView != null) {
			collageView.doThemeChanged(pColor, eColor);
		}
		if (mirrorBar != null) {
			mirrorBar.doThemeChanged(pColor, eColor);
		}
		if (watermarkPanel != null) {
			watermarkPanel.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_sencond_bg, R.drawable.main_bg_color));
		}
		if (secondaryPanel != null) {
			secondaryPanel.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_sencond_bg, R.drawable.main_bg_color));
		}
		if (title != null) {
			title.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_big_progress_bg));
			title.setTextColor(getThemeColor(R.color.image_edit_big_progress_text_color, R.color.default_color));
		}
		if (mainBg != null) {
			mainBg.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_main_bg, R.drawable.main_bg_color));
		}
		if (bottomBg != null) {
			bottomBg.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_bottom_bg, R.drawable.primary_color));
		}

		filterTab.setThemeImageDrawable(getThemeDrawable(R.drawable.filter_icon), getThemeDrawable(R.drawable.filter_checked_icon));
		filterTab.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_bottom_bg_selector, R.drawable.top_panel_button_bg_selector));
		adjustTab.setThemeImageDrawable(getThemeDrawable(R.drawable.adjust_icon),getThemeDrawable(R.drawable.adjust_checked_icon));
		adjustTab.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_bottom_bg_selector, R.drawable.top_panel_button_bg_selector));
		toolTab.setThemeImageDrawable(getThemeDrawable(R.drawable.tool_icon), getThemeDrawable(R.drawable.tool_checked_icon));
		toolTab.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_bottom_bg_selector, R.drawable.top_panel_button_bg_selector));
		cancelButton.setImageDrawable(getThemeDrawable(R.drawable.cancel_icon));
		cancelButton.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_bottom_bg_selector, R.drawable.top_panel_button_bg_selector));
		setConfirmButtonState(confirmButton.isEnabled());
		if (bottomInsideBar != null) {
			bottomInsideBar.doThemeChanged(pColor, eColor);
		}
	}

	@Override
	public void onStickerUninstalled(String packageName, boolean isOk) {
		super.onStickerUninstalled(packageName, isOk);
		if (mStickerManager != null) {
			mStickerManager.refresh();
		}
		if (emojiBar != null) {
			emojiBar.checkEmojiData();
		}
	}

	@Override
	public void onStickerInstalled(String packageName, boolean isOk) {
		super.onStickerInstalled(packageName, isOk);
		if (mStickerManager != null) {
			mStickerManager.refresh();
		}
		if (emojiBar != null) {
			emojiBar.checkEmojiData();
		}
	}

	/**
	 * Launch helpers: the first three start for a result, and the rest start without one, each
	 * setting the action that selects the mode in `onCreate`.
	 */
	public static void startImageEditActivity(Activity activity, Uri imageUri, int degree, String action, int requestCode, boolean isPrivate) {
		Intent intent = new Intent(activity, ImageEditActivity.class);
		intent.setAction(action);
		intent.setData(imageUri);
		intent.putExtra("degree", degree);
		intent.putExtra("isPrivate", isPrivate);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startImageEditActivity(Activity activity, Uri imageUri, int degree, String action, int requestCode, boolean isPrivate, int topicId) {
		Intent intent = new Intent(activity, ImageEditActivity.class);
		intent.setAction(action);
		intent.setData(imageUri);
		intent.putExtra("degree", degree);
		intent.putExtra("isPrivate", isPrivate);
		intent.putExtra("com.jb.zcamera.extra.TOPIC_ID", topicId);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startImageEditActivity(Activity activity, Uri imageUri, int degree, int requestCode, boolean isPrivate) {
		Intent intent = new Intent(activity, ImageEditActivity.class);
		intent.setData(imageUri);
		intent.putExtra("degree", degree);
		intent.putExtra("isPrivate", isPrivate);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startImageEditActivityAndShare(Activity activity, Uri imageUri, int degree, boolean isPrivate) {
		Intent intent = new Intent(activity, ImageEditActivity.class);
		intent.setAction("com.talsabex.camera.action.IAMGE_EDIT_AND_SHARE");
		intent.setData(imageUri);
		intent.putExtra("degree", degree);
		intent.putExtra("isPrivate", isPrivate);
		activity.startActivity(intent);
	}

	public static void startImageEditActivityAndPublish(Activity activity, Uri imageUri, int degree, boolean isPrivate, int topicId) {
		Intent intent = new Intent(activity, ImageEditActivity.class);
		intent.setAction("com.talsabex.camera.action.IAMGE_EDIT_AND_PUBLISH");
		intent.setData(imageUri);
		intent.putExtra("degree", degree);
		intent.putExtra("isPrivate", isPrivate);
		intent.putExtra("com.jb.zcamera.extra.TOPIC_ID", topicId);
		activity.startActivity(intent);
	}

	public static void startImageEditActivityGoToAddEmoji(Activity activity, Uri imageUri, int degree, boolean isPrivate, String pkgName) {
		Intent intent = new Intent(activity, ImageEditActivity.class);
		intent.setAction("com.talsabex.camera.action.PICK_TO_ADD_STICKER_EDIT");
		intent.setData(imageUri);
		intent.putExtra("degree", degree);
		intent.putExtra("isPrivate", isPrivate);
		intent.putExtra("com.jb.zcamera.extra.PACKAGE_NAME", pkgName);
		activity.startActivity(intent);
	}

	public static void startImageEditActivityFunctionEdit(Activity activity, Uri imageUri, int degree, boolean isPrivate, int functionId) {
		Intent intent = new Intent(activity, ImageEditActivity.class);
		intent.setAction("com.talsabex.camera.action.PICK_TO_FUNCTION_EDIT");
		intent.setData(imageUri);
		intent.putExtra("degree", degree);
		intent.putExtra("isPrivate", isPrivate);
		intent.putExtra("com.jb.zcamera.extra.FUNCTION_ID", functionId);
		activity.startActivity(intent);
	}

	public static void startImageEditActivityAndPublish(Activity activity, Uri imageUri, int degree, boolean isPrivate, int topicId, int functionId) {
		Intent intent = new Intent(activity, ImageEditActivity.class);
		intent.setAction("com.talsabex.camera.action.IAMGE_EDIT_AND_PUBLISH");
		intent.setData(imageUri);
		intent.putExtra("degree", degree);
		intent.putExtra("isPrivate", isPrivate);
		intent.putExtra("com.jb.zcamera.extra.TOPIC_ID", topicId);
		intent.putExtra("com.jb.zcamera.extra.FUNCTION_ID", functionId);
		activity.startActivity(intent);
	}

	/**
	 * Sends no image URI and relies on CLEAR_TOP with SINGLE_TOP to reach an existing instance
	 * through `onNewIntent`. A brand-new instance finds no URI and finishes in `onCreate`.
	 */
	public static void startImageEditActivityGoToAddEmojiNewIntent(Activity activity, String pkgName) {
		Intent intent = new Intent(activity, ImageEditActivity.class);
		intent.setAction("com.talsabex.camera.action.PICK_TO_ADD_STICKER_EDIT");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("com.jb.zcamera.extra.PACKAGE_NAME", pkgName);
		activity.startActivity(intent);
	}

	public void setDownloadSuccessListener(EmojiDownloadUtil.EmojiDownloadListener downloadListener) {
		// Routes sticker download results to `emojiDataListener`, which refreshes the sticker
		// panel on the UI thread.
		downloadListener.setDataListener(emojiDataListener);
	}

	/**
	 * Maps FUNCTION_ID to an opening tool in function-edit and publish modes, selecting the tool
	 * tab first so the tab state matches. Unlisted ids leave the filter tab open.
	 */
	private void applyLaunchAction() {
		if (functionEditMode || publishMode) {
			if (functionId == 10) {
				selectTool(R.id.zo);
			} else if (functionId == 11) {
				selectTool(R.id.a03);
			} else if (functionId == 12) {
				selectTool(R.id.a04);
				selectTool(R.id.a84);
			} else if (functionId == 13) {
				selectTool(R.id.a04);
				selectTool(R.id.zm);
			} else if (functionId == 14) {
				selectTool(R.id.a04);
				selectTool(R.id.a85);
				if (getLoadEmojiFinish()) {
					emojiBar.dealSelectEmojiTab(stickerPkgName, true);
				}
			} else if (functionId == 15) {
				selectTool(R.id.a04);
				selectTool(R.id.a86);
				// 一键美颜
			} else if (functionId == 16) {
				selectTool(R.id.a04);
				selectTool(R.id.a86);
				// `selectTool` has already inflated the beauty bar through `showToolPanel`, so the
				// bar can be switched to a sub-feature directly.
				beautyBar.switchToOneKeyBeauty();
				// 染发
			} else if (functionId == 17) {
				selectTool(R.id.a04);
				selectTool(R.id.a86);
				beautyBar.switchToHairColor();
				// 涂鸦
			} else if (functionId == 18) {
				selectTool(R.id.a04);
				selectTool(R.id.a88);
				// 移轴
			} else if (functionId == 19) {
				selectTool(R.id.a04);
				selectTool(R.id.a89);
				// 文字
			} else if (functionId == 20) {
				selectTool(R.id.a04);
				selectTool(R.id.a8_);
				//镜像
			}else if(functionId == 21){
				selectTool(R.id.a04);
				selectTool(R.id.zn);
				//画中画
			}else if(functionId == 22){
				selectTool(R.id.a04);
				selectTool(R.id.a8a);
				//相框
			}else if(functionId == 23){
				selectTool(R.id.a04);
				selectTool(R.id.a8b);
				//拼图
			}else if(functionId == 24){
				selectTool(R.id.a04);
				selectTool(R.id.a8c);
				
				// 磨皮
			} else if (functionId == 25) {
				selectTool(R.id.a04);
				selectTool(R.id.a86);
				beautyBar.switchToSmooth();
				// 美白
			} else if (functionId == 26) {
				selectTool(R.id.a04);
				selectTool(R.id.a86);
				beautyBar.switchToBrighten();
				// 肤色
			} else if (functionId == 27) {
				selectTool(R.id.a04);
				selectTool(R.id.a86);
				beautyBar.switchToSkinTone();
				// 大眼
			} else if (functionId == 28) {
				selectTool(R.id.a04);
				selectTool(R.id.a86);
				beautyBar.switchToBigEyes();
				// 瘦身
			} else if (functionId == 29) {
				selectTool(R.id.a04);
				selectTool(R.id.a86);
				beautyBar.switchToTaller();
				//染唇
			}else if(functionId == 33){
				selectTool(R.id.a04);
				selectTool(R.id.a86);
				beautyBar.switchToLip();
			}
		}
	}

	public boolean getLoadEmojiFinish() {
		// Returns false until `bindListeners` creates the sticker manager.
		if (mStickerManager == null) {
			return false;
		}
		return mStickerManager.isLoadFinished();
	}

	public boolean needGoToPkg() {
		// True while a sticker jump is still pending, meaning sticker mode is active with a
		// non-empty package name.
		return addStickerMode && !TextUtils.isEmpty(stickerPkgName);
	}

	public void setCheckedStickerPkgNameNull() {
		stickerPkgName = null;
	}

	public String getStickerPkgName() {
		return stickerPkgName;
	}

	public RelativeLayout showGuideView() {
		guideView.setVisibility(View.VISIBLE);
		return guideView;
	}

	public RelativeLayout dismissGuideView() {
		// Dismissing the guide also records that it should not be shown again.
		AppSettings.setNeedShowBeautyGuide(false);
		guideView.setVisibility(View.GONE);
		return guideView;
	}

	/**
	 * Collage cover callbacks required by `CollageCoverListener`; this activity leaves them empty.
	 */
	@Override
	public void showMoveCover(CollagePathView bgView,
			MagazineChildRectfView fgView, float x, float y, float offset_x,
			float offset_y) {
		
	}

	@Override
	public void closePopView() {
		

	}

	@Override
	public void showCollageCover(CollagePathView pathView,
			MagazineChildRectfView rectView, float x, float y) {
		

	}

	@Override
	public void moveCollageCover(float x, float y) {
		

	}

	@Override
	public void showPopView(CollagePathView pathView) {
		

	}

	@Override
	public void showPopView(MagazineChildRectfView rectView) {
		

	}

	@Override
	public void closeCollageCoverAndChangBitmap() {
		

	}

	@Override
	public void closeCollageCover() {
		

	}

	/**
	 * Loading indicator for magazine templates.
	 */
	public void showLoadingMagazineProgress() {
		magazineProgress.setVisibility(View.VISIBLE);
	}

	public void dismissLoadingMagazineProgress() {
		magazineProgress.setVisibility(View.GONE);
	}

	public boolean isLoadingMagazineProgressShowing() {
		return magazineProgress.getVisibility() == View.VISIBLE;
	}
	/**
	 * `onKeyUp` uses this to let back close the guide first.
	 */
	public boolean isTipsOn(){
		return guideView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Commit and rollback for tools whose result is staged in `pendingDrawable`. Cancel re-shows
	 * the committed image and frees the candidate; confirm commits it only when it differs from
	 * the current drawable.
	 */
	private BitmapEditListener bitmapEditListener = new BitmapEditListener() {
		
		@Override
		public void onCancel() {
			cropImageView.setImageDrawable(currentDrawable);
			if (pendingDrawable != null) {
				pendingDrawable.recycle();
			}
			pendingDrawable = null;
		}
		
		@Override
		public void onConfirm() {
			if (pendingDrawable != null && pendingDrawable != currentDrawable) {
				if (currentDrawable != null) {
					currentDrawable.recycle();
				}
				currentDrawable = pendingDrawable;
				imageEdited = true;
				pendingDrawable = null;
			}
		}
	};
	/**
	 * Data callbacks may arrive off the main thread, so the refresh is posted to the UI thread and
	 * runs only when the data is reported OK.
	 */
	private EmojiDataListener emojiDataListener = new EmojiDataListener() {
		
		@Override
		public void onDataChanged(boolean isDataOk) {
			if(isDataOk){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mStickerManager != null) {
							mStickerManager.refresh();
						}
						if (emojiBar != null) {
							emojiBar.checkEmojiData();
						}
					}
				});
			}
		}
	};

	/**
	 * Set in `onCreate` from `FileUtils`. When true, it starts the watermark at 0 and wraps the
	 * saved public file name with `buildFileName`.
	 */
	private boolean isFileNameNeeded = false;

	/**
	 * True after a watermark has been applied this session; `cancelCurrentTool` then restores the
	 * stored index instead of the launch default.
	 */
	private boolean watermarkChanged;

	/**
	 * Mirror bar callbacks forwarded to the collage view. Background types other than drawable and
	 * resource are ignored.
	 */
	private CollageListener collageListener = new CollageListener() {
		
		@Override
		public void onTempletChanged(CollageTemplet templet) {
			collageView.setTemplet(templet);
		}
		
		@Override
		public void onRatioChanged(CollageRatio ratio) {
			collageView.setType(ratio);			
		}
		
		@Override
		public void onBackgroundChanged(CollageBackground bg) {
			if (bg instanceof DrawableBackground) {
				DrawableBackground drawableBg = ((DrawableBackground)bg);
				collageView.setBgDrawable(drawableBg.getDrawable());
			} else if (bg instanceof ResourceBackground) {
				ResourceBackground resourceBg = (ResourceBackground)bg;
				collageView.setBgResource(resourceBg.getResourceId());
			}
		}
	};
	private PhotoFrameListener frameListener = new PhotoFrameListener() {
		
		@Override
		public void onFrameSelected(Drawable frame) {
			// The chosen frame is scaled to the frame view's current size and stored for
			// `applyCurrentTool`; the original drawable's callback is cleared.
			frameDrawable =  ImageUtils.scaleDrawable(frame, photoFrameView.getWidth(), photoFrameView.getHeight());
			frame.setCallback(null);
			photoFrameView.setBackgroundDrawable(frameDrawable);
		}
	};
	private Drawable frameDrawable;
	private EditMagazineCollageRelativeLayout magazineView;
	private MagazineListener magazineListener = new MagazineListener() {
		@Override
		public void onTempletSelected(Bitmap originalBitmap, int templetIndex, float ratio) {
			// Keeps the chosen index for logging and builds the layout from `templetList` at that
			// index.
			magazineIndex = templetIndex;
			magazineView.setRatioAnTempletAndBg(ratio, templetIndex, templetList.get(templetIndex), originalBitmap);
		}
	};
	private EditMagazineTempletBar magazineTempletBar;
	private ArrayList<CollageTempletInfo> templetList;
	/**
	 * One-shot flags: the first magazine opening auto-selects a template, and the first frame
	 * opening loads the default frame.
	 */
	private boolean firstMagazineClick = true;
	private boolean firstFrameShow = true;
	private RelativeLayout guideView;
	private Handler uiHandler;
	private ProgressBar magazineProgress;
}
