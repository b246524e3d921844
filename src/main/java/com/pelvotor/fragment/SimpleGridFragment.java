package com.pelvotor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.listener.SimpleTaskListener;
import com.dalvalix.framework.task.SimpleAsyncTask;
import com.dalvalix.framework.utils.Log;
import com.pelvotor.R;
import com.pelvotor.adapter.SimpleGridAdapter;
import com.pelvotor.listener.SimpleGridAdapterListener;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *         Is used to display a simple grid. It uses a SimpleAsyncTask to
 *         populate the grid.
 *
 *         To Use it you must override the following methods:
 *         getObjectsForList, getRowView and bindObjectToView.
 *
 * @param <GridObjectClass> type of the objects shown in the grid
 */
public abstract class SimpleGridFragment<GridObjectClass> extends
        SherlockFragment implements
        SimpleGridAdapterListener<GridObjectClass>,
        SimpleTaskListener<List<GridObjectClass>> {

    // UI elements
    protected GridView gridView;
    /**
     * Its children are swapped between the loading layout and the empty layout.
     */
    private FrameLayout mEmptyView;

    // Adapters
    protected SimpleGridAdapter<GridObjectClass> mSimpleGridAdapter;

    // List of objects shown in the grid
    protected ArrayList<GridObjectClass> mListOfObjects;

    // Loading task
    private SimpleAsyncTask<List<GridObjectClass>> mAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent, so the layout root's own layout params are not applied.
        View fragmentView = inflater.inflate(R.layout.fragment_simplegrid,
                null);

        // Empty View
        mEmptyView = (FrameLayout) fragmentView.findViewById(android.R.id.empty);

        // Grid View of the fragment, which shows the empty view only while it has no objects
        gridView = (GridView) fragmentView.findViewById(R.id.simplegrid_gv);
        gridView.setEmptyView(mEmptyView);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The list and adapter are created here. The adapter keeps this same list instance, so
        // results must be copied into it and never assigned as a new list.
        super.onActivityCreated(savedInstanceState);

        // List Of Objects
        mListOfObjects = new ArrayList<GridObjectClass>();

        // SimpleGridAdapter
        mSimpleGridAdapter = new SimpleGridAdapter<GridObjectClass>(this,
                mListOfObjects);

        gridView.setAdapter(mSimpleGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                onGridItemClick(mSimpleGridAdapter.getItem(position));
            }
        });

        // Set the empty View to Progress
        setEmptyView(getLoadingLayoutId());

        // Start loader
        mAsyncTask = new SimpleAsyncTask<List<GridObjectClass>>(getActivity(),
                this);
        // A load starts every time the activity is created.
        mAsyncTask.execute();
    }

    /**
     * Reloads the objects for the list.
     */
    public void reloadGrid() {
        // Start loader
        mAsyncTask = new SimpleAsyncTask<List<GridObjectClass>>(getActivity(),
                this);
        // Each reload creates a new task. An earlier task is not cancelled, so two loads can
        // overlap, and the last one to complete sets the list contents.
        mAsyncTask.execute();
    }

    public int getEmptyLayoutId() {
        return R.layout.listview_simpleempty;
    }

    public int getLoadingLayoutId() {
        return R.layout.listview_simpleloading;
    }

    /**
     * Set or update the EmptyView with the layoutId.
     *
     * @param layoutId layout inflated into the empty view
     */
    public void setEmptyView(int layoutId) {

        // Does nothing before onCreateView. Without an activity, the view is cleared but nothing
        // is inflated.
        if (mEmptyView != null) {
            mEmptyView.removeAllViews();

            if (getActivity() != null) {
                LayoutInflater.from(getActivity()).inflate(layoutId, mEmptyView);
            }
        }
    }

    public void handleGetObjectsError(WSException exception) {
        Log.e(getClass().getSimpleName(),
                "Error while retrieving data from database - "
                        + exception.getMessage());
        // The load is not cancelled when the fragment leaves its activity, so it may end after.
        if (getActivity() != null)
            Toast.makeText(getActivity(), R.string.common_error_get_data,
                    Toast.LENGTH_SHORT).show();
    }

    @Override
    public List<GridObjectClass> retrieveObjectInBackground()
            throws WSException {
        return this.getObjectsForList();
    }

    @Override
    public void onTaskCompleted(List<GridObjectClass> returnedObject) {

        // The loading layout is replaced by the empty layout before the data arrives, so an empty
        // result shows the empty layout.
        setEmptyView(getEmptyLayoutId());

        mListOfObjects.clear();
        mListOfObjects.addAll(returnedObject);
        mSimpleGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTaskRaisedError(WSException exception) {
        // On error the list keeps its previous contents. Only the placeholder changes and a toast
        // is shown.
        setEmptyView(getEmptyLayoutId());
        handleGetObjectsError(exception);
    }

    @Override
    public void onTaskCancelled() {}

    /**
     * To override the getObjects in Background method
     *
     * @return a list of object to be displayed in the list
     * @throws WSException
     */
    public abstract List<GridObjectClass> getObjectsForList()
            throws WSException;

}
