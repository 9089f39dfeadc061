/*
 * Robolectric tests of the screens before the liveness flow: AuthNewAty's two tabs and sample
 * image, SpaceImageDetailActivity, the broadband path through AddressSelectAty to ActiveAty, the
 * AuthAty and SecAuthAty forms, and MainActivity. setUp calls TestSupport.backend() before each
 * test. Forms are filled with the constants below, and the next screen is checked through
 * started(), which also asserts the screen's class. The address tests share addressSelectIntent(),
 * so AddressSelectAty is built from the exact intent AuthNewAty produces. A refusal is checked as
 * a toast or dialog message together with no started activity.
 */
package com.fennotec.seelive.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevex.faceid5sdk.activity.DetectionAuthentic;
import com.fennotec.seelive.R;
import com.fennotec.seelive.TestSupport;
import com.fennotec.seelive.bean.BroadbandLivingApproveBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabbed screen, the enlarged image, the address choice, the older forms and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** backend.properties gives this ID number two broadband addresses. */
    private static final String ID_WITH_ADDRESSES = "11010519491231002X";
    /**
     * Form values shared by AuthAty and SecAuthAty. The ICCID is six digits, which AuthAty
     * accepts; the variant with a letter is refused in its own test.
     */
    private static final String ACC_NBR = "13700001111", ICCID = "123456", ID_NUM = "440308199001011239", NAME = "张三";

    @Before
    public void setUp() {
        // Runs before each test; MainActivity's test calls it again after changing
        // capture.image.dir.
        TestSupport.backend();
    }

    private static void type(Activity aty, int id, String text) {
        ((EditText) aty.findViewById(id)).setText(text);
    }

    /** Waits for the screen to open the next one and gives its intent, checking its class. */
    private static Intent started(Activity aty, Class<?> next) {
        Intent intent = TestSupport.nextStarted(aty);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void tabTapShowsItsPageAndPageChangeMarksItsTab() {
        AuthNewAty aty = Robolectric.buildActivity(AuthNewAty.class).setup().get();
        ViewPager vp = aty.findViewById(R.id.vp_base);
        TextView left = aty.findViewById(R.id.tv_vpager_left), right = aty.findViewById(R.id.tv_vpager_right);
        // The left tab starts selected. Tapping the right tab moves the pager to page 1, whose
        // form holds the btn_secauth button used by the address tests.
        assertTrue(left.isSelected());
        right.performClick();
        assertEquals(1, vp.getCurrentItem());
        assertNotNull(aty.findViewById(R.id.btn_secauth));
        // Changing the page directly, not by a tab tap, must still move the selection back to the
        // left tab.
        vp.setCurrentItem(0);
        assertTrue(left.isSelected());
        assertFalse(right.isSelected());
    }

    @Test
    public void sampleImageTapOpensEnlargedImageThatClosesOnTap() {
        AuthNewAty aty = Robolectric.buildActivity(AuthNewAty.class).setup().get();
        ImageView thumb = aty.findViewById(R.id.iv_auth);
        // The sample image loads after setup, so the test waits for its drawable before tapping
        // it.
        TestSupport.idleUntil(() -> thumb.getDrawable() != null);
        thumb.performClick();
        Intent intent = started(aty, SpaceImageDetailActivity.class);
        // The detail screen is built from the intent AuthNewAty queued, so it gets exactly the
        // extras the tap put there.
        SpaceImageDetailActivity detail = Robolectric.buildActivity(SpaceImageDetailActivity.class, intent).setup().get();
        ImageView big = detail.findViewById(R.id.iv_space_image);
        TestSupport.idleUntil(() -> big.getDrawable() != null);
        // A tap on the large image finishes the detail screen.
        big.performClick();
        assertTrue(detail.isFinishing());
    }

    /** The broadband form for an ID number with several addresses, up to the address list's intent. */
    private static Intent addressSelectIntent() {
        AuthNewAty aty = Robolectric.buildActivity(AuthNewAty.class).setup().get();
        aty.findViewById(R.id.tv_vpager_right).performClick();
        // Only the right tab's ID and name fields are filled. The backend properties give this ID
        // two addresses, and sending opens AddressSelectAty with that list.
        type(aty, R.id.et_secauth_idcard, ID_WITH_ADDRESSES);
        type(aty, R.id.et_secauth_name, NAME);
        aty.findViewById(R.id.btn_secauth).performClick();
        return started(aty, AddressSelectAty.class);
    }

    @Test
    public void broadbandFormWithAddressesOpensAddressList() {
        Intent intent = addressSelectIntent();
        assertNotNull(intent.getStringExtra("merchantOrderId"));
        // The list must hold more than one entry, because the choice test taps position 1.
        assertTrue(((List<?>) intent.getSerializableExtra("ftyList")).size() > 1);
    }

    @Test
    public void addressChoiceIsConfirmedAndNoChoiceIsRefused() {
        AddressSelectAty aty = Robolectric.buildActivity(AddressSelectAty.class, addressSelectIntent()).setup().get();
        ListView lv = aty.findViewById(R.id.lv_address);
        // Confirming with nothing chosen is refused with a toast and opens no screen.
        aty.findViewById(R.id.btn_address_confirm).performClick();
        assertEquals("请选择办理地址", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(aty).peekNextStartedActivity() == null);
        // Choosing position 1, the second address, and confirming opens ActiveAty with the order
        // ID carried on.
        shadowOf(lv).performItemClick(1);
        aty.findViewById(R.id.btn_address_confirm).performClick();
        assertNotNull(started(aty, ActiveAty.class).getStringExtra("merchantOrderId"));
    }

    @Test
    public void addressNotOfTheOrderIsRefusedWithTheBackendMessage() {
        // A hand-built list with one address and order IDs the backend doesn't know. Confirming it
        // is refused, and the backend's message is shown in a dialog.
        BroadbandLivingApproveBean bean = new BroadbandLivingApproveBean();
        bean.setAddress("北京市西城区金融街12号");
        bean.setWebOrder("W-unknown");
        ArrayList<BroadbandLivingApproveBean> list = new ArrayList<>();
        list.add(bean);
        Intent intent = new Intent().putExtra("merchantOrderId", "HTSB-unknown").putExtra("ftyList", list);
        AddressSelectAty aty = Robolectric.buildActivity(AddressSelectAty.class, intent).setup().get();
        shadowOf((ListView) aty.findViewById(R.id.lv_address)).performItemClick(0);
        aty.findViewById(R.id.btn_address_confirm).performClick();
        assertEquals("所选地址不属于该订单", TestSupport.dialogMessage());
        assertTrue(shadowOf(aty).peekNextStartedActivity() == null);
    }

    /** AuthAty's form filled with the given ICCID and sent. */
    private static AuthAty sendAuthAty(String iccid) {
        AuthAty aty = Robolectric.buildActivity(AuthAty.class).setup().get();
        type(aty, R.id.et_auth_accnbr, ACC_NBR);
        type(aty, R.id.et_auth_iccid, iccid);
        type(aty, R.id.et_auth_idcard, ID_NUM);
        type(aty, R.id.et_auth_name, NAME);
        // Returns without checking the outcome, so each caller can assert either an opened screen
        // or a refusal.
        aty.findViewById(R.id.btn_auth).performClick();
        return aty;
    }

    @Test
    public void authAtyFormOpensActivation() {
        assertEquals(ACC_NBR, started(sendAuthAty(ICCID), ActiveAty.class).getStringExtra("accNbr"));
    }

    @Test
    public void authAtyIccidWithLettersShowsTheHintAndSendsNothing() {
        // A letter in the ICCID fails AuthAty's digits-only check, so the hint dialog shows and no
        // screen starts.
        AuthAty aty = sendAuthAty("12345A");
        assertEquals("请输入ICCID后六位数字（ 除字母外 ）", TestSupport.dialogMessage());
        assertTrue(shadowOf(aty).peekNextStartedActivity() == null);
    }

    @Test
    public void secAuthAtyFormOpensActivation() {
        SecAuthAty aty = Robolectric.buildActivity(SecAuthAty.class).setup().get();
        type(aty, R.id.et_secauth_accnbr, ACC_NBR);
        type(aty, R.id.et_secauth_idcard, ID_NUM);
        type(aty, R.id.et_secauth_name, NAME);
        aty.findViewById(R.id.btn_secauth).performClick();
        assertEquals(ACC_NBR, started(aty, ActiveAty.class).getStringExtra("accNbr"));
    }

    /** Its buttons reach their (empty) handlers; a capture that cannot start shows the SDK's message. */
    @Test
    public void mainActivityOpensAndShowsCaptureFailure() {
        MainActivity aty = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's content holds one layout with its buttons. performClick returns true only
        // when a click listener ran, so the loop proves each child has one.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) aty.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            assertTrue(buttons.getChildAt(i).performClick());
        }
        // A folder that doesn't exist makes the ID-card capture fail, and the toast it shows names
        // that folder.
        System.setProperty("capture.image.dir", "no-such-folder");
        DetectionAuthentic.getInstance(aty, aty).autenticateToCaptureIdCard(aty, 0);
        TestSupport.backend();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no-such-folder"));
    }
}
