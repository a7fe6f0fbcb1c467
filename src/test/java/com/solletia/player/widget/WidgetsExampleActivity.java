/*
 * Builds one screen in code for the widget tests, giving each widget an attribute set from
 * Robolectric's builder in place of layout XML. Every widget is kept in a field so tests can reach
 * it after setup. The drag grid's adapter reads the cells list, and on a drag it moves one entry
 * so the list stays in step with the cells the grid has slid.
 */
package com.solletia.player.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.AttributeSetBuilder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.widget.adapter.UpdatableAdapter;
import com.solletia.plugin.for_360yunpan.R;

/**
 * The widget library's example: an action bar, a settings group, two progress bars and a drag
 * grid on one screen, built here with the attributes a layout would give them.
 */
public class WidgetsExampleActivity extends Activity {

	/**
	 * Model of the drag grid; copied into an ArrayList because the list from Arrays.asList cannot
	 * take the remove and add done on a drag.
	 */
	final List<String> cells = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E", "F"));
	ActionBar actionBar;
	PreferenceGroupView preferences;
	PreferenceItemView prefValue, prefCheck, prefIcon;
	CircleProgressBar circle;
	SimpleProgressBar bar;
	DragGridView grid;

	/**
	 * A new builder for each widget, so no attribute from one widget carries into the next.
	 */
	private static AttributeSetBuilder attrs() {
		return Robolectric.buildAttributeSet();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout sizes passed as the width and height of addView(view, width, height).
		int match = ViewGroup.LayoutParams.MATCH_PARENT, wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		actionBar = new ActionBar(this, attrs().addAttribute(android.R.attr.background, "#008577").build());
		root.addView(actionBar, match, wrap);

		preferences = new PreferenceGroupView(this, null);
		prefValue = new PreferenceItemView(this, attrs().addAttribute(R.attr.prefType, "value")
				.addAttribute(R.attr.prefTitle, "Quality").addAttribute(R.attr.prefValue, "HD").build());
		prefCheck = new PreferenceItemView(this, attrs().addAttribute(R.attr.prefType, "check")
				.addAttribute(R.attr.prefTitle, "Auto play").addAttribute(R.attr.prefChecked, "true").build());
		prefIcon = new PreferenceItemView(this, attrs().addAttribute(R.attr.prefType, "icon")
				.addAttribute(R.attr.prefTitle, "Avatar").addAttribute(R.attr.prefIcon, "@drawable/pull_arrow")
				.addAttribute(R.attr.prefIconWidth, "40dp").addAttribute(R.attr.prefIconHeight, "40dp").build());
		preferences.addView(prefValue, match, wrap);
		preferences.addView(prefCheck, match, wrap);
		preferences.addView(prefIcon, match, wrap);
		root.addView(preferences, match, wrap);

		LinearLayout row = new LinearLayout(this);
		circle = new CircleProgressBar(this, attrs().addAttribute(android.R.attr.indeterminateDrawable, "@drawable/pull_arrow")
				.addAttribute(android.R.attr.max, "100").addAttribute(android.R.attr.progress, "25").build());
		// 48 by 48 pixels, not dp, since the raw ints go straight into the layout params.
		row.addView(circle, 48, 48);
		bar = new SimpleProgressBar(this, attrs().addAttribute(R.attr.progressColor, "#ff5722").build());
		// Width 0 with weight 1 lets the bar take whatever row width the circle leaves, at a
		// height of 8.
		row.addView(bar, new LinearLayout.LayoutParams(0, 8, 1));
		root.addView(row, match, wrap);

		DragGridViewLayout dragLayout = new DragGridViewLayout(this, null);
		grid = new DragGridView(this, null);
		grid.setNumColumns(3);
		dragLayout.addView(grid, match, match);
		// No inflater runs here, so the call that inflation would make after adding the children
		// is made by hand, once the grid is a child.
		dragLayout.onFinishInflate();
		// Height 0 with weight 1 gives the drag layout all the height left below the other rows.
		root.addView(dragLayout, new LinearLayout.LayoutParams(match, 0, 1));
		setContentView(root);

		grid.setAdapter(new UpdatableAdapter() {
			public int getCount() { return cells.size(); }
			public Object getItem(int position) { return cells.get(position); }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled cell when the grid offers one, so only missing cells are
				// created.
				TextView cell = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
				cell.setHeight(60);
				cell.setText(cells.get(position));
				return cell;
			}
			public void startUpdates() {}
			public void stopUpdates() {}
			// the grid has slid the cells: move the dragged one into its new slot
			public void onDrag() {
				// Remove then insert: from 1 to 4 on A..F, removing B leaves A C D E F, and
				// inserting at 4 gives A C D E B F.
				cells.add(grid.toPosition, cells.remove(grid.fromPosition));
				// Tells the grid that the order changed, so it rebinds the cells from the updated
				// list.
				notifyDataSetChanged();
			}
		});
	}
}
