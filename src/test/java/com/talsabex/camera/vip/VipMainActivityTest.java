/*
 * Drives VipMainActivity under Robolectric and checks its toasts, dialogs, views, started intents
 * and VipStatus. Google accounts are added through the AccountManager shadow. BillingService is
 * set up before each open through its static setters, and tearDown resets it. Its fields are
 * static, so without that reset one test's prices, ownership or availability would leak into the
 * next. Billing replies come later, so waitToast and TestUtil.waitFor poll until the expected
 * state appears.
 */
package com.talsabex.camera.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talsabex.camera.TestUtil;
import com.talsabex.camera.camera.MainActivity;
import com.talsabex.camera.camera.VipStatus;
import com.talsabex.camera.filterstore.imageloade.ImageCacheHelper;
import com.talsabex.camera.vip.subscription.SVipActivity;
import com.ygy.mini.photo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipMainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        BillingService.reset();
    }

    private VipMainActivity open(boolean fromMain) {
        // fromMain goes under the empty key, the same key startVipAcitivity is checked to set in
        // linksOpenAgreementAndSvip.
        Intent i = new Intent(app, VipMainActivity.class).putExtra("", fromMain).putExtra("enter_name", 10);
        VipMainActivity a = Robolectric.buildActivity(VipMainActivity.class, i).setup().get();
        TestUtil.idle();
        return a;
    }

    private void addAccounts(String... names) {
        for (String n : names) {
            shadowOf(AccountManager.get(app)).addAccount(new Account(n, "com.google"));
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Until this box is checked, buying and recovering stop with the R.string.tu toast, as the
     * tests below show.
     */
    private void tick(Activity a) {
        ((CheckBox) a.findViewById(R.id.aci)).setChecked(true);
    }

    private void waitToast(int res) {
        TestUtil.waitFor(() -> app.getString(res).equals(ShadowToast.getTextOfLatestToast()));
    }

    // Job 1
    @Test
    public void openShowsAgreementOwnedItemsAndPrices() {
        TestUtil.restore(SkuResolver.ADS);
        BillingService.setPrice(SkuResolver.NORMAL, "4.99");
        // The padded price is expected trimmed to "2.99" on screen.
        BillingService.setPrice(SkuResolver.FILTER, " 2.99 ");
        VipMainActivity a = open(true);
        Spanned agree = (Spanned) ((TextView) a.findViewById(R.id.acj)).getText();
        ClickableSpan link = agree.getSpans(0, agree.length(), ClickableSpan.class)[0];
        assertEquals(a.getString(R.string.ub),
                agree.subSequence(agree.getSpanStart(link), agree.getSpanEnd(link)).toString());
        // The link must cover exactly the R.string.ub text and be preceded by a space.
        assertEquals(' ', agree.charAt(agree.getSpanStart(link) - 1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ah0).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ah2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.agg).getVisibility());
        assertFalse(a.findViewById(R.id.agd).isClickable());
        assertTrue(a.findViewById(R.id.agh).isClickable());
        assertEquals("2.99", text(a, R.id.agj));
        assertEquals("4.99", text(a, R.id.agb));
    }

    // Job 2
    @Test
    public void buyNeedsAgreementAndAccountThenBillingRefuses() {
        VipMainActivity a = open(true);
        // The order of checks is agreement first, then account; each missing one gives its own
        // toast and nothing more.
        a.findViewById(R.id.ag8).performClick();
        assertEquals(a.getString(R.string.tu), ShadowToast.getTextOfLatestToast());
        tick(a);
        a.findViewById(R.id.agh).performClick();
        assertEquals(a.getString(R.string.ue), ShadowToast.getTextOfLatestToast());
        addAccounts("a@gmail.com");
        a.findViewById(R.id.agd).performClick();
        TestUtil.idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        // The billing stub returns paid, which is false after reset, so the purchase fails with
        // tt, the progress dialog closes and nothing becomes owned.
        waitToast(R.string.tt);
        assertFalse(loading.isShowing());
        assertFalse(VipStatus.isAdsOwned());
    }

    // Job 3
    @Test
    public void recoverNeedsNetworkAndAgreementThenWaitsForBothReplies() {
        addAccounts("a@gmail.com");
        VipMainActivity a = open(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The network check comes before the agreement check, since the agreement is still
        // unticked when uf is shown.
        a.findViewById(R.id.ah2).performClick();
        assertEquals(a.getString(R.string.uf), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        a.findViewById(R.id.ah2).performClick();
        assertEquals(a.getString(R.string.tu), ShadowToast.getTextOfLatestToast());
        tick(a);
        a.findViewById(R.id.ah2).performClick();
        Dialog purchasing = ShadowDialog.getLatestDialog();
        assertTrue(purchasing.isShowing());
        TestUtil.waitFor(() -> !purchasing.isShowing());
        // getPurchases returns a copy of an empty owned list, so the recovery ends with nothing
        // owned.
        assertFalse(VipStatus.isVip() || VipStatus.isFilterOwned());
    }

    // Job 4
    @Test
    public void googleRowNeedsAnAccountThenAsksBilling() {
        VipMainActivity a = open(true);
        a.findViewById(R.id.ag2).performClick();
        // This message is a literal string, not a resource, so it must match exactly.
        assertEquals("没有google帐号", ShadowToast.getTextOfLatestToast());
        addAccounts("a@gmail.com", "b@gmail.com");
        // With two accounts this row goes straight to billing, with no picker, unlike R.id.agd in
        // severalAccountsArePickedInADialog.
        a.findViewById(R.id.ag2).performClick();
        waitToast(R.string.tt);
    }

    // Job 5
    @Test
    public void linksOpenAgreementAndSvip() {
        VipMainActivity a = open(true);
        TextView agree = a.findViewById(R.id.acj);
        Spanned s = (Spanned) agree.getText();
        s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(agree);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VipAgreeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("show_loading", false));
        a.findViewById(R.id.agl).performClick();
        assertEquals(SVipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        VipMainActivity.startVipAcitivity(a, true, 10);
        assertEquals(SVipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        TestUtil.restore(SkuResolver.FILTER);
        // Once FILTER is restored, the static starter opens VipMainActivity with the empty-key
        // flag set instead of SVipActivity.
        VipMainActivity.startVipAcitivity(a, true, 10);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(VipMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("", false));
    }

    // Job 6
    @Test
    public void backGoesToMainUnlessOpenedFromIt() {
        VipMainActivity a = open(false);
        // Opened with fromMain false, this button starts MainActivity and finishes; opened with
        // true, back only finishes.
        a.findViewById(R.id.ah0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        VipMainActivity b = open(true);
        b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(b.isFinishing());
        assertEquals(null, shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void noPriceKeepsLabelsAndFailedSetupShowsError() {
        VipMainActivity a = open(true);
        assertEquals(a.getString(R.string.v_buy), text(a, R.id.agj));
        // connect now returns false, so the second open shows o3; tearDown sets availability back.
        BillingService.setAvailable(false);
        open(true);
        assertEquals(a.getString(R.string.o3), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAPaidPurchaseOrBillingRestoreMarksOwned() {
        addAccounts("a@gmail.com");
        VipMainActivity a = open(true);
        tick(a);
        // With paid set, buy adds the sku to owned and returns true, which yields tv and marks the
        // filter owned.
        BillingService.setPaid(true);
        a.findViewById(R.id.agh).performClick();
        waitToast(R.string.tv);
        assertTrue(VipStatus.isFilterOwned());
        assertEquals(View.VISIBLE, a.findViewById(R.id.agk).getVisibility());
        // Owning ADS through recovery makes R.id.agg visible but must not make VipStatus report
        // VIP.
        BillingService.setOwned(SkuResolver.ADS);
        a.findViewById(R.id.ah2).performClick();
        TestUtil.waitFor(() -> a.findViewById(R.id.agg).getVisibility() == View.VISIBLE);
        assertFalse(VipStatus.isVip());
    }

    @Test
    public void severalAccountsArePickedInADialog() {
        addAccounts("a@gmail.com", "b@gmail.com");
        VipMainActivity a = open(true);
        tick(a);
        a.findViewById(R.id.agd).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals(2, ((Spinner) picker.findViewById(R.id.agv)).getCount());
        // R.id.agw closes the picker with no purchase; only R.id.agx on a second picker goes on to
        // billing.
        picker.findViewById(R.id.agw).performClick();
        assertFalse(picker.isShowing());
        a.findViewById(R.id.agd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.agx).performClick();
        waitToast(R.string.tt);
    }

    @Test
    public void sharePictureKeepsTheTipsLineInsideItsWidth() {
        VipMainActivity a = open(true);
        a.new ShareImageTask().execute(ImageCacheHelper.getCachePath(), a.getString(R.string.um),
                a.getString(R.string.un) + "VIP-7Q2");
        TestUtil.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ImageView shown = (ImageView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        Bitmap pic = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The tips line sits just under the 120 px high image; the right margin is w / 28.
        int w = pic.getWidth(), inside = 0, beyond = 0;
        for (int y = 120; y < 139; y++) {
            for (int x = 0; x < w; x++) {
                if (pic.getPixel(x, y) != Color.WHITE) {
                    if (x < w - w / 28) inside++; else beyond++;
                }
            }
        }
        assertTrue(inside > 0);
        assertEquals(0, beyond);
    }
}
