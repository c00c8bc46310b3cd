/*
 * Tests recording blood pressure and heart rate and charting the readings, running the library
 * screens as the patient app. form switches the package name to the patient one, signs in a
 * patient and fills in the three numbers. charts builds the chart screen from a started intent,
 * waits for its data and checks how many charts it holds. drawn captures the texts a chart renders
 * by drawing it onto a Canvas whose drawText records its argument.
 */
package com.dradario.lib.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.dradario.lib.StubBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.view.View;
import android.widget.*;

import com.dradario.lib.R;
import com.dradario.lib.StubBackend;
import com.dradario.lib.config.Constants;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhysiclalJobsTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    private static PhysiclalSettingActivity form(String patient) throws Exception {
        // The package name on the shared ApplicationInfo is changed before the screen is created,
        // so checks against Constants.kPatient see the patient app.
        getApplication().getApplicationInfo().packageName = Constants.kPatient;
        StubBackend.signIn(patient);
        PhysiclalSettingActivity a = Robolectric.setupActivity(PhysiclalSettingActivity.class);
        ((EditText) a.findViewById(R.id.high_pressure)).setText("121");
        ((EditText) a.findViewById(R.id.low_pressure)).setText("79");
        ((EditText) a.findViewById(R.id.heart_rate)).setText("66");
        return a;
    }

    private static LinearLayout charts(Intent intent, int count) throws Exception {
        assertEquals(PhysiclalChartActivity.class.getName(), intent.getComponent().getClassName());
        PhysiclalChartActivity c = Robolectric.buildActivity(PhysiclalChartActivity.class, intent).setup().get();
        // The private physiclalModel field is read by reflection; it stays null until the readings
        // have loaded.
        waitFor(() -> ReflectionHelpers.getField(c, "physiclalModel") != null);
        LinearLayout box = (LinearLayout) c.findViewById(R.id.chartContainer);
        // Two charts are expected when readings exist and none when there are none.
        assertEquals(count, box.getChildCount());
        return box;
    }

    /** The texts a chart draws: its points' values come last, series by series. */
    private static String drawn(View chart) {
        List<String> texts = new ArrayList<>();
        // Without a layout the chart has zero size and draws nothing.
        chart.layout(0, 0, 1000, 1000);
        // Only the drawText(String, float, float, Paint) overload is recorded; text drawn through
        // other overloads is not captured.
        chart.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // The texts are joined with spaces, so the tests can match the trailing point values with
        // endsWith.
        return String.join(" ", texts);
    }

    @Test
    public void recordsAReadingWithThePickedDateAndOpensTheCharts() throws Exception {
        PhysiclalSettingActivity a = form("patient1@example.com");
        a.findViewById(R.id.measure_date).performClick();
        shadowOf(getMainLooper()).idle();
        // The date picker lives in a DialogFragment tagged Datepickerdialog, reached through the
        // fragment manager after the click is idled.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog();
        // updateDate takes a zero-based month, so 5 is June; the field then shows 2016-6-15, with
        // a one-based month and no zero padding.
        picker.updateDate(2016, 5, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("2016-6-15", ((TextView) a.findViewById(R.id.measure_date)).getText().toString());

        a.navigationRightButton.performClick();
        // The save is asynchronous, so the test waits for the success toast rather than checking
        // straight after the click.
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.btn_showBody).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // patient1's id is "101", which the charts screen receives as patient_id.
        assertEquals("101", next.getStringExtra("patient_id"));
        LinearLayout box = charts(next, 2);
        // The new reading comes first in each series: high 121 before the seeded highs 150 to 128,
        // and low 79 before the seeded lows 95 to 82.
        assertTrue(drawn(box.getChildAt(0)).endsWith(" 121 150 145 142 138 135 132 130 128 79 95 92 90 88 86 85 84 82"));
        // The heart-rate chart likewise starts with the new 66 before the seeded values.
        assertTrue(drawn(box.getChildAt(1)).endsWith(" 66 82 80 78 76 75 74 72 70"));
    }

    @Test
    public void patientDetailOpensThatPatientsCharts() throws Exception {
        StubBackend.signIn("doctor1@example.com");
        Intent intent = new Intent(getApplication(), PatientDetailActivity.class).putExtra("patient_id", "101");
        PatientDetailActivity p = Robolectric.buildActivity(PatientDetailActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) p.findViewById(R.id.tv_nickname)).getText().toString().equals("张三"));
        p.findViewById(R.id.btn_showBody).performClick();
        // A doctor viewing patient 101 sees the seeded heart rates; the fresh server holds no new
        // reading, so only the seeded tail is matched.
        assertTrue(drawn(charts(shadowOf(p).getNextStartedActivity(), 2).getChildAt(1)).endsWith(" 82 80 78 76 75 74 72 70"));
    }

    @Test
    public void readingsNeedEveryFieldAndChartsNeedReadings() throws Exception {
        // The three numbers are filled in but no date was picked, so saving must be refused.
        PhysiclalSettingActivity a = form("patient2@example.com");
        a.navigationRightButton.performClick();
        assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_showBody).performClick();
        // patient2 has no readings, so the chart screen must hold no charts.
        charts(shadowOf(a).getNextStartedActivity(), 0);
    }
}
