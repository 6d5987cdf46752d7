/*
 * Runs the screen where the user buys or restores paid items through in-app billing tied to a
 * Google account on the device, or unlocks them with an activation code that is then shared on
 * Facebook or as a locally drawn image. A row tap goes through startPurchase and
 * startPurchaseFlow, which load the device accounts and either use the only account or show a
 * picker. buyWithAccount then sets up billing and runs an owned-item store query and a billing
 * restore side by side, counting their results in purchaseDone before purchaseAccount buys. Store
 * queries report back through messageHandler by message code, and most completions end in
 * refreshVipState, which redraws the rows from VipStatus. The listeners share pendingBuyType,
 * selectedAccount, accountNames, the retry counters and the activating flag, so the reset order in
 * startPurchase and showPurchasingDialog matters.
 */
package com.talsabex.camera.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DialogTitle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.jb.zcamera.image.shareimage.ShareImageComposer;
import com.jb.zcamera.image.shareimage.ShareImageTools;
import com.talsabex.camera.background.account.AccountChecker;
import com.talsabex.camera.background.account.GoogleAccountLoader;
import com.talsabex.camera.background.pro.EventLogger;
import com.talsabex.camera.camera.MainActivity;
import com.talsabex.camera.camera.VipStatus;
import com.talsabex.camera.common.ImageSharer;
import com.talsabex.camera.common.PrefsStore;
import com.talsabex.camera.facebooksdk.FacebookSdkHelper;
import com.talsabex.camera.filterstore.imageloade.ImageCacheHelper;
import com.talsabex.camera.filterstore.utils.StoreQueryHelper;
import com.talsabex.camera.gallery.util.AsyncTask;
import com.talsabex.camera.log.DebugLog;
import com.talsabex.camera.theme.CustomThemeActivity;
import com.talsabex.camera.utils.DeviceUtils;
import com.talsabex.camera.utils.KeyboardUtils;
import com.talsabex.camera.utils.LinkOpener;
import com.talsabex.camera.vip.subscription.SVipActivity;
import com.ygy.mini.photo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class VipMainActivity extends CustomThemeActivity {
    /**
     * Built lazily by ShareImageTask.onPreExecute on the first share and reused by later share
     * runs.
     */
    ProgressDialog shareProgressDialog;
    private View topPanel;
    private ImageView backButton;
    private TextView titleText;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private RelativeLayout googleAccountLayout;
    private RelativeLayout comboNormalLayout;
    private RelativeLayout filterLayout;
    private RelativeLayout adsLayout;
    private View svipLayout;
    private TextView normalPriceText;
    private TextView filterPriceText;
    private TextView adsPriceText;
    private ImageView ownedNormalIcon;
    private ImageView ownedFilterIcon;
    private ImageView ownedAdsIcon;
    private ImageView filterIcon;
    private ImageView bannerImage;
    private ImageView saleBadge;
    private boolean fromMain;

    /**
     * Item type from the last tapped row (TYPE_BUY_VIP_FLAG, TYPE_BUY_ADS_FLAG or
     * TYPE_BUY_FILTER_FLAG), or TYPE_BUY_TEST_FLAG from the account row; -1 until one is tapped.
     * onPurchaseComplete reads it to decide whether to buy, and purchaseAccount uses it to resolve
     * the SKU.
     */
    private int pendingBuyType = -1;
    private Activity activity;
    /**
     * Set in onDestroy so that later async callbacks do not create dialogs on a finished activity.
     */
    private boolean destroyed = false;

    private ProgressDialog loadingDialog;
    private ProgressDialog verifyingDialog;
    private Dialog purchasingDialog;
    private AlertDialog activationDialog;

    private AlertDialog facebookShareDialog;
    private Bitmap shareBitmap;

    /**
     * Last non-empty code submitted in the activation dialog, later placed into the share text.
     */
    private String activationCode = "";

    private ImageSharer imageSharer;

    private FacebookSdkHelper facebookSdk;
    private CallbackManager callbackManager;

    /**
     * Set when the purchasing dialog is closed with the back key; onRecoverSuccess then skips the
     * redraw.
     */
    private boolean cancelledByUser = false;

    private View activationRootView;
    private EditText activationCodeInput;
    private TextView activationErrorText;
    private TextView activationAgreementText;
    private Button activationConfirmButton;
    private Button activationSubmitButton;
    private ProgressBar activationProgressBar;

    /**
     * Counts finished recover attempts; the recover query (code 1002) and the billing restore in
     * purchaseSubscription both add to it, and the second one closes the flow.
     */
    private int retryCount = 0;

    /**
     * Counts finished attempts of the owned-item query (code 1004) and the billing restore in
     * restorePurchase; at two failures the flow goes on to a real purchase.
     */
    private int purchaseDone = 0;
    /**
     * Set once onPurchaseComplete has run, so late owned-item results are ignored and do not start
     * a second purchase.
     */
    private boolean purchaseDoneFlag = false;

    public static final String IS_MAIN_ENTER = "";
    public static final int TYPE_BUY_VIP_FLAG = 1;
    public static final int TYPE_BUY_ADS_FLAG = 4;
    public static final int TYPE_BUY_FILTER_FLAG = 5;
    public static final int TYPE_BUY_TEST_FLAG = 999;
    /**
     * Static, so it holds the entry value of the most recently created instance; onCreate sets it
     * from the launch extra and selectComboSku acts only when it is not -1.
     */
    public static int mBuyEnterType = -1; // 购买时进入场景

    private Dialog spinnerDialog;
    // 1001: activation result, 1002: subscription query, 1004: owned item query, 1005: restore query
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1001) {
                // The submit button was disabled when the code was sent; enabling it again lets
                // the user retry after an error.
                activationSubmitButton.setClickable(true);
                if (message.arg1 == 1) {
                    onFacebookActivated();
                } else {
                    showActivationError();
                }
            } else if (message.what == 1002) {
                // Re-enables the recover button that its click handler disabled before starting
                // the flow.
                recoverButton.setClickable(true);
                onRecoverResult(message);
            } else if (message.what == 1004) {
                adsLayout.setClickable(true);
                // After a successful purchase check this result is stale, so it must not feed the
                // purchaseDone counter.
                if (!purchaseDoneFlag) {
                    onRestoreResult(message);
                }
            } else if (message.what == 1005) {
                onQueryResult(message);
            }
        }

    };

    private ImageView recoverButton;

    /**
     * Reset to false when the purchasing dialog opens; onRecoverSuccess redraws only while it and
     * cancelledByUser are both false.
     */
    private boolean suppressRecover = false;
    /**
     * Filled by startPurchaseFlow from the device accounts and passed to every store query and to
     * the account picker.
     */
    private String[] accountNames = null;

    /**
     * Created lazily by whichever method first needs it and disposed in onDestroy.
     */
    private InappPurchaser purchaser = null;

    /**
     * True while a purchase launched by purchaseAccount is pending, so a second trigger from the
     * parallel restore paths is dropped.
     */
    private boolean activating = false;

    /**
     * Account that purchaseAccount buys with; set by the picker spinner or by the single-account
     * restore branch.
     */
    private String selectedAccount = "";

    /**
     * Localized prices filled in by loadComboPrices; empty until the SKU details arrive.
     */
    String normalPrice = "";
    String adsPrice = "";
    String filterPrice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ke);

        topPanel = findViewById(R.id.acg);

        Intent intent = getIntent();
        // True means the back button only finishes this screen; false means back starts
        // MainActivity first.
        fromMain = intent.getBooleanExtra("",
                false);
        // Entry scene passed by startVipAcitivity; -1 when the extra is missing.
        mBuyEnterType = intent.getIntExtra("enter_name", -1);

        imageSharer = new ImageSharer(this);

        EventLogger.logEvent("vip_main");
        facebookSdk = new FacebookSdkHelper(this);
        // The callback manager must receive every onActivityResult so that Facebook SDK results
        // are delivered.
        callbackManager = facebookSdk.createCallbackManager();

        // Kept so that anonymous listeners and the inner adapter can reach the activity as a
        // Context.
        activity = this;

        agreementText = (TextView) findViewById(R.id.acj);

        agreeCheckBox = (CheckBox) findViewById(R.id.aci);
        googleAccountLayout = (RelativeLayout) findViewById(R.id.ag2);
        comboNormalLayout = (RelativeLayout) findViewById(R.id.ag8);
        filterLayout = (RelativeLayout) findViewById(R.id.agh);
        adsLayout = (RelativeLayout) findViewById(R.id.agd);
        svipLayout = (RelativeLayout) findViewById(R.id.agl);
        normalPriceText = (TextView) findViewById(R.id.agb);
        filterPriceText = (TextView) findViewById(R.id.agj);
        adsPriceText = (TextView) findViewById(R.id.agf);
        ownedNormalIcon = (ImageView) findViewById(R.id.agc);
        ownedFilterIcon = (ImageView) findViewById(R.id.agk);
        ownedAdsIcon = (ImageView) findViewById(R.id.agg);
        filterIcon = (ImageView) findViewById(R.id.agi);
        saleBadge = (ImageView) findViewById(R.id.aga);
        bannerImage = (ImageView) findViewById(R.id.ag0);

        backButton = (ImageView) findViewById(R.id.ah0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this screen was not opened from main, back rebuilds the main screen instead
                // of just leaving.
                if (!fromMain)
                    returnToMain();
                else
                    finish();
            }
        });
        titleText = (TextView) findViewById(R.id.ah1);
        recoverButton = (ImageView) findViewById(R.id.ah2);

        googleAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreGoogleAccount();
            }
        });

        comboNormalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(TYPE_BUY_VIP_FLAG);
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(TYPE_BUY_FILTER_FLAG);
            }
        });
        adsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(TYPE_BUY_ADS_FLAG);
            }
        });
        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recover needs network access and the agreement checkbox; each failed check only
                // shows a toast and leaves the button clickable.
                if (!AccountChecker.isNetworkAvailable(activity)) {
                    Toast.makeText(
                            activity,
                            getResources().getString(
                                    R.string.uf),
                            Toast.LENGTH_LONG).show();
                } else {
                    EventLogger.logEvent("vip_click_recover");
                    if (agreeCheckBox.isChecked()) {
                        // Disabled to block double taps; the 1002 result, the account picker, a
                        // billing failure or onResume enables it again.
                        recoverButton.setClickable(false);
                        // Starts the two-attempt count from zero for this recover run.
                        retryCount = 0;
                        startPurchaseFlow(2);
                    } else {
                        Toast.makeText(
                                activity,
                                getResources().getString(
                                        R.string.tu),
                                Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        svipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SVipActivity.startSVipActivity(VipMainActivity.this,
                        1, false);
            }
        });

        setupAgreementText();

        // A sale setting swaps the banner image; refreshVipState shows the matching sale badge.
        if (DeviceUtils.isSaleEnabled()) {
            bannerImage.setImageResource(R.drawable.vip_main_ad5);
        }
        // Draws owned rows at once from the cached VipStatus, before billing is ready;
        // initPurchaser fills the prices later on its own callback.
        refreshVipState();
        initPurchaser();

        // Runs after all views are bound because it restyles topPanel, backButton, titleText and
        // recoverButton.
        onThemeChanged();
    }

    private void selectComboSku(int buyType, String account) {
        if (mBuyEnterType != -1) {
            String comboSku = "";
            if (buyType == TYPE_BUY_VIP_FLAG)
                if (DeviceUtils.isSaleEnabled()) {
                    comboSku = "com.talsabex.camera.combo.sale";
                } else {
                    comboSku = "com.talsabex.camera.combo.normal";
                }
            else if (buyType == TYPE_BUY_ADS_FLAG)
                comboSku = "com.talsabex.camera.combo.ads";
            else if (buyType == TYPE_BUY_FILTER_FLAG)
                comboSku = "com.talsabex.camera.combo.filter";
            if (!TextUtils.isEmpty(comboSku)) {
            }
        }
    }

    /**
     * Redraws the rows from VipStatus. Owned rows hide their price, show the owned icon, switch to
     * the selected background and stop taking clicks. Nothing here makes a row clickable again, so
     * an owned state stays until the screen is rebuilt.
     */
    private void refreshVipState() {

        if (VipStatus.isVip()) {
            // Full VIP covers all three rows and hides the recover button.
            normalPriceText.setVisibility(View.GONE);
            ownedNormalIcon.setVisibility(View.VISIBLE);
            comboNormalLayout.setClickable(false);
            comboNormalLayout
                    .setBackgroundResource(R.drawable.vip_buy_item_selected);

            filterLayout.setClickable(false);
            filterLayout.setBackgroundResource(R.drawable.vip_buy_item_selected);

            adsLayout.setClickable(false);
            adsLayout.setBackgroundResource(R.drawable.vip_buy_item_selected);

            recoverButton.setVisibility(View.GONE);
        } else {
            if (DeviceUtils.isSaleEnabled()) {
                saleBadge.setVisibility(View.VISIBLE);
            }
            // Owning the sale combo counts as owning the filter row.
            if (VipStatus.isFilterOwned() || VipStatus.isSaleOwned()) {
                filterPriceText.setVisibility(View.GONE);
                filterLayout.setClickable(false);
                filterLayout
                        .setBackgroundResource(R.drawable.vip_buy_item_selected);
                ownedFilterIcon.setVisibility(View.VISIBLE);
            }

            if (VipStatus.isAdsOwned()) {
                ownedAdsIcon.setVisibility(View.VISIBLE);
                adsPriceText.setVisibility(View.GONE);
                adsLayout.setClickable(false);
                adsLayout
                        .setBackgroundResource(R.drawable.vip_buy_item_selected);
            }

            if (VipStatus.isVip() && (VipStatus.isFilterOwned() ||
                    VipStatus.isSaleOwned())) {
                recoverButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Resets the per-purchase state before checking the agreement box, so a new tap never inherits
     * the counters or the activating lock of an earlier attempt.
     */
    private void startPurchase(int type) {
        pendingBuyType = type;
        purchaseDone = 0;
        purchaseDoneFlag = false;
        activating = false;
        // Without the agreement checkbox ticked, no account lookup or billing call happens.
        if (agreeCheckBox.isChecked()) {
            startPurchaseFlow(type);
        } else {
            Toast.makeText(activity,
                    getResources().getString(R.string.tu),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables recover on every return to the screen, for example after the billing UI
        // closes.
        recoverButton.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marked before disposing so that callbacks arriving during or after teardown skip their
        // dialogs.
        destroyed = true;
        if (purchaser != null) {
            purchaser.dispose();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first; the branches below then route
        // it. Example: request 1009 with a cancel result misses the first three tests and reaches
        // shareViaLocal, which returns at once unless an activation code was typed.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Billing results are forwarded only when they came back OK.
        if (requestCode == 1009
                && resultCode == RESULT_OK) {
            if (purchaser != null) {
                purchaser.handleActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 1003
                && resultCode == 1001) {
            // The result with code 1001 from request 1003 carries a vip_result flag; only true
            // triggers a redraw.
            boolean result = data.getBooleanExtra("vip_result", false);
            if (result) {
                onVipUnlocked(); // 刷新vip
            }
        } else if (resultCode == RESULT_OK) {
            // Any other OK result is treated as the return from sharing and opens the Facebook
            // share prompt.
            showFacebookShareDialog();
        } else if (resultCode == RESULT_CANCELED) {
            shareViaLocal();
        }
    }

    private void onVipUnlocked() {
        refreshVipState();
    }

    /**
     * Skipped once destroyed, because showing a dialog on a finished activity fails.
     */
    private void showLoadingDialog() {
        if (destroyed) {
            return;
        }
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.ts));
        loadingDialog.show();
    }

    private void showVerifyingDialog() {
        if (destroyed) {
            return;
        }
        verifyingDialog = new ProgressDialog(this);
        verifyingDialog.setMessage(getString(R.string.ty));
        verifyingDialog.show();
    }

    private void dismissVerifyingDialog() {
        if (verifyingDialog != null) {
            verifyingDialog.dismiss();
        }
    }

    private void dismissLoadingDialog() {
        if (destroyed) {
            return;
        }
        // Resets purchaseDone so the next owned-item and restore pair counts from zero; when
        // destroyed this reset is skipped as well.
        purchaseDone = 0;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Resets the recover counters and flags, then starts both the store query and the billing
     * restore before showing the non-cancelable waiting dialog. Whichever finishes second, or the
     * first success, closes it through onRecoverSuccess.
     */
    private void showPurchasingDialog(String accountName) {
        retryCount = 0;
        suppressRecover = false;
        cancelledByUser = false;

        queryPurchases();
        purchaseSubscription(accountName);

        purchasingDialog = new Dialog(this, R.style.mf);
        View view = LayoutInflater.from(this).inflate(
                R.layout.kf, null);
        purchasingDialog.setContentView(view);
        purchasingDialog.setCancelable(false);
        purchasingDialog.show();
        // Type 3 makes a back-key dismissal set cancelledByUser.
        setDialogKeyListener(3, purchasingDialog);
    }

    /**
     * Only the second string is clickable: the span runs from the end of startText to the end of
     * the text. With a 10-character start and an 8-character end it covers characters 10 to 18.
     */
    private void setupAgreementText() {
        String startText = getString(R.string.ua);
        String endText = getString(R.string.ub);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startWebBrDescInSelfBrowser();
            }
        };

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(startText).append(endText);
        spannable.setSpan(clickableSpan, startText.length(),
                spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(spannable);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens the agreement page in VipAgreeActivity with loading shown and focus not requested.
     */
    public void startWebBrDescInSelfBrowser() {
        Intent intent = new Intent(this, VipAgreeActivity.class);
        intent.putExtra("show_loading", true);
        intent.putExtra("request_focus", false);
        startActivity(intent);
    }

    /**
     * Builds the activation-code dialog for the given account; submitting a code sends it with
     * that account and the result comes back as code 1001.
     */
    private void showActivationDialog(final String accountName) {
        try {
            activationDialog = new AlertDialog.Builder(this, R.style.d3)
                    .create();
            activationDialog.setCancelable(true);
            activationDialog.setCanceledOnTouchOutside(false);
            // show() runs first because AlertDialog installs its own layout when shown; setting
            // the window content afterwards replaces that layout with this one.
            activationDialog.show();
            Window window = activationDialog.getWindow();
            window.setContentView(R.layout.kd);

            // AlertDialog blocks the soft keyboard when its own content has no text field;
            // clearing these flags lets the code field get the keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            activationRootView = window.findViewById(R.id.g5);

            DialogTitle title = (DialogTitle) window
                    .findViewById(com.hp.mss.hpprint.R.id.title);

            activationCodeInput = (EditText) window.findViewById(R.id.afv);
            activationErrorText = (TextView) window.findViewById(R.id.afw);
            activationAgreementText = (TextView) window
                    .findViewById(R.id.afx);
            activationConfirmButton = (Button) window
                    .findViewById(R.id.i1);
            activationSubmitButton = (Button) window
                    .findViewById(R.id.rl);
            activationProgressBar = (ProgressBar) window
                    .findViewById(R.id.afy);

            title.setText(R.string.tw);
            activationConfirmButton
                    .setText(R.string.tx);
            activationSubmitButton
                    .setText(R.string.u5);
            activationCodeInput.setText("");

            // The trailing space belongs to startStr, so it falls outside the clickable span that
            // starts at startStr.length().
            String startStr = getString(R.string.u0)
                    + " ";
            String endStr = getString(R.string.u1);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LinkOpener.openLink(activity);
                }
            };

            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(startStr).append(endStr);
            spannable.setSpan(clickableSpan, startStr.length(),
                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            activationAgreementText.setText(spannable);
            activationAgreementText.setMovementMethod(LinkMovementMethod
                    .getInstance());

            // Cancel closes the dialog and hides the keyboard that was opened for the code field.
            activationConfirmButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            activationDialog.dismiss();
                            KeyboardUtils.hideKeyboard(
                                    VipMainActivity.this,
                                    activationCodeInput);
                        }
                    });
            activationSubmitButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Whitespace is trimmed, so a code of only spaces counts as empty and
                            // shows the error text instead of sending.
                            String input = activationCodeInput.getText()
                                    .toString().trim();
                            if (!TextUtils.isEmpty(input)) {
                                EventLogger.logEvent("vip_click_activation");
                                activationErrorText
                                        .setVisibility(View.GONE);
                                activationProgressBar
                                        .setVisibility(View.VISIBLE);
                                // Stays disabled until the handler gets code 1001, so one code is
                                // sent at a time.
                                activationSubmitButton.setClickable(false);
                                activationCode = input;
                                activateCode(input, accountName);
                            } else {
                                activationErrorText
                                        .setVisibility(View.VISIBLE);
                            }
                        }
                    });

            activationCodeInput.setFocusable(true);
            activationCodeInput.setFocusableInTouchMode(true);
            activationCodeInput.requestFocus();

            KeyboardUtils.showKeyboard(this, activationCodeInput);
        } catch (Exception e) {
            if (DebugLog.isEnabled()) {
                DebugLog.log("vipmain",
                        "vip main showActivationCodeDialog : ", e);
            }
        }
    }

    /**
     * When not opened from main, any key starts MainActivity and finishes this screen. Otherwise
     * the image sharer may consume the key before the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (!fromMain)
            returnToMain();
        else if (imageSharer.handleBackKey())
            result = true;
        else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * Closes the given dialog on the back key; type 3, used by the purchasing dialog, also marks
     * the flow as cancelled so its late result does not redraw.
     */
    private void setDialogKeyListener(final int type, Dialog purchasingDialog) {
        purchasingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface paramDialogInterface,
                    int keyCode, KeyEvent paramKeyEvent) {
                // 4 is KeyEvent.KEYCODE_BACK.
                if (keyCode == 4) {
                    paramDialogInterface.dismiss();
                    if (type == 3) {
                        cancelledByUser = true;
                    }
                }
                // Returning false leaves the key event unconsumed, so default dialog handling
                // still runs.
                return false;
            }
        });
    }

    private void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);

        startActivity(intent);
        finish();
    }

    private void activateCode(String code, String accountName) {
        // The result reaches messageHandler as code 1001 with arg1 == 1 on success.
        StoreQueryHelper.activateCode(activity, code, accountName,
                messageHandler, 1001);
    }

    private void queryPurchases() {
        // Recover query over every loaded account; the result comes back as code 1002.
        StoreQueryHelper.queryItems(activity, accountNames, messageHandler,
                1002);
    }

    private void queryOwnedItems() {
        // Same query as queryPurchases but answered as code 1004, which feeds the purchaseDone
        // counter instead of the recover counter.
        StoreQueryHelper.queryItems(activity, accountNames, messageHandler,
                1004);
    }

    private void queryRestoreItems() {
        // The verifying dialog stays up until onQueryResult handles code 1005.
        showVerifyingDialog();
        StoreQueryHelper.queryRestore(activity, accountNames, messageHandler,
                1005);
    }

    /**
     * Billing side of the recover flow; the SKU is resolved with no buy type and the flag false.
     * On failure it re-enables recover and counts toward the same two-attempt limit as
     * onRecoverResult.
     */
    private void purchaseSubscription(String accountName) {
        if (purchaser == null) {
            purchaser = new InappPurchaser(this);
        }
        purchaser.setSku(SkuResolver.resolve(-1, false,
                accountName));
        purchaser.restorePurchases(true, new InappPurchaser.PurchaseListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    onRecoverSuccess();
                } else {
                    recoverButton.setClickable(true);
                    // Example: the store query fails first (retryCount 1), then this restore fails
                    // (retryCount 2), so onRecoverSuccess closes the dialog and resets the count
                    // to 0.
                    retryCount++;
                    if (retryCount >= 2) {
                        onRecoverSuccess();
                    }
                }
            }
        });
    }

    /**
     * Billing side of the purchase check; the SKU is resolved with no buy type and the flag true.
     * Success goes to onPurchaseComplete; failure counts toward the two results that lead to a
     * purchase.
     */
    private void restorePurchase(String accountName) {
        if (purchaser == null) {
            purchaser = new InappPurchaser(this);
        }
        purchaser.setSku(SkuResolver.resolve(-1, true,
                accountName));
        purchaser.restorePurchases(false, new InappPurchaser.PurchaseListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    onPurchaseComplete();
                } else {
                    // Example: the owned-item query reports failure (purchaseDone 1), then this
                    // restore fails (purchaseDone 2), so the loading dialog closes and
                    // purchaseAccount buys with selectedAccount.
                    purchaseDone++;
                    adsLayout.setClickable(true);
                    if (purchaseDone >= 2) {
                        dismissLoadingDialog();
                        purchaseAccount(selectedAccount);
                    }
                }
            }
        });
    }

    /**
     * Runs when either check finds an existing purchase. After redrawing, it buys only if the
     * tapped item is still not owned: ads when ads are missing, filter when the filter is missing,
     * and always for the VIP row; other types buy nothing.
     */
    private void onPurchaseComplete() {
        dismissLoadingDialog();
        onVipUnlocked();
        // Example: pendingBuyType is TYPE_BUY_ADS_FLAG and isAdsOwned() is now true, so no
        // purchase starts and only the redraw is seen.
        if (!VipStatus.isVip()) {
            if (pendingBuyType == TYPE_BUY_ADS_FLAG) {
                if (!VipStatus.isAdsOwned()) {
                    purchaseAccount(selectedAccount);
                }
            } else if (pendingBuyType == TYPE_BUY_FILTER_FLAG) {
                if (!VipStatus.isFilterOwned()) {
                    purchaseAccount(selectedAccount);
                }
            } else if (pendingBuyType == TYPE_BUY_VIP_FLAG) {
                purchaseAccount(selectedAccount);
            }
        }
        // Set last, so any 1004 result handled after this point is ignored by the handler.
        purchaseDoneFlag = true;
    }

    private void onRestoreResult(Message message) {
        // Every owned-item result counts, success or not, unlike the restore listener, which
        // counts only failures.
        purchaseDone++;
        if (message.arg1 == 1) {
            onPurchaseComplete();
        } else {
            if (purchaseDone >= 2) {
                dismissLoadingDialog();
                purchaseAccount(selectedAccount);
            }
        }
    }

    private void onQueryResult(Message message) {
        // Closes the dialog opened by queryRestoreItems before acting on the result.
        dismissVerifyingDialog();
        if (message.arg1 == 1) {
            refreshVipState();
        } else {
            // When the restore query finds nothing, the user is offered the activation-code path
            // for the same account.
            showActivationDialog(selectedAccount);
        }
    }

    private void onRecoverResult(Message message) {
        // Example: first failed result sets 1 and waits; a second failure sets 2 and closes the
        // flow the same way a success does.
        retryCount++;
        if (message.arg1 == 1) {
            // recover succeed
            onRecoverSuccess();
        } else {
            if (retryCount >= 2) {
                onRecoverSuccess();
            }
        }
    }

    /**
     * Ends a recover run, whether it succeeded or ran out of attempts: resets the counter and
     * closes the waiting dialog.
     */
    private void onRecoverSuccess() {
        retryCount = 0;
        if (purchasingDialog != null) {
            purchasingDialog.dismiss();
        }

        // Skipped when the user backed out of the waiting dialog, so a late result does not change
        // the screen.
        if (!suppressRecover && !cancelledByUser) {
            refreshVipState();
        }
    }

    /**
     * Handles a successful activation code: closes the code dialog, redraws, then offers the
     * Facebook share when the Facebook app is installed and the local image share otherwise.
     */
    private void onFacebookActivated() {
        if (activationDialog != null) {
            activationDialog.dismiss();
        }
        onVipUnlocked();
        if (ShareImageTools.isFacebookInstalled(this)) {
            showFacebookShareDialog();
        } else {
            shareViaLocal();
        }
    }

    private void showFacebookShareDialog() {
        // Does nothing unless the code field exists and holds non-blank text, so a plain OK result
        // from another screen opens no prompt.
        if (activationCodeInput == null
                || TextUtils.isEmpty(activationCodeInput.getText().toString()
                        .trim())) {
            return;
        }
        EventLogger.logEvent("vip_free_fb");

        // Built on the first call and cached; later calls only show it again, so its message keeps
        // the code text set when it was built.
        if (facebookShareDialog == null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog
                    .setTitle(R.string.tz);

            View view = getLayoutInflater().inflate(R.layout.kb, null, false);
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.afp);
            TextView textView = (TextView) view.findViewById(R.id.afq);

            String tips = getResources().getString(
                    R.string.um);

            String tip_code = getResources().getString(
                    R.string.un);

            imageView
                    .setImageResource(R.drawable.facebook_sdk_share_imgo);
            textView.setText(tips + "\n" + tip_code + activationCode);

            alertDialog.setView(view);
            alertDialog.setPositiveButton(R.string.nc,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            EventLogger.logEvent("vip_free_fb_cfm");

                            // The confirm path shares a link through the SDK; the cancel path
                            // below renders and shares a local image.
                            facebookShareDialog.dismiss();
                            shareViaFacebook();
                        }
                    });

            alertDialog.setNegativeButton(R.string.nb,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            EventLogger.logEvent("vip_free_fb_can");
                            facebookShareDialog.dismiss();
                            shareViaLocal();
                        }
                    });

            facebookShareDialog = alertDialog.create();
            facebookShareDialog.setCancelable(true);
            facebookShareDialog.setCanceledOnTouchOutside(false);
            facebookShareDialog.show();
        } else {
            facebookShareDialog.show();
        }
    }

    /**
     * Shares a link through the Facebook SDK with no image path and text made of the code line,
     * then the tips.
     */
    private void shareViaFacebook() {
        String tips = getResources().getString(
                R.string.um);

        String tip_code = getResources().getString(
                R.string.un);

        String imgpath = "";
        String message = tip_code + activationCode;
        String url = "http://app.example/#fb_activation_code";
        facebookSdk.shareLink(imgpath, url, (message + ". " + tips), null);
    }

    private void shareViaLocal() {
        // Same guard as showFacebookShareDialog: without a typed code nothing is shared.
        if (activationCodeInput == null
                || TextUtils.isEmpty(activationCodeInput.getText().toString()
                        .trim())) {
            return;
        }
        EventLogger.logEvent("vip_free_local");
        String tips = getResources().getString(
                R.string.um);
        String tip_code = getResources().getString(
                R.string.un);
        String message = tip_code + activationCode;

        // The composed image is written to the image cache path and shared from there.
        String imgpath = ImageCacheHelper.getCachePath();

        ShareImageTask shareImageTask = new ShareImageTask();
        // ShareImageTask reads the parameters by position: 0 is the file path, 1 the tips, 2 the
        // code line.
        shareImageTask.execute(new String[] { imgpath, tips, message });
    }

    /****************************** main logic - start ******************************/
    private void restoreGoogleAccount() {
        // Reads the name of the first device account and buys straight away with
        // TYPE_BUY_TEST_FLAG, skipping the agreement check, the picker and the owned-item checks.
        // Any failure, including the reflective read, is only printed.
        try {
            Object[] accounts = GoogleAccountLoader.loadAccounts(this);
            if (accounts != null && accounts.length > 0) {
                accountNames = new String[accounts.length];
            } else {
                Toast.makeText(this, "没有google帐号", Toast.LENGTH_LONG).show();
                return;
            }
            if (accountNames.length >= 1) {
                // The loaded account objects expose no accessor here, so their name field is read
                // by reflection.
                Field name = accounts[0].getClass().getDeclaredField("name");
                String account = (String) name.get(accounts[0]);
                pendingBuyType = TYPE_BUY_TEST_FLAG;
                purchaseAccount(account);
            } else {
                Toast.makeText(this, "没有google帐号", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the device accounts, then routes by type: 1, 4 and 5 buy, 2 runs the recover flow, 3
     * runs the restore query. With one account it proceeds at once; with more it fills
     * accountNames and shows the picker. Without accounts it only toasts.
     */
    private void startPurchaseFlow(int buyType) {
        try {
            Object[] accounts = GoogleAccountLoader.loadAccounts(this);
            if (accounts != null && accounts.length > 0) {
                accountNames = new String[accounts.length];
            } else {
                Toast.makeText(
                        activity,
                        getResources().getString(
                                R.string.ue),
                        Toast.LENGTH_LONG).show();
                return;
            }

            // With a single account its name goes into accountNames[0], so the store queries see
            // exactly that account.
            if (accountNames.length == 1) {
                Field name = accounts[0].getClass().getDeclaredField("name");
                String account = (String) name.get(accounts[0]);
                accountNames[0] = account;
                if (buyType == TYPE_BUY_FILTER_FLAG
                        || buyType == TYPE_BUY_ADS_FLAG
                        || buyType == TYPE_BUY_VIP_FLAG) {
                    selectComboSku(buyType, account);
                    buyWithAccount(account);
                } else if (buyType == 2) {
                    showPurchasingDialog(account);
                } else if (buyType == 3) {
                    // Only this branch stores the account in selectedAccount, which onQueryResult
                    // later passes to the activation dialog.
                    selectedAccount = account;
                    queryRestoreItems();
                }
            } else {
                // Every account name is read first, so the picker adapter and the store queries
                // get the full list.
                for (int i = 0; i < accounts.length; i++) {
                    Field name = accounts[i].getClass().getDeclaredField("name");
                    String account = (String) name.get(accounts[i]);
                    accountNames[i] = account;
                }
                selectComboSku(buyType, accountNames[0]);
                showAccountPicker(buyType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the real purchase. The SKU depends on pendingBuyType, the current sale setting and
     * the account. Both outcomes end with a toast, and success also redraws the rows.
     */
    private void purchaseAccount(final String accountName) {
        if (purchaser == null) {
            purchaser = new InappPurchaser(this);
        }

        // A purchase is already pending; the second path to reach this point returns here.
        if (activating) {
            return;
        }

        activating = true;
        // The saved VIP flag is cleared before buying, and the sale setting is copied so the SKU
        // choice below matches what the screen shows.
        PrefsStore.putValue("pref_save_vip_flag", Boolean.valueOf(false));
        SaleConfig.setSale(DeviceUtils.isSaleEnabled());

        purchaser.setSku(SkuResolver.resolve(pendingBuyType,
                SaleConfig.isSale(), accountName));
        purchaser.purchase(new InappPurchaser.PurchaseListener() {
            @Override
            public void onResult(boolean success) {
                // Cleared before reporting, so a later tap can start a new purchase after either
                // outcome.
                activating = false;
                if (success) {
                    Toast.makeText(activity,
                            getString(R.string.tv),
                            Toast.LENGTH_SHORT).show();
                    onVipUnlocked();
                } else {
                    Toast.makeText(activity,
                            getString(R.string.tt),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showActivationError() {
        // activationRootView is set only once the activation dialog was built, so a 1001 result
        // without that dialog changes nothing.
        if (activationRootView != null) {
            activationErrorText.setVisibility(View.VISIBLE);
            activationProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Spinner adapter over the account names, showing each name in an 18sp label on a white row.
     */
    private class AccountAdapter extends BaseAdapter {
        private String[] accounts;
        private LayoutInflater inflater;

        public AccountAdapter(Context context, String[] accounts) {
            this.accounts = accounts;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return accounts.length;
        }

        @Override
        public Object getItem(int position) {
            return accounts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and binds a row only when no recycled view is given; recycled rows reuse
            // the holder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ki,
                        null);
                holder = new ViewHolder();
                holder.rootLayout = (LinearLayout) convertView
                        .findViewById(R.id.agy);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.agz);
                holder.nameText.setTextSize(18);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(accounts[position]);
            holder.rootLayout.setBackgroundColor(activity.getResources()
                    .getColor(R.color.white));
            return convertView;
        }

        private class ViewHolder {
            private LinearLayout rootLayout;
            private TextView nameText;
        }
    }

    /**
     * Shows the account picker for the given flow type and dispatches to the same paths as the
     * single-account branch once OK is tapped.
     */
    private void showAccountPicker(final int purchaseType) {
        // The recover button is enabled again because this dialog, not a pending request, now
        // holds the flow.
        recoverButton.setClickable(true);
        spinnerDialog = new Dialog(this, R.style.mf);
        View view = LayoutInflater.from(this).inflate(
                R.layout.kh, null);
        spinnerDialog.setContentView(view);
        spinnerDialog.setCancelable(false);
        spinnerDialog.show();

        LinearLayout container = (LinearLayout) view
                .findViewById(R.id.agm);
        Spinner spinnerAccount = (Spinner) view.findViewById(R.id.agv);
        Button cancelButton = (Button) view.findViewById(R.id.agw);
        Button ok = (Button) view.findViewById(R.id.agx);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Leaves a 20dp margin in total. Example: a 1080px-wide screen at density 3.0 loses 60px,
        // so the container is 1020px wide.
        int containerWidth = dm.widthPixels - dpToPx(20);
        container.setLayoutParams(new FrameLayout.LayoutParams(containerWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        spinnerAccount.setAdapter(new AccountAdapter(this.activity,
                accountNames));
        spinnerAccount
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The spinner reports its first item after it is laid out, which is the
                        // usual route by which a default account reaches selectedAccount.
                        selectedAccount = accountNames[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                spinnerDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialog.dismiss();
                if (TYPE_BUY_ADS_FLAG == purchaseType
                        || TYPE_BUY_FILTER_FLAG == purchaseType
                        || purchaseType == TYPE_BUY_VIP_FLAG) {
                    // The purchase paths use selectedAccount, the account chosen in the spinner.
                    buyWithAccount(selectedAccount);
                } else if (2 == purchaseType) {
                    showPurchasingDialog(selectedAccount);
                } else if (3 == purchaseType) {
                    queryRestoreItems();
                }
            }
        });

        // Type 2 only closes the picker on back and sets no cancel flag.
        setDialogKeyListener(2, spinnerDialog);
    }

    /**
     * Sets up billing first; on success it shows the loading dialog and starts the owned-item
     * query and the billing restore together, and their results are combined through purchaseDone.
     */
    private void buyWithAccount(final String accountName) {
        if (purchaser == null) {
            purchaser = new InappPurchaser(this);
        }
        purchaser.startSetup(new InappPurchaser.SetupListener() {
            @Override
            public void onSetupFinished(boolean success) {
                if (success) {
                    showLoadingDialog();
                    queryOwnedItems();
                    restorePurchase(accountName);
                } else {
                    String message = getString(R.string.o3);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets up billing when the screen opens so that prices can be loaded; on failure only a toast
     * is shown.
     */
    private void initPurchaser() {
        if (purchaser == null) {
            purchaser = new InappPurchaser(this);
        }
        purchaser.startSetup(new InappPurchaser.SetupListener() {
            @Override
            public void onSetupFinished(boolean success) {
                if (success) {
                    loadComboPrices();
                } else {
                    String message = getString(R.string.o3);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadComboPrices() {
        // Normally already created by initPurchaser; this check only keeps the call usable on its
        // own.
        if (purchaser == null) {
            purchaser = new InappPurchaser(this);
        }

        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add("com.talsabex.camera.combo.normal");
        skuList.add("com.talsabex.camera.combo.sale");
        skuList.add("com.talsabex.camera.combo.ads");
        skuList.add("com.talsabex.camera.combo.filter");

        purchaser.setSkuList(skuList);
        purchaser.querySkuDetails(new InappPurchaser.SkuDetailsListener() {
            @Override
            public void onSkuDetailsLoaded(
                    ArrayList<PurchaseItem> skuItems) {
                // Matches each result to a SKU. The normal and sale items both write normalPrice,
                // so the one that comes later in the list wins; the sale price is taken only while
                // the sale setting is on.
                if (null != skuItems && !skuItems.isEmpty()) {
                    for (PurchaseItem item : skuItems) {
                        // Errors are caught per item, so one bad entry leaves the other prices
                        // intact.
                        try {
                            if (null != item) {
                                if ("com.talsabex.camera.combo.normal".equals(item
                                        .getSku())) {
                                    normalPrice = item.getPrice().trim();
                                } else if ("com.talsabex.camera.combo.filter"
                                        .equals(item.getSku())) {
                                    filterPrice = item.getPrice().trim();
                                } else if ("com.talsabex.camera.combo.ads"
                                        .equals(item.getSku())) {
                                    adsPrice = item.getPrice().trim();
                                } else if ("com.talsabex.camera.combo.sale"
                                        .equals(item.getSku()) && DeviceUtils.isSaleEnabled()) {
                                    normalPrice = item.getPrice().trim();
                                }
                            }
                        } catch (Throwable e) {
                        }
                    }
                    // The labels update only when at least one item came back; an empty or null
                    // list keeps the texts already shown.
                    normalPriceText.setText(normalPrice);
                    adsPriceText.setText(adsPrice);
                    filterPriceText.setText(filterPrice);
                }

            }
        });

    }
    /****************************** main logic - end ******************************/

    private int dpToPx(int valueInDp) {
        // Converts dp to whole pixels with the screen density and rounds. Example: 20dp at density
        // 2.0 gives 40px.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, valueInDp, getResources()
                        .getDisplayMetrics()));
    }

    @Override
    public void onColorChanged() {
        super.onColorChanged();
        // A color change only recolors the top bar; onThemeChanged also reloads icons and button
        // backgrounds.
        topPanel.setBackgroundColor(getPrimaryColor());
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Each themed resource has a fallback, so the bar and title still style when the theme
        // lacks them.
        topPanel.setBackgroundDrawable(getThemeDrawable(
                R.drawable.top_panel_bg, R.drawable.primary_color));
        backButton.setImageDrawable(getThemeDrawable(R.drawable.top_panel_back));
        backButton.setBackgroundDrawable(getThemeDrawable(R.drawable.top_panel_button_bg_selector));
        titleText.setTextColor(getThemeColor(R.color.top_panel_title_color, R.color.default_color));
        recoverButton.setImageDrawable(getThemeDrawable(R.drawable.vip_recover));
        recoverButton.setBackgroundDrawable(getThemeDrawable(R.drawable.top_panel_button_bg_selector));
    }

    /**
     * The share bitmap is composed and written once per activity, again only after a failure. Later
     * runs skip the write and share the file that is already at the path.
     */
    class ShareImageTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before setContentView so its window exists when the custom view
            // and layout parameters are applied.
            if (null == shareProgressDialog) {
                View view = getLayoutInflater().inflate(R.layout.hr,
                        null, false);
                shareProgressDialog = new ProgressDialog(activity,
                        AlertDialog.THEME_TRADITIONAL);
                shareProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                shareProgressDialog.setCancelable(false);
                WindowManager.LayoutParams param = new WindowManager.LayoutParams();
                param.height = WindowManager.LayoutParams.WRAP_CONTENT;
                param.width = WindowManager.LayoutParams.MATCH_PARENT;
                param.gravity = Gravity.CENTER;
                shareProgressDialog.show();
                shareProgressDialog.setContentView(view, param);
            } else {
                shareProgressDialog.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The bitmap is composed only when none is cached; later runs skip straight to
                // returning the same path.
                if (null == shareBitmap) {
                    shareBitmap = BitmapFactory.decodeResource(
                            activity.getResources(),
                            R.drawable.facebook_sdk_share_imgo);
                    String appName = activity.getResources().getString(
                            R.string.q_);
                    String slogan = activity.getResources().getString(
                            R.string.u2);
                    shareBitmap = ShareImageComposer.compose(activity,
                            shareBitmap, params[1], params[2],
                            R.drawable.ic_camera_main,
                            appName, slogan);
                    File imagePath = new File(params[0]);
                    FileOutputStream fos = new FileOutputStream(imagePath);
                    try {
                        // PNG is lossless, so the quality value 100 has no effect.
                        shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } finally {
                        fos.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After a failure nothing is shared, and the next run composes and writes again.
                shareBitmap = null;
                return null;
            }
            // Returned on every success, including the runs that skipped writing.
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means failure: nothing is shared, but the progress dialog still
            // closes.
            if (result != null) {
                Uri uri = Uri.fromFile(new File(result));
                // Shares the file URI, passing this screen's root view.
                imageSharer.shareImage(recoverButton.getRootView(), uri, null);
            }

            if (null != shareProgressDialog) {
                shareProgressDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Callers with any paid state (ads, filter, sale or VIP) open this screen with their back mode
     * and entry scene; everyone else goes to SVipActivity.
     */
    public static void startVipAcitivity(Context context, boolean fromMain, int inType) {
        if (VipStatus.isAdsOwned() || VipStatus.isFilterOwned() || VipStatus.isSaleOwned() || VipStatus.isVip()) {
            Intent intent = new Intent(context, VipMainActivity.class);
            intent.putExtra("", fromMain);
            intent.putExtra("enter_name", inType);
            context.startActivity(intent);
        } else { // 不是付费用户，跳转SVIP界面
            SVipActivity.startSVipActivity(context, 1, false);
        }
    }
}
