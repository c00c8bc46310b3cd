/*
 * Reads the city list off the UI thread, then shows a picker over it. doInBackground takes up to
 * three preselected names from execute's arguments and parses assets/city.json with Gson into
 * Province objects. onPostExecute runs on the UI thread: it reports a failure or builds the
 * AddressPicker with the Callback as its pick listener. Because hideCounty and callback are only
 * read in onPostExecute, setHideCounty and setCallback must be called before it runs, in practice
 * before execute.
 */
package com.dradario.lib.ui.common;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

/**
 * Loads the province/city list from assets/city.json in the background, then shows the address
 * picker. execute(province, city[, county]) names the item selected at first.
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {
    private Activity activity;
    private Callback callback;
    /**
     * By default the county column is shown and all three preselected names are empty; any
     * argument left out of execute keeps its empty default.
     */
    private boolean hideCounty = false;
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        // Arguments fill province, city and county in that order. For example, execute("A", "B")
        // sets two and leaves county empty; anything past the third is ignored.
        if (params != null) {
            if (params.length > 0) {
                selectedProvince = params[0];
            }
            if (params.length > 1) {
                selectedCity = params[1];
            }
            if (params.length > 2) {
                selectedCounty = params[2];
            }
        }
        try {
            // The asset is decoded as UTF-8 text.
            Reader reader = new InputStreamReader(activity.getAssets().open("city.json"), "UTF-8");
            try {
                return new Gson().fromJson(reader, new TypeToken<ArrayList<Province>>() {
                }.getType());
            } finally {
                // Closed in finally, so a parse error still closes the stream.
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing file or bad JSON, returns null, which onPostExecute
            // reports through onAddressInitFailed.
            return null;
        }
    }

    /**
     * No data: onAddressInitFailed. Otherwise the picker is shown and reports the choice to the
     * callback, unless the activity is already finishing.
     */
    @Override
    protected void onPostExecute(ArrayList<Province> result) {
        if (result == null || result.isEmpty()) {
            if (callback != null) {
                callback.onAddressInitFailed();
            }
            return;
        }
        // A failure is reported even if the activity is finishing; only showing the picker is
        // skipped.
        if (activity.isFinishing()) {
            return;
        }
        AddressPicker picker = new AddressPicker(activity, result);
        picker.setHideCounty(hideCounty);
        picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
        picker.setOnAddressPickListener(callback);
        picker.show();
    }

    /**
     * Extends the picker's listener, so one object receives both the chosen address and the load
     * failure.
     */
    public interface Callback extends AddressPicker.OnAddressPickListener {
        void onAddressInitFailed();
    }
}
