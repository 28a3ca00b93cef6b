/*
 * Fragment that lists broadcast items fetched from the GetContent service for column DZ01. The
 * first onCreateView inflates the view, creates a main-thread Handler and starts a worker thread.
 * The worker posts the request, fills the title and URL lists in the same order, and sends message
 * 101, which sets a list adapter over the titles. Tapping row i opens BroadcastInfoActivity with
 * the i-th URL.
 */
package com.dralavel.fragement;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dralavel.R;
import com.dralavel.activity.BroadcastInfoActivity;
import com.dralavel.application.MyApplication;
import com.dralavel.util.HttpHelper;
import com.dralavel.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播界面：DZ01 栏目的节目列表
 */
@SuppressLint("NewApi")
public class BroadcastFragement extends Fragment implements AdapterView.OnItemClickListener {
	private View rootView;
	ListView broadcast_list;
	List<String> titleList = new ArrayList<String>();
	List<String> HtmlUrlList = new ArrayList<String>();
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept across view re-creation, so the list and data are loaded only once
		// per fragment instance.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				// A view can have only one parent, so it is detached from the old container before
				// being returned for the new one.
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.broadcast_fragment, null);
			broadcast_list = (ListView) rootView.findViewById(R.id.broadcast_list);
			broadcast_list.setOnItemClickListener(this);
			// The handler is created before the fetch starts, since broadcastResponse sends to it
			// from the worker thread.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 101) {
						broadcast_list.setAdapter(new ArrayAdapter<String>(rootView.getContext(),
								android.R.layout.simple_list_item_1, titleList));
					}
				}
			};
			getBroadcastTask();
		}
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), BroadcastInfoActivity.class);
		// The row position indexes HtmlUrlList, which works only because both lists are appended
		// together, one entry per array element.
		intent.putExtra("url", HtmlUrlList.get(position));
		startActivity(intent);
	}

	class Broadcast implements Runnable {

		@Override
		public void run() {
			doBroadcastData();
		}

	}

	public void getBroadcastTask() {
		Broadcast broadcast = new Broadcast();
		Thread thread = new Thread(broadcast);
		thread.start();
	}

	public void doBroadcastData() {
		String currentTime = MyApplication.getInstance().getCurrentTime();
		String mUrl = StringUtil.getUrlPath("GetContent");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("productid", "DZ");
		map.put("columnid", "DZ01");
		map.put("time", currentTime);
		map.put("v", "1");
		try {
			String data = HttpHelper.Post(mUrl, map);
			broadcastResponse(data);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void broadcastResponse(String data) {
		try {
			JSONObject object = new JSONObject(data);
			if (101 == object.optInt("status")) {
				// getJSONArray throws when "listData1" is missing, and the catch below only prints
				// it, so the list stays empty.
				JSONArray arry = object.getJSONArray("listData1");
				for (int i = 0; i < arry.length(); i++) {
					JSONObject jsonObject = arry.getJSONObject(i);
					titleList.add(jsonObject.optString("Title"));
					// A missing field becomes an empty string through optString, which keeps the
					// two lists the same length.
					HtmlUrlList.add(jsonObject.optString("HtmlUrl"));
				}
				Message msg = new Message();
				msg.what = 101;
				// This is sent only for status 101; any other status leaves the list without an
				// adapter.
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
