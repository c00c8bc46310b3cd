/*
 * Binds the two price inputs and the save button of MoneySettingActivity by layout id, casting
 * each view to its field type. unbind clears those three references.
 */
package com.dradario.heyisheng_android.doctor.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.dradario.heyisheng_android.doctor.R;

public class MoneySettingActivity$$ViewBinder<T extends com.dradario.heyisheng_android.doctor.ui.activity.MoneySettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a view of the wrong type makes bind throw, with the quoted field name in the
   * message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ordinary_price, "field 'ordinaryPrice'");
    target.ordinaryPrice = (EditText) finder.castView(view, R.id.ordinary_price, "field 'ordinaryPrice'");
    view = finder.findRequiredView(source, R.id.emergency_price, "field 'emergencyPrice'");
    target.emergencyPrice = (EditText) finder.castView(view, R.id.emergency_price, "field 'emergencyPrice'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
    target.btnSave = (Button) finder.castView(view, R.id.btn_save, "field 'btnSave'");
  }

  @Override public void unbind(T target) {
    target.ordinaryPrice = null;
    target.emergencyPrice = null;
    target.btnSave = null;
  }
}
