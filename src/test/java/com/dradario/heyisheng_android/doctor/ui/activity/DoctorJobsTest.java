/*
 * Exercises doctor-side jobs against the seeded StubServer: submitting the certification form with
 * six photo slots, setting consultation prices, and ending a consultation from the records list.
 * Each test signs in a seeded account, drives real activities through Robolectric, then checks
 * what the server holds by calling the APIs directly with a fresh client and a Reply. The helpers
 * build on each other: certification opens the form with both text fields filled, pick answers the
 * image selector with a generated PNG, and upload also waits until the slot shows an image from
 * the server.
 */
package com.dradario.heyisheng_android.doctor.ui.activity;

import static com.dradario.lib.StubBackend.signIn;
import static com.dradario.lib.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradario.heyisheng_android.doctor.R;
import com.dradario.lib.StubBackend;
import com.dradario.lib.StubBackend.Reply;
import com.dradario.lib.entity.model.DoctorListModel;
import com.dradario.lib.entity.model.DoctorModel;
import com.dradario.lib.entity.model.TreatmentListModel;
import com.dradario.lib.entity.primitive.Doctor;
import com.dradario.lib.entity.primitive.Treatment;
import com.dradario.lib.network.AsyncHttpClient;
import com.dradario.lib.network.api.DoctorApi;
import com.dradario.lib.network.api.TreatmentApi;
import com.dradario.lib.ui.activity.TreatmentListActivity;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest {
    /**
     * The six certificate photo slots, filled in this order by both certification tests.
     */
    static final int[] SLOTS = {R.id.cert1Button, R.id.cert2Button, R.id.cert3Button, R.id.cert4Button, R.id.cert5Button, R.id.cert6Button};


    /**
     * A new client bound to the application context, for reading server state outside any screen.
     */
    static AsyncHttpClient client() {
        return new AsyncHttpClient(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so saved prices, certifications and finished consultations do
        // not carry over between tests.
        StubBackend.start();
    }

    AuthenticationDoctorActivity certification(String name, String hospital) throws Exception {
        // This account's id is "16", the id that the stored certification is read back under.
        signIn("doctor16@example.com");
        AuthenticationDoctorActivity a = Robolectric.setupActivity(AuthenticationDoctorActivity.class);
        ((EditText) a.findViewById(R.id.name)).setText(name);
        ((EditText) a.findViewById(R.id.hospital_name)).setText(hospital);
        return a;
    }

    void pick(AuthenticationDoctorActivity a, int slot) throws Exception {
        // A 40x30 PNG written to external storage; the same file name is reused for every slot.
        File png = StubBackend.picture("cert.png", 40, 30);
        a.findViewById(slot).performClick();
        // Clicking a slot must start MultiImageSelectorActivity for a result, which this intent
        // confirms.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getPath());
        // The result is delivered with the same intent so the request code matches, and the
        // select_result list holds just the one generated file.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    void upload(AuthenticationDoctorActivity a, int slot) throws Exception {
        final SimpleDraweeView view = (SimpleDraweeView) a.findViewById(slot);
        pick(a, slot);
        // waitFor idles the main looper until the slot has a controller, which gives the upload
        // time to finish.
        waitFor(() -> view.getController() != null);
        // No public getter says which image the view shows, so the controller's private mCacheKey
        // is read by reflection.
        Field shown = PipelineDraweeController.class.getDeclaredField("mCacheKey");
        shown.setAccessible(true);
        // The key must begin with the image server's photo URL, so the slot shows the uploaded
        // copy rather than the local file.
        assertTrue(shown.get(view.getController()).toString().startsWith("http://image.health-app.example/photo/"));
    }

    @Test
    public void certificationUploadsSixPhotosAndIsStored() throws Exception {
        AuthenticationDoctorActivity a = certification("郭亮", "协和医院");
        ((Spinner) a.findViewById(R.id.hospital_level)).setSelection(2);
        // Idling runs the spinner's selection callback before the uploads start.
        shadowOf(Looper.getMainLooper()).idle();
        for (int slot : SLOTS) upload(a, slot);
        a.findViewById(R.id.navigation_right_button).performClick();
        // The screen finishes only after the submission is accepted, so this also waits for the
        // server's reply.
        waitFor(a::isFinishing);
        Reply got = new Reply();
        DoctorApi.Instance().getDoctorDetail(client(), "16", got);
        waitFor(() -> got.done);
        Doctor d = ((DoctorModel) got.body).getDoctor();
        assertEquals("协和医院", d.getHospital_name());
        assertEquals("3", d.getHospital_level());
    }

    @Test
    public void certificationIsRefusedWhileAnythingIsMissing() throws Exception {
        // Each pass clicks submit while at least one slot is still empty, checks the
        // incomplete-form toast, then fills that slot.
        AuthenticationDoctorActivity a = certification("郭亮", "协和医院");
        View submit = a.findViewById(R.id.navigation_right_button);
        for (int slot : SLOTS) {
            submit.performClick();
            assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
            upload(a, slot);
        }
        // With all six photos present, clearing either text field alone must still refuse; the
        // field is refilled before the next one is tried.
        for (int field : new int[]{R.id.name, R.id.hospital_name}) {
            EditText text = (EditText) a.findViewById(field);
            text.setText("");
            submit.performClick();
            assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
            text.setText("协和医院");
        }
        // No refused attempt may close the screen.
        assertFalse(a.isFinishing());
        // From here every request gets status 500 with no body.
        StubBackend.replyToAll(500, "");
        pick(a, R.id.cert1Button);
        // The failed upload must still hide the progress dialog, or the wait times out after 10
        // seconds.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pricesArePrefilledSavedAndSeenBySearch() throws Exception {
        signIn("doctor1@example.com");
        MoneySettingActivity a = Robolectric.setupActivity(MoneySettingActivity.class);
        EditText ordinary = (EditText) a.findViewById(R.id.ordinary_price), emergency = (EditText) a.findViewById(R.id.emergency_price);
        assertEquals("30", ordinary.getText().toString());
        assertEquals("60", emergency.getText().toString());
        ordinary.setText("55");
        emergency.setText("110");
        a.findViewById(R.id.btn_save).performClick();
        waitFor(a::isFinishing);
        // A second instance has none of the first one's views, so its prefilled values must come
        // from what was saved.
        MoneySettingActivity reopened = Robolectric.setupActivity(MoneySettingActivity.class);
        assertEquals("55 110", ((EditText) reopened.findViewById(R.id.ordinary_price)).getText() + " "
                + ((EditText) reopened.findViewById(R.id.emergency_price)).getText());
        // Equal minimum and maximum narrow the search to the exact ordinary price just saved, 55,
        // which only doctor 1 should match.
        RequestParams p = new RequestParams();
        p.put("price_min", "55");
        p.put("price_max", "55");
        Reply got = new Reply();
        DoctorApi.Instance().getSearchDoctors(client(), p, got);
        waitFor(() -> got.done);
        List<Doctor> found = ((DoctorListModel) got.body).getDoctors();
        assertEquals(1, found.size());
        assertEquals("1", found.get(0).getId());
        // The emergency price 110 coming back in the search result shows that both prices were
        // saved.
        assertEquals("110", found.get(0).getEmergency_price());
    }

    @Test
    public void chatOpenedFromTheRecordsEndsTheConsultation() throws Exception {
        signIn("doctor1@example.com");
        TreatmentListActivity list = Robolectric.setupActivity(TreatmentListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycleview);
        // The records load asynchronously, so the rows are only tapped once at least one has been
        // bound.
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        // The chat screen is built from the intent the tap started, so that intent's extras carry
        // the conversation into it.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The toolbar title is expected to be that record's patient name.
        assertEquals("李四", ((TextView) chat.findViewById(R.id.navigation_middle)).getText().toString());
        Button end = (Button) chat.findViewById(R.id.navigation_right_button);
        assertEquals("结束咨询", end.getText().toString());
        end.performClick();
        // The chat screen finishes once ending the consultation succeeds.
        waitFor(chat::isFinishing);
        Reply got = new Reply();
        TreatmentApi.Instance().getTreatment(client(), 1, got);
        waitFor(() -> got.done);
        Treatment t = ((TreatmentListModel) got.body).getTreatments().get(0);
        assertEquals("102", t.getPatientId());
        // Treatment 1 belongs to patient 102 and must now be marked over, with is_over set to 1.
        assertEquals(1, t.getIs_over());
    }
}
