/*
 * Stand-in for JayFang DropDownMenu's OnMenuSelectedListener (com.jayfang.dropdownmenu), which no registry
 * serves: told which row (RowIndex) of which menu (ColumnIndex) was picked in the menu's ListView.
 */
package com.jayfang.dropdownmenu;

import android.view.View;

public interface OnMenuSelectedListener {
    void onSelected(View listview, int RowIndex, int ColumnIndex);
}
