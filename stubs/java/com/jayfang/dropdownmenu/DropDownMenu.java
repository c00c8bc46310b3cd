/*
 * Stand-in for JayFang's DropDownMenu (com.jayfang.dropdownmenu), which no registry serves: a row of titles,
 * one per menu, each showing its menu's selected item (the first at start). Tapping a title opens that menu's
 * items in a ListView below the titles (at most mShowCount rows tall; tapping the title again closes it);
 * tapping an item selects it, sets the title, closes the list and calls the OnMenuSelectedListener.
 */
package com.jayfang.dropdownmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DropDownMenu extends LinearLayout {

    private final LinearLayout titleRow;
    private final ListView listView;
    private final int rowHeight;
    private List<String[]> menuItems = new ArrayList<>();
    private int[] selected = new int[0];
    private int menuCount = -1, showCount = 5, titleColor = Color.BLACK, openMenu = -1;
    private boolean showCheck;
    private OnMenuSelectedListener listener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        rowHeight = (int) (44 * getResources().getDisplayMetrics().density);
        titleRow = new LinearLayout(context);
        addView(titleRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setVisibility(GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(openMenu, position);
            }
        });
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setmMenuCount(int menuCount) {
        this.menuCount = menuCount;
        buildTitles();
    }

    public void setmShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    /** colorResId: a color resource id, such as R.color.colorBlue. */
    public void setmMenuTitleTextColor(int colorResId) {
        titleColor = getResources().getColor(colorResId);
        for (int i = 0; i < titleRow.getChildCount(); i++) ((TextView) titleRow.getChildAt(i)).setTextColor(titleColor);
    }

    /** One String[] per menu, its rows in order. */
    public void setmMenuItems(List<String[]> menuItems) {
        this.menuItems = new ArrayList<>(menuItems);
        buildTitles();
    }

    public void setMenuSelectedListener(OnMenuSelectedListener listener) {
        this.listener = listener;
    }

    private void buildTitles() {
        close();
        titleRow.removeAllViews();
        int count = menuCount < 0 ? menuItems.size() : Math.min(menuCount, menuItems.size());
        selected = new int[count];
        for (int i = 0; i < count; i++) {
            final int column = i;
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setTextColor(titleColor);
            title.setText(menuItems.get(i).length > 0 ? menuItems.get(i)[0] : "");
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openMenu == column) close();
                    else open(column);
                }
            });
            titleRow.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void open(final int column) {
        openMenu = column;
        String[] items = menuItems.get(column);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView != null ? (TextView) convertView : new TextView(getContext());
                row.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(rowHeight / 3, 0, rowHeight / 3, 0);
                row.setText(getItem(position));
                int check = showCheck && position == selected[column] ? android.R.drawable.checkbox_on_background : 0;
                row.setCompoundDrawablesWithIntrinsicBounds(0, 0, check, 0);
                return row;
            }
        });
        listView.getLayoutParams().height = Math.min(items.length, showCount) * (rowHeight + listView.getDividerHeight());
        listView.setVisibility(VISIBLE);
        listView.requestLayout();
    }

    private void close() {
        openMenu = -1;
        listView.setVisibility(GONE);
    }

    private void select(int column, int row) {
        if (column < 0) return;
        selected[column] = row;
        ((TextView) titleRow.getChildAt(column)).setText(menuItems.get(column)[row]);
        close();
        if (listener != null) listener.onSelected(listView, row, column);
    }
}
