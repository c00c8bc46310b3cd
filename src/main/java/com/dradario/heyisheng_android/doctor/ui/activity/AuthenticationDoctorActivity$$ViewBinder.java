/*
 * Binds and releases the view fields of AuthenticationDoctorActivity. bind looks up each view by
 * its layout id in the source and casts it into the matching target field. unbind sets the same
 * nine fields back to null, so the two methods must stay in step whenever a bound field is added
 * or removed.
 */
package com.dradario.heyisheng_android.doctor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dradario.heyisheng_android.doctor.R;

public class AuthenticationDoctorActivity$$ViewBinder<T extends com.dradario.heyisheng_android.doctor.ui.activity.AuthenticationDoctorActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id makes findRequiredView throw, and a view of the wrong type makes castView throw;
   * the quoted field name in the last argument is used in that error message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (EditText) finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.hospital_name, "field 'hospitalName'");
    target.hospitalName = (EditText) finder.castView(view, R.id.hospital_name, "field 'hospitalName'");
    view = finder.findRequiredView(source, R.id.hospital_level, "field 'hospitalLevel'");
    target.hospitalLevel = (Spinner) finder.castView(view, R.id.hospital_level, "field 'hospitalLevel'");
    // The six certificate image views are bound here. The activity later tags them "1" to "6" and
    // reads those tags to route each finished upload to the right view.
    view = finder.findRequiredView(source, R.id.cert1Button, "field 'cert1Button'");
    target.cert1Button = (SimpleDraweeView) finder.castView(view, R.id.cert1Button, "field 'cert1Button'");
    view = finder.findRequiredView(source, R.id.cert2Button, "field 'cert2Button'");
    target.cert2Button = (SimpleDraweeView) finder.castView(view, R.id.cert2Button, "field 'cert2Button'");
    view = finder.findRequiredView(source, R.id.cert3Button, "field 'cert3Button'");
    target.cert3Button = (SimpleDraweeView) finder.castView(view, R.id.cert3Button, "field 'cert3Button'");
    view = finder.findRequiredView(source, R.id.cert4Button, "field 'cert4Button'");
    target.cert4Button = (SimpleDraweeView) finder.castView(view, R.id.cert4Button, "field 'cert4Button'");
    view = finder.findRequiredView(source, R.id.cert5Button, "field 'cert5Button'");
    target.cert5Button = (SimpleDraweeView) finder.castView(view, R.id.cert5Button, "field 'cert5Button'");
    view = finder.findRequiredView(source, R.id.cert6Button, "field 'cert6Button'");
    target.cert6Button = (SimpleDraweeView) finder.castView(view, R.id.cert6Button, "field 'cert6Button'");
  }

  /**
   * Drops the activity's references to its views; any code touching these fields after unbind
   * would see null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.name = null;
    target.hospitalName = null;
    target.hospitalLevel = null;
    target.cert1Button = null;
    target.cert2Button = null;
    target.cert3Button = null;
    target.cert4Button = null;
    target.cert5Button = null;
    target.cert6Button = null;
  }
}
