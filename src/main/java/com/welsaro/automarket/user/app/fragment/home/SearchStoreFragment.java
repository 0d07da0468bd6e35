/*
 * Runs the store search page. It shows the saved search history from preferences, opens the
 * keyboard on the search field, and starts a store-list search from typed text or a tapped history
 * entry. A typed search is saved to history before StoreListFragment opens with the key and "0"; a
 * tapped entry goes there without being saved again. History rows, the clear link and the cancel
 * text all use the fragment as click listener, so processClick tells them apart by view id. The
 * keyboard is hidden after a typed search and on back.
 */
package com.welsaro.automarket.user.app.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SearchStoreFragment extends BaseFragment {

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		if (root == null) {
			root = inflater.inflate(R.layout.homefragment_search_store, container, false);
		}
		context = getActivity();
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	private EditText bar_center_input;
	private ListView lv_search_history;

	@Override
	protected void initView() {
		initMyBar();

		bar_center_input = (EditText) root.findViewById(R.id.bar_center_input);
		root.findViewById(R.id.histore_clear).setOnClickListener(this);
		lv_search_history = (ListView) root.findViewById(R.id.histore_lv);

		Set<String> set = PreferenceUtils.getSearchStoreHistory();
		// An empty history hides the content area and creates no adapter, so adapter stays null.
		if (set.size() <= 0) {
			root.findViewById(R.id.content).setVisibility(View.GONE);
		} else {
			List<String> list = new ArrayList<String>();
			// The adapter gets a new list in the set's iteration order. Clearing that list does
			// not touch the stored history, which is cleared separately.
			list.addAll(set);
			adapter = new MyAdapter(list);
			lv_search_history.setAdapter(adapter);
		}

		// The keyboard is asked for 988 ms later, once the field is attached and focused.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(bar_center_input, 0);
			}
		}, 988);

		bar_center_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// DONE, GO or a hardware Enter key-down all run search. Returning true only in
				// those cases leaves other actions to their default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
						|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
					handled = true;
				}
				return handled;
			}
		});
		bar_center_input.requestFocus();
		bar_center_input.setFocusableInTouchMode(true);
		bar_center_input.setFocusable(true);
	}

	private MyAdapter adapter;

	private class MyAdapter extends MyBaseAdapter<String> {
		class ViewHolder {
			public TextView tv;
		}

		public MyAdapter(List<String> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				// Rows are inflated once and reused through the ViewHolder tag, so only the text
				// and listener are set for each position.
				view = SearchStoreFragment.this.inflater.inflate(R.layout.item_search, null);
				holder = new ViewHolder();
				holder.tv = (TextView) view.findViewById(R.id.search_text);
				view.setTag(holder);
			}
			holder.tv.setText(list.get(position));
			// The fragment handles the tap under R.id.search_text and reads the key back from the
			// clicked TextView.
			holder.tv.setOnClickListener(SearchStoreFragment.this);
			return view;
		}
	}

	public void search() {
		String search = bar_center_input.getText().toString();
		// Empty input does nothing: nothing is saved, there is no navigation, and the keyboard
		// stays open.
		if (!TextUtils.isEmpty(search)) {
			PreferenceUtils.addSearchKeyToHistory(search);
			backMain(new StoreListFragment(search, "0"));

			InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(bar_center_input.getWindowToken(), 0);
		}
	}

	private void initMyBar() {
		root.findViewById(R.id.bar_center_etlayout).setVisibility(View.VISIBLE);
		initCommonBar("");
		setRightTextInBar("取消", R.color.base_blue);
		// The bar's right text acts as cancel, which in processClick only clears the input.
		bar_right_tv_ok.setTextSize(16);
		bar_right_tv_ok.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.histore_clear:
			// The adapter's list, the stored history and the visible rows are cleared together.
			adapter.list.clear();
			PreferenceUtils.clearSearchStoreHistory();
			adapter.notifyDataSetChanged();
			root.findViewById(R.id.content).setVisibility(View.GONE);
			break;
		case R.id.bar_right_tv_ok:
			bar_center_input.setText("");
			break;
		case R.id.search_text:
			String search = ((TextView) v).getText().toString();
			// A history tap searches directly and is not added to history again.
			backMain(new StoreListFragment(search, "0"));
			break;
		}
	}

	@Override
	public boolean canBack() {
		// The keyboard is hidden before the base class decides whether back is allowed.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(bar_center_input.getWindowToken(), 0);
		return super.canBack();
	}

}
