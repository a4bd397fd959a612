/*
 * Chooses the Fragment for a function. The checks run in order, so an H5 first address wins over
 * any code, and functions that match nothing fall back to FunctionFragment. FunctionFragment keeps
 * its FuncVO in the arguments bundle, which the framework restores with the fragment, and lists
 * the function's children that are not removed.
 */
package wa.android.yonyoucrm.fragment;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.data.UrlVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MessageNotificationActivity;
import wa.android.yonyoucrm.h5.fragment.Html5Fragment;

/**
 * Makes the page of a bottom-bar function: an Html5Fragment for a function whose first address is
 * an H5 page ("h5+…"), the visit calendar for CA34, the achievement board for M20, the settings for
 * M03, and otherwise a FunctionFragment (the function's name and its sub-functions).
 */
public class FragmentFactory {

	public Fragment createFragment(FuncVO func) {
		ArrayList<UrlVO> urlVOs = func.getUrlVos();
		// Only the first UrlVO counts; a null or empty list, or a null first address, skips the H5
		// check. Leading spaces are trimmed, so " h5+page" still matches.
		if (urlVOs != null && urlVOs.size() > 0 && urlVOs.get(0).getUrl() != null
				&& urlVOs.get(0).getUrl().trim().startsWith("h5+")) {
			return new Html5Fragment();
		}
		if ("CA34".equals(func.getCode())) {
			return new VisitFragment1();
		}
		if ("M20".equals(func.getCode())) {
			return new AchievementFragment();
		}
		if ("M03".equals(func.getCode())) {
			return new SettingFragment();
		}
		return FunctionFragment.newInstance(func);
	}

	/**
	 * The page of a function with no page of its own: its name and its sub-functions. For the
	 * message functions (M01, M01_NEW) the sub-functions are the message groups (code = group
	 * type), and a tap opens the group's messages.
	 */
	public static class FunctionFragment extends Fragment {

		public static FunctionFragment newInstance(FuncVO func) {
			FunctionFragment fragment = new FunctionFragment();
			Bundle args = new Bundle();
			// Passed as an argument rather than held in a field, so a recreated fragment still has
			// it; this is why FuncVO must be Serializable.
			args.putSerializable("func", func);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_function, container, false);
			final FuncVO func = (FuncVO) getArguments().getSerializable("func");
			((TextView) view.findViewById(R.id.function_title)).setText(func.getName());
			// children and names are built in the same order, so one list position indexes both.
			final ArrayList<FuncVO> children = new ArrayList<FuncVO>();
			if (func.getChildList() != null) {
				for (FuncVO child : func.getChildList()) {
					if (!child.isRemoved()) {
						children.add(child);
					}
				}
			}
			ArrayList<String> names = new ArrayList<String>();
			for (FuncVO child : children) {
				names.add(child.getName());
			}
			ListView list = (ListView) view.findViewById(R.id.function_children);
			list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.function_child_item, R.id.function_child_name, names));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Taps on the children of any other function do nothing.
					if ("M01".equals(func.getCode()) || "M01_NEW".equals(func.getCode())) {
						Intent intent = new Intent(getActivity(), MessageNotificationActivity.class);
						// The child's name is passed as groupname and its code as grouptype.
						intent.putExtra("groupname", children.get(position).getName());
						intent.putExtra("grouptype", children.get(position).getCode());
						startActivity(intent);
					}
				}
			});
			return view;
		}
	}
}
