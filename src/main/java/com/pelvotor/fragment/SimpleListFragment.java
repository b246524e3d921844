package com.pelvotor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.listener.SimpleTaskListener;
import com.dalvalix.framework.task.SimpleAsyncTask;
import com.dalvalix.framework.utils.Log;
import com.dalvalix.framework.utils.StringUtils;
import com.pelvotor.R;
import com.pelvotor.adapter.SimpleListAdapter;
import com.pelvotor.listener.SimpleListAdapterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base implementation for a ListViewFragment
 * 
 * @param <ListObjectClass> - object type
 */
public abstract class SimpleListFragment<ListObjectClass> extends SherlockListFragment implements SimpleListAdapterListener<ListObjectClass>, SimpleTaskListener<List<ListObjectClass>> {
	
	/**
	 * Simple adapter to display objects in list
	 */
	protected SimpleListAdapter<ListObjectClass> mSimpleListAdapter;
	
	/**
	 * List of the object to represent in list
	 */
	protected List<ListObjectClass> mListOfObjects;
	
	/**
	 * Default view when no object to represent in the list
	 */
	private FrameLayout mEmptyView;
	
	/**
	 * Task to retrieve object to represent in list in parallel to UI thread
	 */
	private SimpleAsyncTask<List<ListObjectClass>> mAsyncTask;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_simplelist, null);
		// android.R.id.empty is the id ListFragment shows by itself while the adapter is empty.
		// setEmptyView swaps its content between the loading and empty layouts.
		mEmptyView = (FrameLayout)fragmentView.findViewById(android.R.id.empty);
		return fragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mListOfObjects = new ArrayList<ListObjectClass>();
		
		// Init Data Adapter
		mSimpleListAdapter = new SimpleListAdapter<ListObjectClass>(this, mListOfObjects);
		setListAdapter(mSimpleListAdapter);
		
		// Setup Click Listener
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRowClick(mSimpleListAdapter.getItem(position));
			}
		});
		
		// Display Loading
		setEmptyView(getLoadingLayoutId());
		
		// Remove Divider
		getListView().setDivider(null);
		getListView().setDividerHeight(0);
		
		// Retrieve data
		mAsyncTask = new SimpleAsyncTask<List<ListObjectClass>>(getActivity(), this);
		// The first load starts once the list view exists, with the loading layout already in the
		// empty frame.
		mAsyncTask.execute();
	}

	/**
	 * Reload the list contents
	 */
	public void reloadList() {
		// Retrieve data
		mAsyncTask = new SimpleAsyncTask<List<ListObjectClass>>(getActivity(), this);
		mAsyncTask.execute();
	}
	
	@Override
	public boolean isEnabled(ListObjectClass rowObject) {
		// Every row is enabled by default. Subclasses override this to disable rows.
		return true;
	}
	
	/**
	 * Retrieve the layout id to display when the list is empty
	 * @return
	 */
	public int getEmptyLayoutId() {
		return R.layout.listview_simpleempty;
	}
	
	/**
	 * Retrieve the layout id to display when the list is loading
	 * @return
	 */
	public int getLoadingLayoutId() {
		return R.layout.listview_simpleloading;
	}
	
	/**
	 * Replace view to display when the list is empty or is loading
	 * @param layoutId
	 */
	public void setEmptyView(int layoutId) {
		// Does nothing before onCreateView has run. With no activity attached, the frame is
		// cleared and left blank.
		if (mEmptyView != null) { 
			mEmptyView.removeAllViews();
			if (getActivity() != null) {
				LayoutInflater.from(getActivity()).inflate(layoutId,  mEmptyView);
			}
		}
	}
	
	/**
	 * Retrieve objects to represent in the list
	 * @return
	 * @throws WSException
	 */
	public abstract List<ListObjectClass> getObjectsForList() throws WSException;
	
	/**
	 * Action to do when we handle an exception when retrieving objects to represent in the list
	 * @param wse
	 */
	public void handleGetObjectsError(WSException wse) {
		Log.e(this.getClass().getSimpleName(), "Error while retrieving data from database - "+wse.getMessage());
		// The load is not cancelled when the fragment leaves its activity, so it may end after.
		if (getActivity() != null)
			Toast.makeText(getActivity(), R.string.common_error_get_data, Toast.LENGTH_SHORT).show();
	}
	
	/***********************************************************
	**************************** TASK **************************
	***********************************************************/

	@Override
	public List<ListObjectClass> retrieveObjectInBackground() throws WSException {
		return getObjectsForList();
	}
	
	@Override
	public void onTaskCompleted(List<ListObjectClass> returnedObject) {
		// The empty layout goes in before refilling, so an empty result shows the empty view
		// instead of the loading one.
		setEmptyView(getEmptyLayoutId());
		// The adapter was built on this same list instance, so it is refilled in place rather than
		// replaced. A null result would throw in addAll.
		mListOfObjects.clear();
		mListOfObjects.addAll(returnedObject);
		mSimpleListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onTaskCancelled() { /* Do nothing */ }

	@Override
	public void onTaskRaisedError(WSException wse) {
		setEmptyView(getEmptyLayoutId());
		handleGetObjectsError(wse);
	}
	
	/***********************************************************
	**************************** UTILS **************************
	***********************************************************/
	
	/**
	 * Call a phone number
	 * @param phoneNumber
	 */
	protected void callPhone(String phoneNumber) {
		// Check if number is empty
		if (!StringUtils.isNullOrEmpty(phoneNumber)) {
			// Nothing happens for a null or empty number. ACTION_CALL places the call directly,
			// and the number is appended to "tel:" as given.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"+phoneNumber));
			startActivity(callIntent);
		}
	}
}
