/*
 * Shows three word lists read from the local keyword store: system hot words, user hot words and a
 * filterable tips list. searchType selects whether the product or the supplier lists are read.
 * Tapping a word in any list opens the search results for that word and closes the host activity.
 * The host calls showTips to switch from the hot-word panel to the tips list filtered by the typed
 * text.
 */
package com.bradelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.adapter.HotWordAdapter;
import com.bradelor.database.KeywordDAO;
import com.bradelor.views.search.SearchResultActivity;
import com.bradelor.vo.HotWordVO;

import java.util.ArrayList;

public class SearchFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the two hot-word grids; showTips hides it and shows lvTips in its place.
     */
    private ScrollView svHot;
    private GridView gvSystem, gvUser;
    private ListView lvTips;
    private HotWordAdapter adapterSystem, adapterUser, adapterTips;
    private ArrayList<HotWordVO> listSystem, listUser, listTips;
    private int searchType;//0:搜索产品  1:搜索供应商
    private TextView tvNoResult;
    private static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * The one the system uses when it re-creates the fragment; searchType comes back from the
     * arguments in onCreateView.
     */
    public SearchFragment() {
        initData();
    }

    /**
     * The lists are created here so the adapters built in initView can share them. searchType is
     * kept in the arguments too, so a re-created fragment searches the same kind.
     */
    public SearchFragment(int searchType) {
        this.searchType = searchType;
        initData();
        Bundle args = new Bundle();
        args.putInt("searchType", searchType);
        setArguments(args);
    }

    /**
     * Both constructors call this, so the lists exist before initView hands them to the adapters.
     */
    private void initData() {
        listSystem = new ArrayList<>();
        listUser = new ArrayList<>();
        listTips = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read back before initView, because loadData chooses the lists by this value.
        searchType = getArguments().getInt("searchType");
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        initView(view);
        // initView also ends with loadData; each run empties the lists before filling them, so the
        // second run replaces entries rather than duplicating them.
        loadData();
        return view;
    }

    private void initView(View view) {
        svHot = (ScrollView) view.findViewById(R.id.sv_hot);
        gvSystem = (GridView) view.findViewById(R.id.gv_system);
        adapterSystem = new HotWordAdapter(getActivity(), listSystem);
        gvSystem.setAdapter(adapterSystem);
        gvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotWordVO row = listSystem.get(position);
                doSearch(row.key);
            }
        });

        gvUser = (GridView) view.findViewById(R.id.gv_user);
        adapterUser = new HotWordAdapter(getActivity(), listUser);
        gvUser.setAdapter(adapterUser);
        gvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotWordVO row = listUser.get(position);
                doSearch(row.key);
            }
        });

        lvTips = (ListView) view.findViewById(R.id.lv_tips);
        adapterTips = new HotWordAdapter(getActivity(), listTips);
        lvTips.setAdapter(adapterTips );
        lvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotWordVO row = listTips.get(position);
                doSearch(row.key);
            }
        });
        // Required for setFilterText in showTips to filter the tips through the adapter's filter.
        lvTips.setTextFilterEnabled(true);
        loadData();
    }

    private void loadData() {
        // Handler() binds to the calling thread's looper, so the store reads run later on that
        // same thread, after the current view setup has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                KeywordDAO dao = new KeywordDAO(getActivity());

                // removeAll with each list itself empties it.
                listSystem.removeAll(listSystem);
                listUser.removeAll(listUser);
                listTips.removeAll(listTips);

                // 0 reads the product lists; any other value reads the supplier lists.
                if (searchType == 0) {
                    listSystem.addAll(dao.loadProductHot(0));
                    listUser.addAll(dao.loadUserProductHot(0));
                    listTips.addAll(dao.loadProductFilter(0));
                } else {
                    listSystem.addAll(dao.loadSupplierHot(0));
                    listUser.addAll(dao.loadUserSupplierHot(0));
                    listTips.addAll(dao.loadSupplierFilter(0));
                }
                // All three adapters are notified only after every list has been refilled.
                adapterSystem.notifyDataSetChanged();
                adapterUser.notifyDataSetChanged();
                adapterTips.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * key must not be null, since its length is read; an empty key clears the filter so every tip
     * shows.
     */
    public void showTips(final String key) {
        lvTips.setVisibility(View.VISIBLE);
        svHot.setVisibility(View.GONE);
        if (key.length() > 0) {
            lvTips.setFilterText(key);
        } else {
            lvTips.clearTextFilter();
        }
    }

    private void doSearch(String search) {
        String type;
        // Follows the same rule as loadData: 0 searches products, any other value searches
        // suppliers.
        if (searchType == 0) {
            type = "products";
        } else {
            type = "suppliers";
        }

        String searchWhat = search;
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        intent.putExtra("searchWhat", searchWhat);
        intent.putExtra("searchType", type);
        startActivity(intent);
        // The host activity is closed after starting the results screen, so going back from the
        // results does not return here.
        getActivity().finish();
    }
}
