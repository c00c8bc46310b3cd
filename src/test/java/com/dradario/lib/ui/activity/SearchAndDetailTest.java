/*
 * Tests the doctor search screen and the doctor detail screen against the seeded StubServer. The
 * search helpers drive SearchResultActivity's DropDownMenu by column and row, let its delayed
 * loads settle, and read the nicknames shown. The detail helpers open DoctorDetailActivity for a
 * doctor id and wait for its data. The tests cover paging and filters, the mapping of menu rows to
 * results, buying a consultation as a patient, and the cases where buying is refused or not
 * offered.
 */
package com.dradario.lib.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.dradario.lib.StubBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.*;

import com.afollestad.materialdialogs.*;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.dradario.lib.R;
import com.dradario.lib.StubBackend;
import com.dradario.lib.config.Constants;
import com.dradario.lib.network.AsyncHttpClient;
import com.dradario.lib.network.api.SettingApi;
import com.dradario.lib.ui.activity.login.LoginActivity;
import com.dradario.lib.ui.activity.order.OrderActivity;
import com.jayfang.dropdownmenu.DropDownMenu;
import com.loopj.android.http.RequestParams;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SearchAndDetailTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    private static void signInPatient() throws Exception {
        // The package name is switched to the patient app before signing in, so screens built
        // afterwards act as the patient app.
        getApplication().getApplicationInfo().packageName = Constants.kPatient;
        StubBackend.signIn("patient1@example.com");
    }

    private static void settle(SearchResultActivity a) throws Exception {
        // Three rounds, each advancing the looper clock by 600 ms to fire delayed posts and then
        // waiting until the loading dialog is hidden, so a load started by a previous load's
        // result also completes.
        for (int i = 0; i < 3; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
            waitFor(() -> !a.mLoadingDialog.isShowing());
        }
    }

    private static void scrollDown(SearchResultActivity a) throws Exception {
        // Jumping to the top, idling, then jumping to row 9 is meant to make the list reach its
        // end and load the next page.
        a.mRecycleview.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        a.mRecycleview.scrollToPosition(9);
        settle(a);
    }

    private static void choose(SearchResultActivity a, int col, int row) {
        // The menu's first child holds one tab per column, and its second child is the ListView of
        // that column's rows.
        DropDownMenu menu = (DropDownMenu) a.findViewById(R.id.menu);
        ((LinearLayout) menu.getChildAt(0)).getChildAt(col).performClick();
        shadowOf((ListView) menu.getChildAt(1)).performItemClick(row);
    }

    private static String pick(SearchResultActivity a, int col, int row) throws Exception {
        choose(a, col, row);
        settle(a);
        String names = "";
        // Only bound rows with a tv_nickname view count; any other rows are skipped, and each name
        // is followed by a space.
        for (int i = 0; i < a.mRecycleview.getChildCount(); i++) {
            View name = a.mRecycleview.getChildAt(i).findViewById(R.id.tv_nickname);
            if (name != null) names += ((TextView) name).getText() + " ";
        }
        return names;
    }

    private static Intent next(Activity a, Class<?> screen) {
        // Takes the started intent off the shadow's queue, so each call sees the next one, and
        // checks that it targets the expected screen.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static DoctorDetailActivity detail(String id) throws Exception {
        Intent intent = new Intent(getApplication(), DoctorDetailActivity.class).putExtra("doctor_id", id);
        DoctorDetailActivity d = Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
        // A non-empty nickname marks the doctor's data as loaded.
        waitFor(() -> text(d, R.id.tv_nickname).length() > 0);
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static MaterialDialog buy(DoctorDetailActivity d, int button) throws Exception {
        // The wait compares against the dialog shown before the click, so an older dialog is never
        // mistaken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        d.findViewById(button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void searchPagesFiltersAndOpensTheTappedDoctor() throws Exception {
        // No one is signed in yet.
        SearchResultActivity a = Robolectric.setupActivity(SearchResultActivity.class);
        settle(a);
        scrollDown(a);
        // 11 items after one scroll means a second page was appended to the first 10.
        assertEquals(11, ((BaseRecyclerAdapter) a.mRecycleview.getAdapter()).getAdapterItemCount());
        a.mRecycleview.getChildAt(0).performClick();
        // A guest tapping a doctor is sent to LoginActivity instead.
        next(a, LoginActivity.class);

        signInPatient();
        pick(a, 0, 2);
        // Row 2 of both columns leaves exactly one doctor, the one with id 14.
        assertEquals("朱红 ", pick(a, 1, 2));
        a.mRecycleview.getChildAt(0).performClick();
        assertEquals("14", next(a, DoctorDetailActivity.class).getStringExtra("doctor_id"));

        // Choosing a filter starts a reload; the tap comes before its reply arrives and must open
        // nothing.
        choose(a, 0, 0);
        a.mRecycleview.getChildAt(0).performClick(); // before the new filter's reply
        assertNull(shadowOf(a).getNextStartedActivity());
        settle(a);
        // Back on row 0 of both columns, paging must again reach 11 items.
        pick(a, 1, 0);
        scrollDown(a);
        assertEquals(11, ((BaseRecyclerAdapter) a.mRecycleview.getAdapter()).getAdapterItemCount());

        // The list ends at exactly 10 rows; a new first page of 10 must still load its second page.
        getApplication().getApplicationInfo().packageName = Constants.kDoctor;
        // Priced at 65, doctor 9 drops out of the current price row, leaving exactly 10 matches,
        // so scrolling loads an empty second page and the count stays 10.
        doctor9Price("65");
        pick(a, 1, 0);
        scrollDown(a);
        // The doctor9 sign-in replaced the patient account; the search screen is still used here,
        // now under the doctor package name.
        assertEquals(10, ((BaseRecyclerAdapter) a.mRecycleview.getAdapter()).getAdapterItemCount());
        // At 48 doctor 9 matches again, so the first page is full and scrolling must load an
        // eleventh item.
        doctor9Price("48");
        pick(a, 1, 0);
        scrollDown(a);
        assertEquals(11, ((BaseRecyclerAdapter) a.mRecycleview.getAdapter()).getAdapterItemCount());
    }

    private static void doctor9Price(String price) throws Exception {
        StubBackend.signIn("doctor9@example.com");
        StubBackend.Reply saved = new StubBackend.Reply();
        SettingApi.Instance().putUserProfile(new AsyncHttpClient(getApplication()), new RequestParams("ordinary_price", price), saved);
        waitFor(() -> saved.done);
    }

    @Test
    public void menuRowsMapToPriceRangesAndHospitalLevels() throws Exception {
        SearchResultActivity a = Robolectric.setupActivity(SearchResultActivity.class);
        settle(a);
        // Each pair of picks sets a price row in column 0 and a level row in column 1; the
        // expected names are the seeded doctors that fall in both.
        assertTrue(pick(a, 0, 0).startsWith("王建国 "));
        pick(a, 0, 1);
        assertEquals("马超 何平 ", pick(a, 1, 1));
        pick(a, 0, 2);
        assertEquals("孙丽 ", pick(a, 1, 0));
        pick(a, 0, 3);
        assertEquals("胡波 ", pick(a, 1, 3));
        pick(a, 0, 4);
        assertEquals("郭亮 ", pick(a, 1, 4));
    }

    @Test
    public void patientBuysAConsultationFromTheDoctorDetail() throws Exception {
        signInPatient();
        DoctorDetailActivity d = detail("2");
        // Doctor 2's name, specialty line and province and city are shown once the detail has
        // loaded.
        assertEquals("李明 主治：神经内科 广东 广州", text(d, R.id.tv_nickname) + " " + text(d, R.id.tv_subject) + " " + text(d, R.id.tv_province));
        // The ordinary button's dialog quotes 35 and the emergency button's dialog quotes 70, the
        // seeded prices for doctor 2.
        assertEquals("联系李明医生，请支付35元用于本次咨询费", buy(d, R.id.btn_ordinary).getContentView().getText().toString());
        MaterialDialog emergency = buy(d, R.id.btn_emergency);
        assertEquals("联系李明医生，请支付70元用于本次咨询费", emergency.getContentView().getText().toString());
        // Confirming the emergency dialog opens OrderActivity.
        emergency.getActionButton(DialogAction.POSITIVE).performClick();
        Bundle order = next(d, OrderActivity.class).getExtras();
        String extras = "";
        for (String k : "doctor_id doctor_name amount subject body".split(" ")) extras += order.getString(k) + " ";
        // The order extras carry the doctor's id and name, the emergency amount of 70, and the
        // subject and body texts.
        assertEquals("2 李明 70 咨询 急诊咨询 ", extras);
    }

    @Test
    public void onlyAPatientWithoutAnOpenConsultationMayBuy() throws Exception {
        DoctorDetailActivity asDoctor = detail("1");
        // No one is signed in, and the AND equals GONE only when both buy buttons are GONE.
        assertEquals(View.GONE, asDoctor.findViewById(R.id.btn_ordinary).getVisibility() & asDoctor.findViewById(R.id.btn_emergency).getVisibility());

        signInPatient();
        // patient1 has an unfinished consultation with doctor 1, so buying is refused with a
        // toast.
        detail("1").findViewById(R.id.btn_ordinary).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前还有和该医生未完成的服务，清先结束服务后，该购买！", ShadowToast.getTextOfLatestToast());

        // The reset clears the last toast, so the next wait sees only a toast raised after this
        // point.
        ShadowToast.reset();
        Intent unknown = new Intent(getApplication(), DoctorDetailActivity.class).putExtra("doctor_id", "99");
        DoctorDetailActivity notLoaded = Robolectric.buildActivity(DoctorDetailActivity.class, unknown).setup().get();
        // No doctor has id 99, so loading fails with a toast and the screen holds no doctor data.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        notLoaded.findViewById(R.id.btn_ordinary).performClick();
        // Fifty idles with 10 ms sleeps give any asynchronous reply time to arrive; no purchase
        // dialog may appear.
        for (int i = 0; i < 50; i++, Thread.sleep(10)) shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
