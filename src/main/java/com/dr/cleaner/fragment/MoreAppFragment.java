/*
 * Loads a list of apps from the network through ModelManager.getAppList on the shared Volley
 * request queue and shows it in a vertical RecyclerView. getData starts the request when the view
 * is created. Its success callback parses the JSON with ParserUtility.parseList and, if the list
 * has entries, installs a new MoreAppAdapter. Pull-to-refresh does not fetch again; it only stops
 * the spinner after Constant.TIME_REFRESH milliseconds.
 */
package com.dr.cleaner.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dr.cleaner.R;
import com.dr.cleaner.adapter.MoreAppAdapter;
import com.dr.cleaner.config.Constant;
import com.dr.cleaner.modelmanager.ModelManager;
import com.dr.cleaner.modelmanager.ModelManagerListenerVolley;
import com.dr.cleaner.modelmanager.ParserUtility;
import com.dr.cleaner.object.MoreApp;

import io.melvatro.sdk.VolleyController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MoreAppFragment extends Fragment {

    private View view;
    private RecyclerView rvMoreApp;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced wholesale by each parse result, so it may hold null afterwards, which the size
     * check in onSuccess guards against.
     */
    private List<MoreApp> moreAppList = new ArrayList<>();
    private MoreAppAdapter adapter;
    private static final String TAG = MoreAppFragment.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more_app, container, false);
        initLayout(view);
        controlLayout();
        return view;
    }

    private void controlLayout() {
        getData();
        initSwipeRefreshLayout();

        LinearLayoutManager mLayoutManager_delete = new LinearLayoutManager(getActivity());
        mLayoutManager_delete.setOrientation(LinearLayoutManager.VERTICAL);
        rvMoreApp.setLayoutManager(mLayoutManager_delete);
    }

    private void initLayout(View view) {
        rvMoreApp = (RecyclerView) view.findViewById(R.id.rvMoreApp);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
    }

    private void getData() {
        // The request takes getActivity() as its context, so getData must run while the fragment
        // is attached, as it does from onCreateView.
        ModelManager.getAppList(getActivity(), VolleyController.getInstance().getRequestQueue(), new ModelManagerListenerVolley() {
            @Override
            public void onError() {
                // Once the user has left the screen there is no activity to show it in.
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Object json) {
                // The cast comes before the null check, and a null json simply casts to null
                // without error.
                JSONObject jsonResult = (JSONObject) json;
                // A null result, or one that comes after the user has left the screen, is ignored.
                // A null or empty parsed list also leaves any adapter already on the RecyclerView
                // unchanged.
                if (json != null && isAdded()) {
                    moreAppList = ParserUtility.parseList(jsonResult);
                    if (moreAppList != null && moreAppList.size() > 0) {
                        adapter = new MoreAppAdapter(moreAppList, getActivity());
                        rvMoreApp.setAdapter(adapter);
                    }
                }
            }
        });
    }

    /**
     * Each pull makes a new Handler on the calling thread and only hides the spinner after
     * Constant.TIME_REFRESH. The list stays as the last successful load left it.
     */
    public void initSwipeRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, Constant.TIME_REFRESH);
            }
        });
    }
}
