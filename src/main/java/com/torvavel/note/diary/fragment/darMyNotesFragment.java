/*
 * Shows the diary's notes either as one flat list or grouped by week, month or year in an
 * expandable list, with search, multi-select share and delete, and a banner ad. On each resume,
 * getDataFromDatabse picks one loader task from the session's date field and sort type. The task's
 * onPreExecute clears the shared static lists, its doInBackground refills them from dbHelper
 * cursors (through addNotesData and addNotesImage for grouped loads), and its onPostExecute hands
 * off to setNotesDataInListView, which builds a fresh adapter over a copy. Search text is applied
 * when the search action view collapses, by rebuilding the list and running the current adapter's
 * filter. A long click starts an ActionMode whose share and delete actions read the selected-note
 * lists.
 */
package com.torvavel.note.diary.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;

import com.torvavel.note.diary.R;
import com.torvavel.note.diary.Util;
import com.torvavel.note.diary.darAddNewNotesActivity;
import com.torvavel.note.diary.darDisplayNotesActivity;
import com.torvavel.note.diary.darSettingActivity;
import com.torvavel.note.diary.darSlidingDrawerActivity;
import com.torvavel.note.diary.daradapter.darGroupByNotesListAdapter;
import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.darmodel.darGroupByData;
import com.torvavel.note.diary.darmodel.darImageMaster;
import com.torvavel.note.diary.darmodel.darNotesMaster;
import com.torvavel.note.diary.utils.BackgroundTaskRunner;
import com.torvavel.note.diary.utils.darDialogUtils;
import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

/**
 * Toolbar title, note counts and search counts go to the darSlidingDrawerActivity instance taken
 * in onCreateView, so that activity must exist before this fragment's view is created.
 */
public class darMyNotesFragment extends Fragment {

    /**
     * These static lists are shared across fragment instances and with other classes, and they
     * outlive the fragment's views. Each load task clears and refills them, so the list adapters
     * are given copies and keep showing the last load until the next one is done.
     */
    public static ArrayList<darGroupByData> groupByArrayList = new ArrayList<>();
    /**
     * Group values such as a week, month or year, added in the same order as groupByArrayList, so
     * index i names group i.
     */
    public static ArrayList<String> groupByNameArraylist = new ArrayList<>();
    /**
     * Holds one ArrayList of notes per group, added by addNotesData in group order, so its index
     * matches groupByArrayList.
     */
    public static ArrayList<Object> groupByChildNotesArraylist = new ArrayList<>();
    public static ArrayList<Object> filterd_groupByChildNotesArraylist = new ArrayList<>();
    /**
     * In flat mode this is every note in query order. In grouped mode addNotesData appends each
     * group's notes, so it is all groups' notes joined in group order. The click handlers look
     * notes up here to find the index they pass to the display screen.
     */
    public static ArrayList<darNotesMaster> notesMasterArrayList = new ArrayList<>();
    /**
     * Notes picked in the flat list through selectView. onDestroyActionMode clears it, and the
     * share action reads it to build textToShare.
     */
    public static ArrayList<darNotesMaster> selected_notesMasterArrayList = new ArrayList<>();
    public static ArrayList<? extends darNotesMaster> m_selected_notesMasterArrayList = new ArrayList<>();
    /**
     * Filled alongside selected_notesMasterArrayList, but onDestroyActionMode leaves it alone. The
     * delete dialog, confirmed after the action mode has ended, and the image share can therefore
     * still see the selection. It is cleared after a share, after a delete, and when a new action
     * mode starts.
     */
    public static ArrayList<darNotesMaster> temp_selected_notesMasterArrayList = new ArrayList<>();
    /**
     * Set by a suggestion pick or a submitted query, and read when the search view collapses to
     * decide whether to apply searchQuery as a filter.
     */
    public static boolean isSearchedNotes = false;
    /**
     * When true and no search is pending, collapsing the search view rebuilds the list from the
     * shared lists.
     */
    public static boolean needToRefreshData = false;
    public static boolean isFromSlidingDrawerActivity = false;
    /**
     * Stays null until a flat load with at least one note has run setNotesDataInListView, so each
     * use checks for null.
     */
    private NotesMasterAdapter adapterNotesMaster;
    private darSessionManager sessionManager;
    private AdView mAdView;
    private darNotesData dbHelper;
    private darSlidingDrawerActivity slidingDrawerActivity;
    /**
     * Row count of the last loader query. For grouped loads that cursor has one row per group, so
     * this counts groups, not notes.
     */
    private int notesCounter;
    private EditText searchEditText;
    private ListView lv_notes;
    private ExpandableListView expandableListView;
    private TextView tv_noNotesMsg;
    private SearchView searchView;
    /**
     * Non-null while a selection mode is running. Both long-click handlers use it to avoid
     * starting a second mode.
     */
    private ActionMode actionMode;
    private darGroupByNotesListAdapter groupByNotesListAdapter;
    /**
     * Tells onDestroyActionMode which adapter's selection to clear: the expandable list's or the
     * flat list's.
     */
    private boolean isActionModeFromExpandableList = false;
    /**
     * Suggestion list under the SearchView. Its "notes" column is shown in android.R.id.text1, and
     * populateAdapter swaps in a new cursor on each keystroke.
     */
    private SimpleCursorAdapter mSearchHistoryAdapter;
    private ArrayList<String> arr_searchHistory = new ArrayList<>();
    /**
     * Last trimmed search text. It becomes the toolbar title and the filter constraint once the
     * search view collapses.
     */
    private String searchQuery;
    /**
     * Suggestions currently shown, in the same order as the cursor rows, so a suggestion position
     * indexes straight into this list.
     */
    private final ArrayList<String> temp_arr_searchHistory = new ArrayList<>();
    private String whatToShare = "";
    /**
     * Text built by the share action and sent as EXTRA_TEXT with both plain-text and image shares.
     */
    private String textToShare = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String from[] = {"notes"};
        int[] to = {android.R.id.text1};
        // Starts with no cursor. populateAdapter supplies one as the user types, so the suggestion
        // list is empty until then.
        mSearchHistoryAdapter = new SimpleCursorAdapter(getActivity(), R.layout.darrow_search_item, null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        // Without this call the fragment gets no onCreateOptionsMenu callback, and the search view
        // and its listeners would never be set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing first removes any items already in the menu, so only this fragment's inflated
        // search menu is shown.
        menu.clear();
        menuInflater.inflate(R.menu.darmenu_search_syncronize, menu);
        // Associate searchable configuration with the SearchView
        final MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        @SuppressLint("ServiceCast") SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // customizeWhiteSearchView styles and returns the same SearchView instance, so the
        // suggestion adapter and listeners attach to the styled view.
        searchView = customizeWhiteSearchView(searchView, getContext(), getContext().getString(R.string.search_your_notes));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        item.setActionView(searchView);
        searchView.setSuggestionsAdapter(mSearchHistoryAdapter);
        // A picked suggestion only records the query and collapses the item. The collapse listener
        // then does the actual search with searchQuery.
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                isSearchedNotes = true;
                // The size check skips the update when the position is past the suggestions held
                // in temp_arr_searchHistory; searchQuery then keeps its last text.
                if (temp_arr_searchHistory.size() > position) {
                    searchQuery = temp_arr_searchHistory.get(position).trim();
                }
                item.collapseActionView();
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                isSearchedNotes = true;
                if (temp_arr_searchHistory.size() > position) {
                    searchQuery = temp_arr_searchHistory.get(position).trim();
                }
                item.collapseActionView();
                // Returning true marks the click as handled, so the SearchView does not apply its
                // own suggestion action.
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (arr_searchHistory == null)
                    arr_searchHistory = new ArrayList<String>();
                // Each submitted query is appended and saved, even if it is already in the
                // history, so repeats show up more than once as suggestions.
                arr_searchHistory.add(query.trim());
                darSessionManager.save_SearchedHistory(arr_searchHistory);
                isSearchedNotes = true;
                searchQuery = query.trim();
                item.collapseActionView();
                // Returning false lets the SearchView carry on with its default submit handling
                // after the collapse has been requested.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Tracking every change means a collapse without submitting still filters by
                // whatever text is in the box.
                searchQuery = newText.trim();
                if (arr_searchHistory != null) {
                    // Suggestions are refreshed only when a history list exists, so a null history
                    // shows no suggestions rather than failing.
                    populateAdapter(newText.trim());
                }
                return false;
            }
        });
        final ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        // The close icon is tinted white with SRC_IN so it matches the white search text on the
        // toolbar.
        closeButton.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(requireActivity(), R.color.white), PorterDuff.Mode.SRC_IN));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.collapseActionView();
                // Sort type 0 is the flat list; every other sort type uses the grouped list, as in
                // getDataFromDatabse.
                if (sessionManager.getSortType() == 0) {
                    // Rebuilding gives a new, unfiltered adapter over the full shared lists, which
                    // drops whatever filter was active.
                    setNotesDataInListView("");
                } else {
                    setNotesDataInListView("GroupBy");
                }
            }
        });
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the search view expand; returning false here would keep it
                // from opening.
                return true;
            }

            // All search results are applied here, once the view has collapsed. Suggestion picks,
            // submits and the close button all route through a collapse.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (isSearchedNotes) {
                    slidingDrawerActivity.setToolbarTitle(searchQuery);
                    // The list is rebuilt first so that the filter below runs on a fresh adapter
                    // holding the complete data, not on an already filtered one.
                    if (sessionManager.getSortType() == 0) {
                        setNotesDataInListView("");
                    } else {
                        setNotesDataInListView("GroupBy");
                    }
                    if (sessionManager.getSortType() == 0) {
                        // The flat branch clears the flag before filtering, while the grouped
                        // branch clears it only inside its callback, after the result is shown.
                        isSearchedNotes = false;
                        if (adapterNotesMaster != null) {
                            // Filter computes matches off the UI thread and then calls
                            // onFilterComplete on the UI thread with the number of matching notes.
                            // That number drives both the count in the activity and the
                            // empty-message switch.
                            adapterNotesMaster.getFilter().filter(searchQuery, new Filter.FilterListener() {
                                @Override
                                public void onFilterComplete(int count) {
                                    expandableListView.setVisibility(View.GONE);
                                    slidingDrawerActivity.setSearchNotesCount(count);
                                    if (count == 0) {

                                        lv_notes.setVisibility(View.GONE);
                                        tv_noNotesMsg.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_notes.setVisibility(View.VISIBLE);
                                        tv_noNotesMsg.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    } else {
                        try {
                            if (groupByNotesListAdapter != null) {
                                groupByNotesListAdapter.getFilter().filter(searchQuery, new Filter.FilterListener() {
                                    @Override
                                    public void onFilterComplete(int count) {
                                        // As in the flat list, the activity is given the number
                                        // of matching notes, the children of the filtered groups.
                                        slidingDrawerActivity.setSearchNotesCount(darGroupByNotesListAdapter.searchNotesCount);
                                        lv_notes.setVisibility(View.GONE);
                                        if (count == 0) {
                                            expandableListView.setVisibility(View.GONE);
                                            tv_noNotesMsg.setVisibility(View.VISIBLE);
                                        } else {
                                            expandableListView.setVisibility(View.VISIBLE);
                                            tv_noNotesMsg.setVisibility(View.GONE);
                                        }
                                        isSearchedNotes = false;
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With no search pending, the list is rebuilt only when needToRefreshData asks
                    // for it; otherwise collapsing leaves the current list as it is.
                    if (needToRefreshData) {
                        if (sessionManager.getSortType() == 0) {
                            setNotesDataInListView("");
                        } else {
                            setNotesDataInListView("GroupBy");
                        }
                    }
                }
                return true;
            }

        });
        // The search item starts collapsed each time the menu is created.
        item.collapseActionView();
    }

    /**
     * Use this to return your custom view for this Fragment
     * params(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.darfragment_my_notes, container, false);
        // The database helper is created per view. onPause closes it, and each loader task also
        // closes it after reading.
        dbHelper = new darNotesData(getActivity());
        slidingDrawerActivity = darSlidingDrawerActivity.getInstance();
        setContent(rootView);
        return rootView;
    }

    private void setContent(View rootView) {
        sessionManager = new darSessionManager(getContext());
        // Past queries are loaded from the session here and again in onResume, and used for prefix
        // suggestions.
        arr_searchHistory = darSessionManager.get_SearchedHistory(getContext());
        lv_notes = (ListView) rootView.findViewById(R.id.lv_notes);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        tv_noNotesMsg = (TextView) rootView.findViewById(R.id.tv_noNotesMsg);
        lv_notes.setTextFilterEnabled(true);
        expandableListView.setTextFilterEnabled(true);
        // The adapter gets a copy of the shared groups. A later load that clears groupByArrayList
        // therefore doesn't empty the list on screen before setNotesDataInListView swaps in a new
        // adapter.
        groupByNotesListAdapter = new darGroupByNotesListAdapter(getActivity(), new ArrayList<>(groupByArrayList));
        expandableListView.setAdapter(groupByNotesListAdapter);
        lv_notes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // In multiple choice mode, which the long-click handler sets, a tap toggles
                // selection instead of opening the note.
                if (lv_notes.getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE) {
                    darNotesMaster notes = (darNotesMaster) adapterView.getItemAtPosition(position);
                    // The row position belongs to the adapter's current, possibly filtered list,
                    // but the display screen receives an index into the full notesMasterArrayList.
                    // This loop looks for the note with the same ID in the full list. If no ID
                    // matches, the row position is kept.
                    for (int j = 0; j < notesMasterArrayList.size(); j++) {
                        if (notesMasterArrayList.get(j).getNotesID() == notes.getNotesID()) {
                            position = j;
                            break;
                        }
                    }
                    Intent intent = new Intent(getActivity(), darDisplayNotesActivity.class);
                    // The display screen receives both the index into notesMasterArrayList and the
                    // note's ID, read from that same list.
                    intent.putExtra("arrayPosition", position);
                    intent.putExtra("NOTES_ID", String.valueOf(notesMasterArrayList.get(position).getNotesID()));
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // The position is a row in the adapter's filtered list, the same key space as
                    // its selection map, so toggling selects the note actually shown in that row.
                    adapterNotesMaster.toggleSelection(position);
                    updateDataForActionMode(adapterNotesMaster.getSelectedCount());
                }
                // The search text is cleared after every tap, whether the tap opened a note or
                // toggled a selection.
                searchView.setQuery("", true);
                searchView.clearFocus();
            }
        });
        lv_notes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Setting the choice mode first matters: the click handler treats any tap made
                    // while the mode is CHOICE_MODE_MULTIPLE as a selection toggle, not as opening
                    // the note.
                    lv_notes.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                    if (actionMode != null) {
                        return false;
                    }
                    if (lv_notes.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE && actionMode == null) {
                        isActionModeFromExpandableList = false;
                        actionMode = getActivity().startActionMode(new ActionModeCallback());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The long click is reported as not consumed.
                return false;
            }
        });
        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // The grouped list keeps its choice mode on darGroupByNotesListAdapter, not on the
                // ExpandableListView, and the child-click handler checks that adapter's mode.
                groupByNotesListAdapter.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                if (actionMode != null) {
                    return false;
                }
                isActionModeFromExpandableList = true;
                actionMode = getActivity().startActionMode(new ActionModeCallback());
                return false;
            }

        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                if (groupByNotesListAdapter.getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE) {
                    darNotesMaster notes = (darNotesMaster) expandableListView.getExpandableListAdapter().getChild(groupPosition, childPosition);
                    // The index starts at 0, so a note whose ID isn't found in
                    // notesMasterArrayList opens the first note. IDs are compared as strings,
                    // ignoring case. For example, a child with ID "7" stored at index 3 of the
                    // flat list opens with arrayPosition 3.
                    int position = 0;
                    for (int j = 0; j < notesMasterArrayList.size(); j++) {
                        if (notesMasterArrayList.get(j).getNotesID().equalsIgnoreCase(notes.getNotesID())) {
                            position = j;
                            break;
                        }
                    }
                    Intent intent = new Intent(getActivity(), darDisplayNotesActivity.class);
                    intent.putExtra("arrayPosition", position);
                    intent.putExtra("NOTES_ID", String.valueOf(notesMasterArrayList.get(position).getNotesID()));
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // In selection mode the tap marks the child through the adapter, and the
                    // action-mode title shows the adapter's checked count.
                    groupByNotesListAdapter.setClicked(groupPosition, childPosition);
                    updateDataForActionMode(groupByNotesListAdapter.getCheckedItemCount());
                }
                searchView.setQuery("", true);
                searchView.clearFocus();
                return false;
            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        FloatingActionButton fabAdd = (FloatingActionButton) rootView.findViewById(R.id.fab_add);
        // The button's tint comes from the primary color resource at runtime.
        fabAdd.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorPrimary)));
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = (Activity) getContext();
                Intent intent = new Intent(activity, darAddNewNotesActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        loadBanner(rootView);
    }


    private void loadBanner(View rootView) {
        // The banner unit ID comes from Util under the key "banner_google". An empty ID, or the
        // text "NULL" in any case, skips the banner, and the container keeps its layout
        // visibility.
        String currentAdId = Util.Companion.getAdId(requireActivity(), "banner_google");
        if (!TextUtils.isEmpty(currentAdId) && !currentAdId.equalsIgnoreCase("NULL")) {
            final LinearLayout adContainer = (LinearLayout) rootView.findViewById(R.id.banner_container);
            // Step 1 - Create an AdView and set the ad unit ID on it.
            try {
                adContainer.setVisibility(View.VISIBLE);
                // A NullPointerException anywhere in this block is swallowed, which leaves the
                // container as far as it got: visible, possibly with an AdView that has no ad
                // loaded.
                mAdView = new AdView(requireActivity());
                mAdView.setAdUnitId(currentAdId);
                adContainer.addView(mAdView);
                // The ad size is computed for the hosting activity and set after the view has been
                // added to its container, before the ad request is sent.
                mAdView.setAdSize(Util.getAdSize(requireActivity()));
                mAdView.loadAd(Util.getAdRequest());
                mAdView.setVisibility(View.VISIBLE);
            } catch (NullPointerException e) {
            }
        }
    }


    private void setNotesDataInListView(final String listType) {
        // Loader tasks can finish after the fragment has been detached. Returning here keeps
        // requireActivity from throwing in that case.
        if (!isAdded()) return;
        // When called from the UI thread, runOnUiThread runs the block at once; from another
        // thread it posts the block to the UI thread.
        requireActivity().runOnUiThread(() -> {
            // "GroupBy", in any letter case, picks the expandable list; every other value,
            // including the empty string, picks the flat list.
            if (listType.equalsIgnoreCase("GroupBy")) {
                if (!groupByArrayList.isEmpty()) {
                    tv_noNotesMsg.setVisibility(View.GONE);
                    lv_notes.setVisibility(View.GONE);
                    expandableListView.setVisibility(View.VISIBLE);
                    if (groupByNotesListAdapter != null) {
                        groupByNotesListAdapter.notifyDataSetChanged();
                    }
                    // A new adapter over a copy of groupByArrayList replaces the old one, so any
                    // filter or selection held by the previous adapter is dropped.
                    groupByNotesListAdapter = new darGroupByNotesListAdapter(getActivity(), new ArrayList<>(groupByArrayList));
                    expandableListView.setAdapter(groupByNotesListAdapter);
                    // SINGLE choice mode on the adapter makes child taps open notes again, not
                    // toggle selection.
                    groupByNotesListAdapter.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                    groupByNotesListAdapter.notifyDataSetChanged();
                    expandableListView.invalidateViews();

                    // Groups start expanded only for sort types 2 and 4, the month and year
                    // groupings that getDataFromDatabse pairs with 3 and 5. For example, sort type
                    // 2 with three month groups calls expandGroup for groups 0, 1 and 2, while
                    // types 1, 3 and 5 leave every group collapsed.
                    if (sessionManager.getSortType() == 2 || sessionManager.getSortType() == 4) {
                        int groupCount = groupByNotesListAdapter.getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            expandableListView.expandGroup(i);
                        }
                    }
                    return;
                }
            } else {
                if (!notesMasterArrayList.isEmpty()) {
                    tv_noNotesMsg.setVisibility(View.GONE);
                    lv_notes.setVisibility(View.VISIBLE);
                    expandableListView.setVisibility(View.GONE);
                    // A new adapter over a copy means any selection or filter from before is
                    // dropped, and the adapter starts with its full list unfiltered.
                    adapterNotesMaster = new NotesMasterAdapter(getActivity(), new ArrayList<>(notesMasterArrayList));
                    lv_notes.setAdapter(adapterNotesMaster);
                    adapterNotesMaster.notifyDataSetChanged();
                    lv_notes.invalidateViews();
                    return;
                }
            }
            // Reached only when the chosen list is empty: both lists are hidden and the no-notes
            // message is shown.
            lv_notes.setVisibility(View.GONE);
            expandableListView.setVisibility(View.GONE);
            tv_noNotesMsg.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up notes added, edited or deleted in other screens
        // before the list is shown again.
        getDataFromDatabse();
        arr_searchHistory = darSessionManager.get_SearchedHistory(getContext());
    }

    private void getDataFromDatabse() {
        // The activity's note count is refreshed before each load. The delete path also ends here,
        // so counts change after a delete.
        slidingDrawerActivity.setNotesCount();
        try {
            slidingDrawerActivity.setToolbarTitle(getContext().getString(R.string.app_name));
        } catch (Exception e) {
            slidingDrawerActivity.setToolbarTitle("My Diary");
            e.printStackTrace();
        }
        BackgroundTaskRunner<String, Void, String> backgroundTaskRunner = null;
        // Sort-by-date value 0 orders by creation date and any other value orders by update date.
        // Sort type 0 is flat, 1 is weeks, 2 or 3 is months and 4 or 5 is years. For example,
        // sort-by-date 1 with sort type 3 runs GetNotesByGroupOfMonthDateUpdated.
        if (sessionManager.getSortByDate() == 0) {
            if (sessionManager.getSortType() == 0) {
                backgroundTaskRunner = new GetNotesByCreatedDate();
            } else if (sessionManager.getSortType() == 1) {
                backgroundTaskRunner = new GetNotesByGroupOfWeeksDateCreated();
            } else if (sessionManager.getSortType() == 2 || sessionManager.getSortType() == 3) {
                backgroundTaskRunner = new GetNotesByGroupOfMonthDateCreated();
            } else if (sessionManager.getSortType() == 4 || sessionManager.getSortType() == 5) {
                backgroundTaskRunner = new GetNotesByGroupOfYearDateCreated();
            }
        } else {
            if (sessionManager.getSortType() == 0) {
                backgroundTaskRunner = new GetNotesByUpdatedDate();
            } else if (sessionManager.getSortType() == 1) {
                backgroundTaskRunner = new GetNotesByGroupOfWeeksDateUpdated();
            } else if (sessionManager.getSortType() == 2 || sessionManager.getSortType() == 3) {
                backgroundTaskRunner = new GetNotesByGroupOfMonthDateUpdated();
            } else if (sessionManager.getSortType() == 4 || sessionManager.getSortType() == 5) {
                backgroundTaskRunner = new GetNotesByGroupOfYearDateUpdated();
            }
        }
        // A sort type outside 0 to 5 matches no loader, so nothing reloads and the shared lists
        // keep the previous load.
        if (backgroundTaskRunner == null) {
            return;
        }
        backgroundTaskRunner.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ending the selection mode when the fragment pauses means its selection doesn't carry
        // over when the fragment comes back.
        if (actionMode != null)
            actionMode.finish();
        dbHelper.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            Intent intent = new Intent(getContext(), darSettingActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        } else if (id == android.R.id.home) {
            // The home button ends the running selection mode.
            actionMode.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public File getImageFile(Bitmap bmp) {
        // Each call writes a new file in the external cache, named after the current time in
        // milliseconds, so each shared image gets its own URI.
        File destination = new File(requireActivity().getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fo = new FileOutputStream(destination)) {
            // The bitmap is written as JPEG at quality 100. On an IOException the stack trace is
            // printed and the File is still returned, even though its contents may be incomplete.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fo);
            fo.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return destination;
    }

    public Uri getImageUri(Bitmap bmp) {
        File destination = new File(requireActivity().getExternalCacheDir(), "my_image.jpg");
        FileOutputStream fo;
        try {
            fo = new FileOutputStream(destination);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fo);
            fo.flush();
            fo.close();
            return Uri.fromFile(destination);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("Range")
    public void addNotesData(darGroupByData darGroupByData, String groupByColumn, String groupValue, String sortByColumn) {
        ArrayList<darNotesMaster> arrayList = new ArrayList<>();
        Cursor cursor = null;
        cursor = dbHelper.getNotesRowData("notes_Master", groupByColumn, groupValue, sortByColumn);
        // A null or empty cursor still leaves the group with an empty note list, and that empty
        // list is still added to groupByChildNotesArraylist, so indexes stay aligned with
        // groupByArrayList.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                darNotesMaster notesMaster = new darNotesMaster();
                notesMaster.setNotesID(cursor.getString(cursor.getColumnIndex("notes_id")));
                notesMaster.setNotesTitle(cursor.getString(cursor.getColumnIndex("notes_title")));
                notesMaster.setNotesWeek(cursor.getString(cursor.getColumnIndex("notes_week")));
                notesMaster.setNotesMonth(cursor.getString(cursor.getColumnIndex("notes_month")));
                notesMaster.setNotesYear(cursor.getString(cursor.getColumnIndex("notes_year")));
                notesMaster.setNotesDescription(cursor.getString(cursor.getColumnIndex("notes_description")));
                notesMaster.setNotesCreatedDate(cursor.getString(cursor.getColumnIndex("notes_created_date")));
                notesMaster.setNotesUpdatedDate(cursor.getString(cursor.getColumnIndex("notes_updated_date")));
                // Every note triggers a further image query through addNotesImage, so a load runs
                // one note query per group plus one image query per note.
                addNotesImage(notesMaster, cursor.getString(cursor.getColumnIndex("notes_id")));
                arrayList.add(notesMaster);
                notesMasterArrayList.add(notesMaster);
                cursor.moveToNext();
            }
        }
        darGroupByData.setNotesMasterArrayList(arrayList);
        groupByChildNotesArraylist.add(arrayList);
        if (cursor != null) {
            cursor.close();
        }
    }

    @SuppressLint("Range")
    public void addNotesImage(darNotesMaster notes_Master, String notesId) {
        ArrayList<darImageMaster> arrayList = new ArrayList<>();
        try {
            Cursor cursor = dbHelper.getRowData("image_Master", "notes_id", notesId);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    darImageMaster image_Master = new darImageMaster();
                    image_Master.setNotesId(notesId);
                    image_Master.setImageId(cursor.getString(cursor.getColumnIndex("image_id")));
                    image_Master.setEventImage(dbHelper.getNotesImage("image_Master", cursor.getString(cursor.getColumnIndex("image_id"))));
                    arrayList.add(image_Master);
                    // The same list object is set on each pass, so once the loop ends the note
                    // holds every image read.
                    notes_Master.setImageMasterArrayList(arrayList);
                    cursor.moveToNext();
                }
            } else {
                notes_Master.setImageMasterArrayList(arrayList);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flat loader ordered by creation date, descending. Sort-by-date 0 with sort type 0 selects
     * it.
     */
    private class GetNotesByCreatedDate extends BackgroundTaskRunner<String, Void, String> {
        Dialog mDialog;

        @SuppressLint("Range")
        @Override
        protected String doInBackground() {
            Cursor cursor = dbHelper.getNotesSortData("notes_Master", "notes_created_date", "DESC");
            // This is the number of notes, since the flat query returns one row per note.
            notesCounter = cursor.getCount();
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    darNotesMaster notesMaster = new darNotesMaster();
                    notesMaster.setNotesID(cursor.getString(cursor.getColumnIndex("notes_id")));
                    notesMaster.setNotesTitle(cursor.getString(cursor.getColumnIndex("notes_title")));
                    notesMaster.setNotesWeek(cursor.getString(cursor.getColumnIndex("notes_week")));
                    notesMaster.setNotesMonth(cursor.getString(cursor.getColumnIndex("notes_month")));
                    notesMaster.setNotesYear(cursor.getString(cursor.getColumnIndex("notes_year")));
                    notesMaster.setNotesDescription(cursor.getString(cursor.getColumnIndex("notes_description")));
                    notesMaster.setNotesCreatedDate(cursor.getString(cursor.getColumnIndex("notes_created_date")));
                    notesMaster.setNotesUpdatedDate(cursor.getString(cursor.getColumnIndex("notes_updated_date")));
                    addNotesImage(notesMaster, cursor.getString(cursor.getColumnIndex("notes_id")));
                    notesMasterArrayList.add(notesMaster);
                    cursor.moveToNext();
                }
            }
            dbHelper.close();
            cursor.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            setNotesDataInListView("");
        }

        @Override
        protected void onPreExecute() {
            // Clearing must come before doInBackground, which only appends; without it a reload
            // would show every note twice.
            notesMasterArrayList.clear();
            // The progress dialog stays until onPostExecute, which dismisses it only if it is
            // still showing.
            mDialog = darDialogUtils.displayProgressDialog(getActivity());
        }
    }

    /**
     * Grouped loader for weeks by creation date, chosen by sort-by-date 0 with sort type 1. Each
     * cursor row is one notes_week value, and addNotesData runs a second query on the same helper
     * for that week's notes.
     */
    private class GetNotesByGroupOfWeeksDateCreated extends BackgroundTaskRunner<String, Void, String> {
        Dialog mDialog;

        @SuppressLint("Range")
        @Override
        protected String doInBackground() {
            Cursor cursor = dbHelper.getNotesGroupBySortData("notes_Master", "notes_week", "notes_created_date", "DESC");
            notesCounter = cursor.getCount();
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    darGroupByData darGroupByData = new darGroupByData();
                    darGroupByData.setGroupByValue(cursor.getString(cursor.getColumnIndex("notes_week")));
                    groupByNameArraylist.add(cursor.getString(cursor.getColumnIndex("notes_week")));
                    // The group's notes are loaded before the group is added, so groupByArrayList,
                    // groupByNameArraylist and groupByChildNotesArraylist grow together, one entry
                    // per week.
                    addNotesData(darGroupByData, "notes_week", cursor.getString(cursor.getColumnIndex("notes_week")), "notes_created_date");
                    groupByArrayList.add(darGroupByData);
                    cursor.moveToNext();
                }
            }
            dbHelper.close();
            cursor.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            setNotesDataInListView("GroupBy");
        }

        @Override
        protected void onPreExecute() {
            // All four shared lists are cleared before the query, because doInBackground and
            // addNotesData only append to them.
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }
    }

    /**
     * Same as the creation-date week loader, but both the group order and the note order inside
     * each week use notes_updated_date. Sort-by-date non-zero with sort type 1 selects it.
     */
    private class GetNotesByGroupOfWeeksDateUpdated extends BackgroundTaskRunner<String, Void, String> {
        Dialog mDialog;

        @SuppressLint("Range")
        @Override
        protected String doInBackground() {
            Cursor cursor = dbHelper.getNotesGroupBySortData("notes_Master", "notes_week", "notes_updated_date", "DESC");
            notesCounter = cursor.getCount();
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    darGroupByData darGroupByData = new darGroupByData();
                    darGroupByData.setGroupByValue(cursor.getString(cursor.getColumnIndex("notes_week")));
                    groupByNameArraylist.add(cursor.getString(cursor.getColumnIndex("notes_week")));
                    addNotesData(darGroupByData, "notes_week", cursor.getString(cursor.getColumnIndex("notes_week")), "notes_updated_date");
                    groupByArrayList.add(darGroupByData);
                    cursor.moveToNext();
                }
            }
            dbHelper.close();
            cursor.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            setNotesDataInListView("GroupBy");
        }

        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }
    }

    /**
     * Groups by notes_month with creation-date order. Sort-by-date 0 with sort type 2 or 3 selects
     * it; setNotesDataInListView expands the groups only for type 2.
     */
    private class GetNotesByGroupOfMonthDateCreated extends BackgroundTaskRunner<String, Void, String> {
        Dialog mDialog;

        @SuppressLint("Range")
        @Override
        protected String doInBackground() {
            Cursor cursor = dbHelper.getNotesGroupBySortData("notes_Master", "notes_month", "notes_created_date", "DESC");
            notesCounter = cursor.getCount();
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    darGroupByData darGroupByData = new darGroupByData();
                    darGroupByData.setGroupByValue(cursor.getString(cursor.getColumnIndex("notes_month")));
                    groupByNameArraylist.add(cursor.getString(cursor.getColumnIndex("notes_month")));
                    addNotesData(darGroupByData, "notes_month", cursor.getString(cursor.getColumnIndex("notes_month")), "notes_created_date");
                    groupByArrayList.add(darGroupByData);
                    cursor.moveToNext();
                }
            }
            dbHelper.close();
            cursor.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            setNotesDataInListView("GroupBy");
        }

        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }
    }

    /**
     * Groups by notes_month with update-date order, for non-zero sort-by-date with sort type 2 or
     * 3.
     */
    private class GetNotesByGroupOfMonthDateUpdated extends BackgroundTaskRunner<String, Void, String> {
        Dialog mDialog;

        @SuppressLint("Range")
        @Override
        protected String doInBackground() {
            Cursor cursor = dbHelper.getNotesGroupBySortData("notes_Master", "notes_month", "notes_updated_date", "DESC");
            notesCounter = cursor.getCount();
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    darGroupByData darGroupByData = new darGroupByData();
                    darGroupByData.setGroupByValue(cursor.getString(cursor.getColumnIndex("notes_month")));
                    groupByNameArraylist.add(cursor.getString(cursor.getColumnIndex("notes_month")));
                    addNotesData(darGroupByData, "notes_month", cursor.getString(cursor.getColumnIndex("notes_month")), "notes_updated_date");
                    groupByArrayList.add(darGroupByData);
                    cursor.moveToNext();
                }
            }
            dbHelper.close();
            cursor.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            setNotesDataInListView("GroupBy");
        }

        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }
    }

    /**
     * Groups by notes_year with creation-date order, for sort-by-date 0 with sort type 4 or 5;
     * only type 4 opens with every group expanded.
     */
    private class GetNotesByGroupOfYearDateCreated extends BackgroundTaskRunner<String, Void, String> {
        Dialog mDialog;

        @SuppressLint("Range")
        @Override
        protected String doInBackground() {

            Cursor cursor = dbHelper.getNotesGroupBySortData("notes_Master", "notes_year", "notes_created_date", "DESC");
            notesCounter = cursor.getCount();
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    darGroupByData darGroupByData = new darGroupByData();
                    darGroupByData.setGroupByValue(cursor.getString(cursor.getColumnIndex("notes_year")));
                    groupByNameArraylist.add(cursor.getString(cursor.getColumnIndex("notes_year")));
                    addNotesData(darGroupByData, "notes_year", cursor.getString(cursor.getColumnIndex("notes_year")), "notes_created_date");
                    groupByArrayList.add(darGroupByData);
                    cursor.moveToNext();
                }
            }
            dbHelper.close();
            cursor.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            setNotesDataInListView("GroupBy");
        }

        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }
    }

    /**
     * Groups by notes_year with update-date order, for non-zero sort-by-date with sort type 4 or
     * 5.
     */
    private class GetNotesByGroupOfYearDateUpdated extends BackgroundTaskRunner<String, Void, String> {
        Dialog mDialog;

        @SuppressLint("Range")
        @Override
        protected String doInBackground() {

            Cursor cursor = dbHelper.getNotesGroupBySortData("notes_Master", "notes_year", "notes_updated_date", "DESC");
            notesCounter = cursor.getCount();
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    darGroupByData darGroupByData = new darGroupByData();
                    darGroupByData.setGroupByValue(cursor.getString(cursor.getColumnIndex("notes_year")));
                    groupByNameArraylist.add(cursor.getString(cursor.getColumnIndex("notes_year")));
                    addNotesData(darGroupByData, "notes_year", cursor.getString(cursor.getColumnIndex("notes_year")), "notes_updated_date");
                    groupByArrayList.add(darGroupByData);
                    cursor.moveToNext();
                }
            }
            dbHelper.close();
            cursor.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            setNotesDataInListView("GroupBy");
        }

        @Override
        protected void onPreExecute() {
            groupByArrayList.clear();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList.clear();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }
    }

    /**
     * Flat loader ordered by update date, descending, for non-zero sort-by-date with sort type 0;
     * otherwise it matches the creation-date flat loader.
     */
    private class GetNotesByUpdatedDate extends BackgroundTaskRunner<String, Void, String> {
        Dialog mDialog;

        @SuppressLint("Range")
        @Override
        protected String doInBackground() {
            Cursor cursor = dbHelper.getNotesSortData("notes_Master", "notes_updated_date", "DESC");
            notesCounter = cursor.getCount();
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    darNotesMaster notesMaster = new darNotesMaster();
                    notesMaster.setNotesID(cursor.getString(cursor.getColumnIndex("notes_id")));
                    notesMaster.setNotesTitle(cursor.getString(cursor.getColumnIndex("notes_title")));
                    notesMaster.setNotesWeek(cursor.getString(cursor.getColumnIndex("notes_week")));
                    notesMaster.setNotesMonth(cursor.getString(cursor.getColumnIndex("notes_month")));
                    notesMaster.setNotesYear(cursor.getString(cursor.getColumnIndex("notes_year")));
                    notesMaster.setNotesDescription(cursor.getString(cursor.getColumnIndex("notes_description")));
                    notesMaster.setNotesCreatedDate(cursor.getString(cursor.getColumnIndex("notes_created_date")));
                    notesMaster.setNotesUpdatedDate(cursor.getString(cursor.getColumnIndex("notes_updated_date")));
                    addNotesImage(notesMaster, cursor.getString(cursor.getColumnIndex("notes_id")));
                    notesMasterArrayList.add(notesMaster);
                    cursor.moveToNext();
                }
            }
            dbHelper.close();
            cursor.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            setNotesDataInListView("");
        }

        @Override
        protected void onPreExecute() {
            notesMasterArrayList.clear();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }
    }

    /**
     * Runs the share and delete menu shown while notes are selected, in either list, and undoes
     * the selection state when the mode ends.
     */
    private final class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            try {
                // The field is set here as well, so it is non-null as soon as the mode exists,
                // even before startActionMode returns.
                actionMode = mode;
                // A new selection starts empty: notes kept from a cancelled delete must not be
                // deleted or shared with it.
                temp_selected_notesMasterArrayList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            try {
                // The share and delete items are inflated here. Returning false tells the
                // framework the menu was not changed by this call.
                mode.getMenuInflater().inflate(R.menu.darmenu_share_delete, menu);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_share) {
                // Builds one text block per selected note: its creation date in the session's date
                // format, its title unless it equals the untitled-note string, and its
                // description, followed by a blank line. For example, an untitled note "Milk" and
                // a note "Trip" with text "Bus at 9" give date, Milk, blank line, date, Trip, Bus
                // at 9, blank line.
                int imageCount = 0;
                textToShare = "";
                for (int i = 0; i < selected_notesMasterArrayList.size(); i++) {
                    imageCount += selected_notesMasterArrayList.get(i).getImageMasterArrayList().size();
                    textToShare += darGlobal.longToCustomDate(selected_notesMasterArrayList.get(i).getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat())) + "\n";
                    textToShare += (selected_notesMasterArrayList.get(i).getNotesTitle().equalsIgnoreCase(getString(R.string.untitled_note)) ? "" : selected_notesMasterArrayList.get(i).getNotesTitle() + "\n");
                    textToShare += selected_notesMasterArrayList.get(i).getNotesDescription() + "\n\n";
                }
                // A total image count of 0 over all selected notes sends plain text; any image
                // sends images together with the text.
                if (imageCount == 0) {
                    darGlobal.printLog("images & video", "not available");
                    shareMultipleImagesOrVideo("OnlyNotes");
                } else if (imageCount != 0) {
                    shareMultipleImagesOrVideo("Image");
                    darGlobal.printLog("images ", "only available");
                }
                // Calling onDestroyActionMode directly clears the visible selection at once. The
                // share has already read its lists, and temp_selected_notesMasterArrayList is
                // untouched here.
                onDestroyActionMode(mode);
            } else if (item.getItemId() == R.id.action_delete) {
                showDeleteAlertDialog();
                // The action mode ends while the confirm dialog is open. The dialog's delete
                // button later reads temp_selected_notesMasterArrayList, which onDestroyActionMode
                // leaves as it is.
                onDestroyActionMode(mode);
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            selected_notesMasterArrayList.clear();
            if (isActionModeFromExpandableList) {
                groupByNotesListAdapter.removeSelection();
                for (int i = 0; i < expandableListView.getChildCount(); i++) {
                    // Each visible row's background is given a state set with no active states,
                    // which removes the selected look from rows the adapter drew as selected.
                    expandableListView.getChildAt(i).getBackground().setState(new int[]{0});
                }
                expandableListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            } else {
                if (adapterNotesMaster != null) {
                    adapterNotesMaster.removeSelection();
                    // Choice mode NONE lets the click handler open notes again, since it toggles
                    // selection only in CHOICE_MODE_MULTIPLE.
                    lv_notes.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                }
            }
            isActionModeFromExpandableList = false;
            if (actionMode != null) {
                actionMode.finish();
                // Nulling the field lets the next long click start a fresh selection mode.
                actionMode = null;
            }
        }
    }

    /**
     * Holds the full note list and a filtered view of it. Positions, getItem and the selection map
     * all refer to the filtered list, which publishResults replaces.
     */
    public class NotesMasterAdapter extends BaseAdapter implements Filterable {

        public ArrayList<darNotesMaster> array_notesMasterAdapter;
        public ArrayList<darNotesMaster> filterd_array_notesMasterAdapter;
        private final Context context;
        private final LayoutInflater inflater = null;
        private darNotesMaster item;
        private final SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

        public NotesMasterAdapter(Context context, ArrayList<darNotesMaster> array_notesMasterAdapter) {
            this.context = context;
            this.array_notesMasterAdapter = array_notesMasterAdapter;
            // Both fields start as the same list object, so before any filter runs every note is
            // shown.
            this.filterd_array_notesMasterAdapter = array_notesMasterAdapter;
        }

        @Override
        public int getCount() {
            return filterd_array_notesMasterAdapter.size();
        }

        @Override
        public Object getItem(int position) {
            return filterd_array_notesMasterAdapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the ID, so IDs change whenever the filter changes which
            // notes are listed.
            return position;
        }

        public int getSelectedCount() {
            // The sparse array holds only selected positions, because selectView deletes a
            // position when it is deselected, so its size is the number of selected rows.
            return mSelectedItemsIds.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rowView = convertView;
            Cursor cursor = null;
            // A recycled row already carries its ViewHolder in its tag, so the views are looked up
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                rowView = LayoutInflater.from(context).inflate(R.layout.darrow_notes_view, null);
                holder.ll_RowNotes = (LinearLayout) rowView.findViewById(R.id.ll_RowNotes);
                holder.tv_notesTitle = (TextView) rowView.findViewById(R.id.tv_notesTitle);
                holder.tv_notesDescription = (TextView) rowView.findViewById(R.id.tv_notesDescription);
                holder.tv_year = (TextView) rowView.findViewById(R.id.tv_year);
                holder.tv_date = (TextView) rowView.findViewById(R.id.tv_date);
                holder.tv_month = (TextView) rowView.findViewById(R.id.tv_month);
                holder.tv_notesCreateTime = (TextView) rowView.findViewById(R.id.tv_notesCreateTime);
                holder.tv_imageCount = (TextView) rowView.findViewById(R.id.tv_imageCount);
                holder.tv_videoCount = (TextView) rowView.findViewById(R.id.tv_videoCount);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            item = new darNotesMaster();
            item = filterd_array_notesMasterAdapter.get(position);
            holder.tv_notesTitle.setText(item.getNotesTitle());
            holder.tv_notesDescription.setText(item.getNotesDescription());
            // The date fields show the same date the list was sorted by: creation date for
            // sort-by-date 0, update date otherwise.
            if (sessionManager.getSortByDate() == 0) {
                holder.tv_year.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_year));
                holder.tv_date.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_date));
                holder.tv_month.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_month));
                holder.tv_notesCreateTime.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_time));
            } else {
                holder.tv_year.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_year));
                holder.tv_date.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_date));
                holder.tv_month.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_month));
                holder.tv_notesCreateTime.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_time));
            }
            try {
                // The image count comes from a database query each time a row is bound. A failed
                // query leaves the previous text in a recycled row.
                cursor = dbHelper.getDataCount("image_Master", "notes_id", item.getNotesID());
                holder.tv_imageCount.setText(String.valueOf(cursor.getCount()));
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            /**
             * Change the background color
             */
            if (mSelectedItemsIds.get(position)) {
                try {
                    holder.tv_notesTitle.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white));
                    holder.tv_notesDescription.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white));
                    rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                rowView.setBackgroundColor(Color.WHITE);
                holder.tv_notesTitle.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorAccent));
                holder.tv_notesDescription.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
            }
            notifyDataSetChanged();
            return rowView;
        }


        public void removeSelection() {
            // Only the position keys are cleared; the shared selected-note lists are left for the
            // caller to clear.
            mSelectedItemsIds.clear();
            requireActivity().runOnUiThread(() -> notifyDataSetChanged());
        }

        public void selectView(int position, boolean value) {
            // Selection is stored twice: as a position key for drawing the row, and as the note
            // itself in the shared lists read by share and delete. The contains check keeps a note
            // from being added to either list twice.
            if (value) {
                mSelectedItemsIds.put(position, value);
                if (!selected_notesMasterArrayList.contains(filterd_array_notesMasterAdapter.get(position))) {
                    selected_notesMasterArrayList.add(filterd_array_notesMasterAdapter.get(position));
                    temp_selected_notesMasterArrayList.add(filterd_array_notesMasterAdapter.get(position));
                }
            } else {
                mSelectedItemsIds.delete(position);
                selected_notesMasterArrayList.remove(filterd_array_notesMasterAdapter.get(position));
                temp_selected_notesMasterArrayList.remove(filterd_array_notesMasterAdapter.get(position));
            }
            requireActivity().runOnUiThread(() -> notifyDataSetChanged());
        }

        public void toggleSelection(int position) {
            // SparseBooleanArray returns false for a missing key, so toggling a position that was
            // never selected selects it.
            selectView(position, !mSelectedItemsIds.get(position));
        }

        @Override
        public Filter getFilter() {
            // Each call returns a new Filter. Filtering works from array_notesMasterAdapter, so
            // every query searches the full list, not the last result.
            return new Filter() {
                @SuppressLint("DefaultLocale")
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();
                    ArrayList<darNotesMaster> filteredNotes = new ArrayList<>();
                    // The constraint is lowercased, and a note matches when its lowercased title
                    // or description contains it. For example, "Bus" becomes "bus" and matches a
                    // note whose description is "Bus at 9". A null title or description counts as
                    // empty, and an empty query returns the whole list.
                    final CharSequence query = constraint.toString().toLowerCase();
                    if (query == null || query.length() == 0) {
                        results.values = array_notesMasterAdapter;
                        results.count = array_notesMasterAdapter.size();
                    } else {
                        for (int i = 0; i < array_notesMasterAdapter.size(); i++) {
                            String description = array_notesMasterAdapter.get(i).getNotesDescription();
                            String title = array_notesMasterAdapter.get(i).getNotesTitle();
                            if (description == null)
                                description = "";
                            if (title == null)
                                title = "";

                            try {
                                if (description.toLowerCase().contains(query.toString()) || title.toLowerCase().contains(query.toString())) {
                                    filteredNotes.add(array_notesMasterAdapter.get(i));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        results.count = filteredNotes.size();
                        results.values = filteredNotes;
                    }
                    return results;
                }

                @SuppressLint("NewApi")
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Selection keys are positions, so they are rebuilt from the selected notes at
                    // their positions in the new filter result.
                    filterd_array_notesMasterAdapter = (ArrayList<darNotesMaster>) results.values;
                    mSelectedItemsIds.clear();
                    for (int i = 0; i < filterd_array_notesMasterAdapter.size(); i++) {
                        if (selected_notesMasterArrayList.contains(filterd_array_notesMasterAdapter.get(i))) {
                            mSelectedItemsIds.put(i, true);
                        }
                    }
                    requireActivity().runOnUiThread(() -> notifyDataSetChanged());
                }
            };
        }

        private class ViewHolder {
            private LinearLayout ll_RowNotes;
            private TextView tv_notesDescription;
            private TextView tv_notesTitle;
            private TextView tv_year;
            private TextView tv_date;
            private TextView tv_month;
            private TextView tv_imageCount;
            private TextView tv_videoCount;
            private TextView tv_notesCreateTime;

        }
    }

    /**
     * "OnlyNotes" sends textToShare as a single text/plain item. "Image" sends every image of
     * every note in temp_selected_notesMasterArrayList as a multiple-item share with the same
     * text. Either way the subject is the app name and the user picks the target from a chooser.
     */
    private void shareMultipleImagesOrVideo(String what) {
        Intent shareIntent = null;
        if (what.equalsIgnoreCase("OnlyNotes")) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
        } else if (what.equalsIgnoreCase("Image")) {
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // With no notes left in temp_selected_notesMasterArrayList, the image share returns
            // before building or showing anything.
            if (temp_selected_notesMasterArrayList == null || temp_selected_notesMasterArrayList.size() <= 0) {
                return;
            }
            try {
                ArrayList<Uri> imageUris = new ArrayList<>();
                for (int i = 0; i < temp_selected_notesMasterArrayList.size(); i++) {
                    darNotesMaster note = temp_selected_notesMasterArrayList.get(i);
                    // These are the activities that can handle this multiple-item share intent.
                    // Each gets explicit read and write permission on every image URI, so
                    // whichever one the user picks can open the files.
                    List<ResolveInfo> resInfoList = requireActivity().getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (int image = 0; image < note.getImageMasterArrayList().size(); image++) {
                        Bitmap bitmap = darGlobal.convertByteToImage(note.getImageMasterArrayList().get(image).getEventImage());
                        File file = getImageFile(bitmap);
                        // FileProvider turns the cache file into a content URI. The authority, the
                        // package name plus ".provider", must match the authority the app declares
                        // for its FileProvider, or the call throws and is caught below.
                        Uri uri = FileProvider.getUriForFile(requireActivity(), requireActivity().getPackageName() + ".provider", file);
                        imageUris.add(uri);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            requireActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                }
                shareIntent.setType("image/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.choose_any)));
        // The list is cleared after the chooser opens, so a later share or delete does not reuse
        // this selection.
        temp_selected_notesMasterArrayList.clear();
    }

    private void showDeleteAlertDialog() {
        String dialog_title = getResources().getString(R.string.warning);
        String dialog_msg = getResources().getString(R.string.warning_for_delete);
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.darcustom_dialog);
        // Cancelling by back press or the cancel button only closes the dialog; the kept selection
        // is cleared when the next action mode starts.
        dialog.setCancelable(true);
        TextView tv_Message, tv_Title;
        Button btn_Negative, btn_Positive;
        tv_Message = (TextView) dialog.findViewById(R.id.tv_Message);
        tv_Title = (TextView) dialog.findViewById(R.id.tv_Title);
        btn_Negative = (Button) dialog.findViewById(R.id.btn_Negative);
        btn_Positive = (Button) dialog.findViewById(R.id.btn_Positive);
        btn_Negative.setText(getResources().getString(R.string.cancel_normal));
        btn_Positive.setText(getResources().getString(R.string.delete));
        tv_Message.setText(dialog_msg);
        tv_Title.setText(dialog_title);
        btn_Positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting runs before the dialog is dismissed, and
                // deleteSelectedNotesFromDataBase ends by starting a reload.
                deleteSelectedNotesFromDataBase();
                dialog.dismiss();
            }
        });
        btn_Negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        doKeepDialog(dialog);
    }

    private static void doKeepDialog(Dialog dialog) {
        // The dialog's current window attributes are copied so that only its width and height
        // change, to wrap its content; this is applied after the dialog is shown.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    private void deleteSelectedNotesFromDataBase() {
        // For each selected note, the note row and all of its image rows are removed by note ID.
        // The list is then cleared and the current sort's loader is run again.
        for (int i = 0; i < temp_selected_notesMasterArrayList.size(); i++) {
            String whereArgs[] = {temp_selected_notesMasterArrayList.get(i).getNotesID()};
            dbHelper.deleteRowData("notes_Master", "notes_id LIKE ?", whereArgs);
            dbHelper.deleteRowData("image_Master", "notes_id LIKE ?", whereArgs);
        }
        temp_selected_notesMasterArrayList.clear();
        getDataFromDatabse();
    }

    private void showShareOptionDialog() {
        // The share type starts as "Image" and follows the radio buttons: rb_image gives "Image"
        // and rb_video gives "Video", and the share button passes it on.
        whatToShare = "Image";
        final Dialog shareOptionAlert = new Dialog(getContext());
        shareOptionAlert.setContentView(R.layout.daralert_share_option);
        shareOptionAlert.setCanceledOnTouchOutside(true);
        Window window = shareOptionAlert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView tv_cancel = (TextView) shareOptionAlert.findViewById(R.id.tv_cancel);
        final TextView tv_share = (TextView) shareOptionAlert.findViewById(R.id.tv_share);
        RadioGroup radioGroup = (RadioGroup) shareOptionAlert.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rb_image) {
                    whatToShare = "Image";
                } else if (checkedId == R.id.rb_video) {
                    whatToShare = "Video";
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                shareOptionAlert.dismiss();
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                shareMultipleImagesOrVideo(whatToShare);
                shareOptionAlert.dismiss();
            }
        });
        shareOptionAlert.show();
        doKeepDialog(shareOptionAlert);
    }

    private void updateDataForActionMode(int selectedCount) {
        // When the last selection is removed, the mode ends and the grouped adapter goes back to
        // SINGLE, so taps open notes again. Otherwise the title shows the count, for example "3
        // selected".
        if (selectedCount == 0) {
            if (actionMode != null) {
                actionMode.finish();
            }
            if (groupByNotesListAdapter != null) {
                groupByNotesListAdapter.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            }
        } else {
            if (actionMode != null) {
                actionMode.setTitle(selectedCount + " selected");
            }
        }
    }

    private void populateAdapter(String query) {
        temp_arr_searchHistory.clear();
        final MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, "notes"});
        for (int i = 0; i < arr_searchHistory.size(); i++) {
            if (arr_searchHistory.get(i).toLowerCase().startsWith(query.toLowerCase())) {
                cursor.addRow(new Object[]{i, arr_searchHistory.get(i)});
                temp_arr_searchHistory.add(arr_searchHistory.get(i));
            }
        }
        // changeCursor swaps in the new rows and closes the previous cursor.
        mSearchHistoryAdapter.changeCursor(cursor);
    }

    public SearchView customizeWhiteSearchView(SearchView searchView, Context context, String hint) {
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHintTextColor(ContextCompat.getColor(requireActivity(), R.color.white));
        ((ImageView) searchView.findViewById(R.id.search_button)).setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.daric_search_white));
        // The hint starts with three spaces, and the middle one is replaced by the search icon
        // through an ImageSpan from index 1 to 2, so the icon sits just before the hint text.
        SpannableStringBuilder stopHint = new SpannableStringBuilder("   ");
        if (hint != null) {
            stopHint.append(hint);
        }
        Drawable searchIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.daric_search_white);
        // The icon is sized at 1.25 times the text size; for example, 40 px text gives a 50 px
        // square icon.
        int iconSize = (int) (searchEditText.getTextSize() * 1.25);
        searchIcon.setBounds(0, 0, iconSize, iconSize);
        stopHint.setSpan(new ImageSpan(searchIcon), 1, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        searchEditText.setHint(stopHint);
        return searchView;
    }
}
