/*
 * Drives the consultation list screen in Robolectric against StubBackend, once signed in as a
 * doctor and once as a patient. Each test signs in, then open() builds the activity and waits for
 * a first page of 10 rows. loadMore() and refresh() work the RecyclerView by scrolling, idling the
 * main looper and dispatching touches, then wait on the adapter's row count. text() reads a row
 * only once that row is laid out as a child of the list, so tests scroll to a row before reading
 * it.
 */
package com.dradario.lib.ui.activity;

import static com.dradario.lib.StubBackend.signIn;
import static com.dradario.lib.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradario.lib.R;
import com.dradario.lib.StubBackend;
import com.dradario.lib.config.Constants;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TreatmentListActivityTest {
    /**
     * Captured at construction, before setUp changes the default, so tearDown can put the
     * machine's own zone back for later test classes.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private TreatmentListActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        // Fixes the default zone so the date strings asserted below don't depend on the machine
        // running the test.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void open() throws Exception {
        screen = Robolectric.setupActivity(TreatmentListActivity.class);
        list = (RecyclerView) screen.findViewById(R.id.recycleview);
        firstPage();
    }

    private void firstPage() throws Exception {
        // Both conditions are needed: the adapter can already hold 10 rows before layout has
        // attached any child views for text() to read.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
    }

    /**
     * row is an index among the laid-out child views, not an adapter position, so after a scroll
     * the two can differ.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void afterDelay() {
        // Advances the paused main looper's clock by 600 ms and runs any tasks posted with delays
        // up to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void loadMore(int rows) throws Exception {
        // The tests rely on a scroll to the last adapter row to start the next page; idle() lets
        // the scroll and layout run before the clock is advanced.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        afterDelay();
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    private void refresh() throws Exception {
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View pull = screen.findViewById(R.id.xrefreshview);
        // A press at y=100, a drag to y=600 and a release there pull the view down by 500 px.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}})
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.getChildAt(0).performClick(); // the list is emptied, its first page not yet back
        firstPage();
    }

    @Test
    public void doctorEndsAConsultationAndOpensTheChatOfAnOpenOne() throws Exception {
        signIn("doctor1@example.com");
        open();
        assertEquals("李四", text(0, R.id.nickname));
        assertEquals("30元", text(0, R.id.amount));
        assertEquals("2016年10月04日", text(0, R.id.date));
        TextView end = (TextView) list.getChildAt(0).findViewById(R.id.operate);
        assertEquals("点击结束", end.getText().toString());
        end.performClick();
        // The label changes only after the stub backend answers, so the test polls instead of
        // asserting at once.
        waitFor(() -> "已结束".equals(end.getText().toString()));
        list.getChildAt(0).performClick();
        assertEquals("本次咨询服务已结束！", ShadowToast.getTextOfLatestToast());
        // Clicking an ended consultation shows the toast and opens no chat.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Reopening the screen loads a fresh first page, which shows the ended state came back
        // from the backend and was not kept only in the view.
        open();
        assertEquals("已结束", text(0, R.id.operate));
        assertFalse(list.getChildAt(0).findViewById(R.id.operate).isEnabled());
        // Row 1 is still open, so its click starts the chat, addressed by the patient id and
        // titled with the patient's name.
        list.getChildAt(1).performClick();
        Uri chat = shadowOf(screen).getNextStartedActivity().getData();
        assertEquals("p101", chat.getQueryParameter("targetId"));
        assertEquals("张三", chat.getQueryParameter("title"));
    }

    @Test
    public void pagesAppendUntilAnEmptyOneAndRefreshStartsAgain() throws Exception {
        signIn("doctor1@example.com");
        open();
        // The count goes 10, then 12 after the second page; the next load only adds one row, and
        // the row at adapter position 12 is checked below to be the end-of-data text.
        loadMore(12);
        loadMore(13);
        list.scrollToPosition(12);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有更多数据了", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());
        // After the refresh the count is back to 10 and the next load again reaches 12, so paging
        // starts over from the second page.
        refresh();
        loadMore(12);
    }

    @Test
    public void patientLikesAConsultationAndOpensTheDoctorsChat() throws Exception {
        // Runs the screen under the patient app's package name.
        RuntimeEnvironment.getApplication().getApplicationInfo().packageName = Constants.kPatient;
        signIn("patient1@example.com");
        open();
        assertEquals("已赞", text(2, R.id.operate));
        assertFalse(list.getChildAt(2).findViewById(R.id.operate).isEnabled());
        TextView like = (TextView) list.getChildAt(0).findViewById(R.id.operate);
        assertEquals("点击赞", like.getText().toString());
        like.performClick();
        waitFor(() -> "已赞".equals(like.getText().toString()) && !like.isEnabled());
        // The patient's list grows to 11 rows; after this load, row 0 must still show the like
        // made above.
        loadMore(11);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已赞", text(0, R.id.operate));
        list.getChildAt(0).performClick();
        assertEquals("d14", shadowOf(screen).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }
}
