/*
 * Binds the function list to grid cells. The given width is split between four columns, and each
 * cell shows the function's picture, name and badge text.
 */
package wa.android.yonyoucrm.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;

/**
 * The home function grid: per function its icon, its name and its badge corner (hidden when
 * empty). Four cells share the screen width.
 */
public class HomeGridAdapter extends BaseAdapter {

	private static final int COLUMNS = 4;

	private ArrayList<FuncVO> list;

	private Context context;

	private int width;

	public HomeGridAdapter(ArrayList<FuncVO> list, Context context, int width) {
		this.list = list;
		this.context = context;
		this.width = width;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.home_grid_item, parent, false);
			// Each new cell is a quarter of the given width, e.g. 1080 pixels gives 270; recycled
			// cells keep the size they got here.
			view.setLayoutParams(new AbsListView.LayoutParams(width / COLUMNS, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		FuncVO func = list.get(position);
		((ImageView) view.findViewById(R.id.home_grid_icon)).setImageDrawable(func.getPic(context));
		((TextView) view.findViewById(R.id.home_grid_name)).setText(func.getName());
		TextView badge = (TextView) view.findViewById(R.id.home_grid_badge);
		// The badge text is set on every bind, so a recycled cell never keeps another function's
		// count; a null or empty count hides the badge.
		String count = func.getBadge();
		badge.setText(count);
		badge.setVisibility(count == null || count.length() == 0 ? View.GONE : View.VISIBLE);
		return view;
	}
}
