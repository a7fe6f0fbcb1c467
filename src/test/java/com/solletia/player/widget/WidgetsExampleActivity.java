package com.solletia.player.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletia.player.widget.adapter.UpdatableAdapter;
import com.solletia.plugin.for_360yunpan.R;

/**
 * The widget library's example: an action bar, a settings group, two progress bars and a drag
 * grid on one screen (layout widgets_example).
 */
public class WidgetsExampleActivity extends Activity {

	final List<String> cells = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E", "F"));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widgets_example);
		final DragGridView grid = (DragGridView) findViewById(R.id.example_grid);
		grid.setAdapter(new UpdatableAdapter() {
			public int getCount() { return cells.size(); }
			public Object getItem(int position) { return cells.get(position); }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView cell = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
				cell.setHeight(60);
				cell.setText(cells.get(position));
				return cell;
			}
			public void startUpdates() {}
			public void stopUpdates() {}
			// the grid has slid the cells: move the dragged one into its new slot
			public void onDrag() {
				cells.add(grid.toPosition, cells.remove(grid.fromPosition));
				notifyDataSetChanged();
			}
		});
	}
}
