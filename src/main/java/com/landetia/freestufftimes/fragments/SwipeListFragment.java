package com.landetia.freestufftimes.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.landetia.freestufftimes.R;
import com.landetia.freestufftimes.activity.DetailView;
import com.landetia.freestufftimes.helper.SwipeListAdapter;
import com.landetia.freestufftimes.model.FSTFeeds;
import com.landetia.freestufftimes.model.FreeStuffTimesItem;
import com.landetia.freestufftimes.util.Constants;
import com.landetia.freestufftimes.util.FeedsFetcher;
import com.landetia.freestufftimes.util.Keys;

import java.util.List;

/**
 * Shows one category's feed as a list. Swiping down only fetches when the list is empty, and
 * reaching the bottom loads the next page.
 */
public class SwipeListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    List<FreeStuffTimesItem> itemList;
    private SwipeListAdapter adapter;

    View view;
    boolean intentCallFlag = true;

    private int mCurrentPage = 1;

    private ListView mListView = null;
    private FragmentListItemClickListener mCallback;
    private SwipeRefreshLayout mSwipeRefreshLayout = null;
    private String mCategory;
    private int scrolledPosition = 0;
    private int scrolledPositionAfterCallingWebViewActivity = 0;
    Parcelable listView_state;

    public interface FragmentListItemClickListener {
        public void onFragmentListItemClick(FreeStuffTimesItem item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.list_fragment, container, false);
        mListView = view.findViewById(R.id.list);
        mSwipeRefreshLayout = view.findViewById(R.id.list_fragment_swipe_layout);
        mCurrentPage = 1;
        mCategory = getArguments().getString(Keys.FRAGMENT_CATEGORY);
        // getCachedFeed never returns null here. The list it returns is the cached instance
        // itself, and the adapter is given the same instance, so additions made to itemList show
        // up in both after a notify.
        itemList = FSTFeeds.getCachedFeed(mCategory);

        adapter = new SwipeListAdapter(getActivity(), itemList);
        mListView.setAdapter(adapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posted rather than run directly, so setRefreshing takes effect once the layout is
        // attached. The initial fetch only happens when the cached list is empty or stale.
        mSwipeRefreshLayout.post(new RefreshIfNotUpToDate());
        initListener();
        return view;
    }

    public void setSnackBar() {
        Snackbar snackbar = Snackbar
                .make(getActivity().findViewById(R.id.drawer_layout), "It work like charm", Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.action_open_url, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Welcome Welcome", Toast.LENGTH_SHORT).show();
            }
        });
        snackbar.show();
    }

    class RefreshIfNotUpToDate implements Runnable {
        @Override
        public void run() {
            if (FSTFeeds.getCachedFeed(mCategory) == null ||
                    FSTFeeds.getCachedFeed(mCategory).isEmpty() ||
                    !FSTFeeds.isUpToDate()) {
                mSwipeRefreshLayout.setRefreshing(true);
                // Page 1 takes the place of a cached list that is not up to date
                Constants.MENU_ITEM_CLICK = true;
                refreshFeed();
            }
        }
    }

    /**
     * The page number is advanced before fetching. The flag is cleared before refreshFeed is
     * called, so refreshFeed does not reset the page to 1 on this path.
     */
    public void showMore() {
        mCurrentPage++;
        if (Constants.MENU_ITEM_CLICK) {
            mListView.smoothScrollToPosition(0);
            itemList.clear();
            Constants.MENU_ITEM_CLICK = false;
        } else {
            Constants.MENU_ITEM_CLICK = false;
        }
        refreshFeed();
    }

    public void refresh() {
        refreshFeed();
    }

    public void setCurrentCategory(String category) {
        mCategory = category;
        refreshFeed();
    }

    public void datasetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * A tap marks the row read at once and opens the item in DetailView. A scroll that stops
     * at the bottom requests the next page.
     */
    public void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                FreeStuffTimesItem item = (FreeStuffTimesItem) adapter.getItem(position);
                mCallback.onFragmentListItemClick(item);
                scrolledPositionAfterCallingWebViewActivity = position;
                intentCallFlag = false;
                ImageView imageView = view.findViewById(R.id.read_or_unread_one);
                imageView.setImageResource(R.drawable.read);
                adapter.notifyDataSetChanged();

                Intent i = new Intent(getActivity(),
                        DetailView.class);
                // DetailView is not kept in the back stack once the user leaves it.
                i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.putExtra("url", item.getUrl());
                i.putExtra("id", String.valueOf(item.getId()));
                i.putExtra("category", mCategory);
                startActivity(i);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once the list has stopped at its bottom
                if (!view.canScrollList(View.SCROLL_INDICATOR_BOTTOM) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // The refresh indicator stays on for the whole fetch, so this check stops a
                    // second page request from starting while one is still running.
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        showMore();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                scrolledPosition = 0;
            }

        });
    }

    @Override
    public void onRefresh() {
        // With items already shown, a swipe only dismisses the spinner. Page 1 is fetched only
        // when the list is empty.
        if (itemList.size() > 0) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            mCurrentPage = 1;
            refreshFeed();
        }
    }

    /**
     * The spinner is switched on here and switched off in onPostExecute. The task ignores its
     * execute argument and builds the URL itself from the base feed address plus the page number,
     * for example base + "3" for page 3.
     */
    private void refreshFeed() {
        if (Constants.MENU_ITEM_CLICK) {
            mCurrentPage = 1;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        new RefreshFeedTask().execute(Keys.tabsFeeds.get(mCategory));
    }

    class RefreshFeedTask extends
            AsyncTask<String, Void, List<FreeStuffTimesItem>> {
        @Override
        protected List<FreeStuffTimesItem> doInBackground(String... urls) {
            // Any failure yields null, which onPostExecute treats like an empty page; the page number
            // goes back, so that the next load asks for the same page again.
            List<FreeStuffTimesItem> freeStuffTimes = null;

            try {
                freeStuffTimes = new FeedsFetcher()
                        .Fetch(Keys.tabsFeeds.get(mCategory) + mCurrentPage);
            } catch (Exception e) {
                e.printStackTrace();
                mCurrentPage--;
            }
            return freeStuffTimes;
        }

        @Override
        protected void onPostExecute(List<FreeStuffTimesItem> result) {
            // On a null or empty result the list, the cache and isUpToDate are left unchanged.
            // Only the spinner is stopped.
            if ((result != null) && (!result.isEmpty())) {

                // After a menu selection the list is replaced by this page. Otherwise the page is
                // appended. Both paths cache the same itemList instance and clear the flag.
                if (Constants.MENU_ITEM_CLICK) {
                    // Posted so that the selection reset runs after the list has rebound to its
                    // new contents.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(0);
                        }
                    });
                    itemList.clear();
                    itemList.addAll(result);
                    FSTFeeds.cacheFeed(mCategory, itemList);
                    FSTFeeds.setIsUpToDate(true);
                    adapter.dataChanged(itemList);
                    Constants.MENU_ITEM_CLICK = false;

                } else {
                    itemList.addAll(result);
                    FSTFeeds.cacheFeed(mCategory, itemList);
                    FSTFeeds.setIsUpToDate(true);
                    adapter.dataChanged(itemList);
                    Constants.MENU_ITEM_CLICK = false;
                }
            }
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mCallback = (FragmentListItemClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FragmentListItemClickListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView_state != null) {
            mListView.onRestoreInstanceState(listView_state);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onActivityCreated.
        outState.putInt("sPos", scrolledPosition);
        listView_state = mListView.onSaveInstanceState();
        outState.putParcelable("listView_state", listView_state);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            scrolledPosition = savedInstanceState.getInt("sPos");
            listView_state = savedInstanceState.getParcelable("listView_state");
        }
    }


}
