/*
 * Backs an expandable list of notes grouped under group labels, binding group headers and note
 * rows and tracking which notes are checked. Groups come from the filtered list, which starts as
 * the caller's list and is replaced by each filter result. The filter keeps only notes whose title
 * or description contains the search text. Checks live in a map of group index to child index,
 * changed by setClicked according to the choice mode and cleared by setChoiceMode and
 * removeSelection. Binding a note row adds its note to, or removes it from, the fragment's static
 * selected lists to match the map, and publishing a filter rebuilds the map from those lists.
 */
package com.torvavel.note.diary.daradapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torvavel.note.diary.R;
import com.torvavel.note.diary.darSlidingDrawerActivity;
import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.darmodel.darGroupByData;
import com.torvavel.note.diary.darmodel.darNotesMaster;
import com.torvavel.note.diary.fragment.darMyNotesFragment;
import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

import java.util.ArrayList;

public class darGroupByNotesListAdapter extends BaseExpandableListAdapter implements Filterable {

    private final Context context;
    public final static int CHOICE_MODE_NONE = 0;
    public final static int CHOICE_MODE_SINGLE_PER_GROUP = 1;
    public final static int CHOICE_MODE_MULTIPLE = 2;
    public final static int CHOICE_MODE_MULTIPLE_MODAL = 3;
    /**
     * Modes 0 to 3 and 10001 are matched in setClicked; MULTIPLE_MODAL is rejected with a
     * RuntimeException both there and in setChoiceMode.
     */
    public final static int CHOICE_MODE_SINGLE_ABSOLUTE = 10001;
    /**
     * Sum of note counts over all groups of the last published filter result. It is static, so
     * every instance of this adapter shares it, and getGroupView hands it to the activity during a
     * search.
     */
    public static int searchNotesCount = 0;
    private final darNotesData dbHelper;
    private final LayoutInflater inflater;
    /**
     * Checks toggle per note unless setChoiceMode picks another mode.
     */
    private int choiceMode = CHOICE_MODE_MULTIPLE;
    /**
     * Groups that are shown; all positions and counts in this adapter index into this list, not
     * the source list.
     */
    private ArrayList<darGroupByData> filtered_groupByArrayList;
    /**
     * Unfiltered groups that each filter run searches; an empty search publishes this very list.
     */
    private final ArrayList<darGroupByData> groupByArrayList;
    /**
     * Last result of getCheckedItemCount, reset to 0 by removeSelection.
     */
    private int totalCheckedCount = 0;
    /**
     * Checked state keyed by group position, then child position. It stores indices, not notes, so
     * a filter rebuilds it from the fragment's selected notes at their new indices.
     */
    private SparseArray<SparseBooleanArray> checkedPositions = new SparseArray<>();
    private final darSessionManager sessionManager;

    public darGroupByNotesListAdapter(Context context, ArrayList<darGroupByData> groupByArrayList) {
        this.context = context;
        this.dbHelper = new darNotesData(context);
        this.sessionManager = new darSessionManager(context);
        this.inflater = LayoutInflater.from(context);
        this.groupByArrayList = groupByArrayList;
        // Both fields hold the same list until the first filter result is published, so before any
        // search the adapter shows the caller's list as given.
        this.filtered_groupByArrayList = groupByArrayList;
        checkedPositions = new SparseArray<SparseBooleanArray>();
    }

    /**
     * Counts true entries only at positions that exist in the filtered list, so checks stored
     * beyond a group's current size are ignored. For example, groups of sizes 2 and 3 with checks
     * at (0,1), (1,0) and (1,5) give 2. Any exception is printed and the count reached so far is
     * returned.
     */
    public int getCheckedItemCount() {
        try {
            totalCheckedCount = 0;
            if (checkedPositions != null) {
                for (int i = 0; i < filtered_groupByArrayList.size(); i++) {
                    int childSize = filtered_groupByArrayList.get(i).getNotesMasterArrayList().size();
                    for (int j = 0; j < childSize; j++) {
                        if (checkedPositions.get(i) != null) {
                            if (checkedPositions.get(i).get(j)) {
                                totalCheckedCount++;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCheckedCount;
    }

    /**
     * Returns the live map, so changes made through it show in the row backgrounds on the next
     * bind.
     */
    public SparseArray<SparseBooleanArray> getCheckedPositions() {
        return checkedPositions;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Stays the Integer 0 when either position is out of range; getChildView's cast then fails
        // and is caught, leaving that row unbound.
        Object returnObj = 0;
        try {
            if (!(filtered_groupByArrayList.size() <= groupPosition)) {
                if (!(filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().size() <= childPosition)) {
                    returnObj = filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().get(childPosition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the lookup threw, a child position equal to the group's size is mapped to the
            // last note, e.g. position 3 in a group of 3 returns index 2.
            try {
                if (!filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().isEmpty()) {
                    if (childPosition == filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().size()) {
                        returnObj = filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().get(childPosition - 1);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return returnObj;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the child positions within the group, not note identities.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row keeps the previous note's text and background until they are
            // overwritten below.
            convertView = inflater.inflate(R.layout.darsub_row_expandable_my_notes, parent, false);
        }


        darNotesMaster gobin = null;
        try {
            gobin = (darNotesMaster) getChild(groupPosition, childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gobin != null) {

            TextView tv_notesTitle = convertView.findViewById(R.id.tv_notesTitle);
            TextView tv_notesDescription = convertView.findViewById(R.id.tv_notesDescription);
            TextView tv_year = convertView.findViewById(R.id.tv_year);
            TextView tv_date = convertView.findViewById(R.id.tv_date);
            TextView tv_month = convertView.findViewById(R.id.tv_month);
            TextView tv_notesCreateTime = convertView.findViewById(R.id.tv_notesCreateTime);
            TextView tv_imageCount = convertView.findViewById(R.id.tv_imageCount);
            TextView tv_videoCount = convertView.findViewById(R.id.tv_videoCount);
            tv_notesTitle.setText(gobin.getNotesTitle());
            tv_notesDescription.setText(gobin.getNotesDescription());

            // A sort setting of 0 shows the created date; any other value shows the updated date,
            // each split into year, date, month and time by the shared formats.
            if (sessionManager.getSortByDate() == 0) {

                tv_year.setText(darGlobal.longToCustomDate(gobin.getNotesCreatedDate(), darGlobal.sdf_year));
                tv_date.setText(darGlobal.longToCustomDate(gobin.getNotesCreatedDate(), darGlobal.sdf_date));
                tv_month.setText(darGlobal.longToCustomDate(gobin.getNotesCreatedDate(), darGlobal.sdf_month));
                tv_notesCreateTime.setText(darGlobal.longToCustomDate(gobin.getNotesCreatedDate(), darGlobal.sdf_time));

            } else {

                tv_year.setText(darGlobal.longToCustomDate(gobin.getNotesUpdatedDate(), darGlobal.sdf_year));
                tv_date.setText(darGlobal.longToCustomDate(gobin.getNotesUpdatedDate(), darGlobal.sdf_date));
                tv_month.setText(darGlobal.longToCustomDate(gobin.getNotesUpdatedDate(), darGlobal.sdf_month));
                tv_notesCreateTime.setText(darGlobal.longToCustomDate(gobin.getNotesUpdatedDate(), darGlobal.sdf_time));

            }
            // The image count is the number of rows in the returned cursor for this note's id; the
            // cursor is closed right after reading it.
            Cursor imageCursor = dbHelper.getDataCount("image_Master", "notes_id", gobin.getNotesID());
            int totalImages = imageCursor.getCount();
            tv_imageCount.setText(String.valueOf(totalImages));
            imageCursor.close();


            // Groups without a check array are drawn unchecked, and the fragment's selected lists
            // are left as they are.
            if (checkedPositions.get(groupPosition) != null) {
                if (checkedPositions.get(groupPosition).get(childPosition)) {
                    // The contains check keeps a note from being added twice when its row is
                    // rebound, e.g. on scroll or after notifyDataSetChanged.
                    if (!darMyNotesFragment.selected_notesMasterArrayList.contains(gobin)) {
                        darMyNotesFragment.selected_notesMasterArrayList.add(gobin);
                        darMyNotesFragment.temp_selected_notesMasterArrayList.add(gobin);
                    }

                    try {
                        convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
                    } catch (NoSuchMethodError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An unchecked row in a group that has a check array removes its note from
                    // both selected lists, so an uncheck in setClicked reaches the fragment on the
                    // next bind.
                    darMyNotesFragment.selected_notesMasterArrayList.remove(gobin);
                    darMyNotesFragment.temp_selected_notesMasterArrayList.remove(gobin);
                    try {
                        convertView.setBackgroundColor(Color.TRANSPARENT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int returnCount = 0;
        try {
            returnCount = filtered_groupByArrayList.get(groupPosition).getNotesMasterArrayList().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnCount;
    }

    public int getChoiceMode() {
        return choiceMode;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call; its results are applied on the UI thread by
        // publishResults.
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {


                FilterResults filterResults = new FilterResults();
                ArrayList<darGroupByData> FilteredArrList = new ArrayList<>();

                // Matching ignores case: the search text and each title and description are
                // lowercased, so a search for Milk matches a note titled Buy MILK.
                constraint = constraint.toString().toLowerCase();
                boolean isItemAdded = false;
                // An empty search skips matching and publishes the full source list.
                if (constraint != null && constraint.length() != 0) {
                    for (int i = 0; i < groupByArrayList.size(); i++) {

                        String title = "";
                        String description = "";
                        // Per group, only the notes whose title or description contains the text
                        // are collected, with null fields treated as empty strings.
                        isItemAdded = false;
                        ArrayList<darNotesMaster> newFilteredNotesMasterArrayList = new ArrayList<>();
                        ArrayList<darNotesMaster> notesMasterArrayList = groupByArrayList.get(i).getNotesMasterArrayList();
                        for (int j = 0; j < notesMasterArrayList.size(); j++) {
                            description = notesMasterArrayList.get(j).getNotesDescription();
                            title = notesMasterArrayList.get(j).getNotesTitle();
                            if (description == null) {
                                description = "";
                            }
                            if (title == null) {
                                title = "";
                            }

                            if (title.toLowerCase().contains(constraint.toString().toLowerCase()) || description.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                isItemAdded = true;
                                newFilteredNotesMasterArrayList.add(groupByArrayList.get(i).getNotesMasterArrayList().get(j));
                            }
                        }


                        try {
                            // A group with at least one match is published as a new group that
                            // keeps the source group's value but holds only the matching notes; a
                            // group with no match is left out. For example, a group of three notes
                            // where only the second matches becomes a one-note group, and the
                            // source group is not altered.
                            if (description.toLowerCase().contains(constraint.toString().toLowerCase()) || title.toLowerCase().contains(constraint.toString().toLowerCase()) || isItemAdded) {
                                if (isItemAdded) {
                                    darGroupByData groupByData = new darGroupByData();
                                    groupByData.setGroupByValue(groupByArrayList.get(i).getGroupByValue());
                                    groupByData.setNotesMasterArrayList(newFilteredNotesMasterArrayList);
                                    FilteredArrList.add(groupByData);
                                } else {
                                    FilteredArrList.add(groupByArrayList.get(i));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    filterResults.count = FilteredArrList.size();
                    filterResults.values = FilteredArrList;
                } else {
                    filterResults.values = groupByArrayList;
                    filterResults.count = groupByArrayList.size();
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {


                // From here on all positions refer to the new list, so checks stored at old
                // indices no longer apply.
                filtered_groupByArrayList = (ArrayList<darGroupByData>)
                        results.values;
                // Counts notes, not groups: two groups holding 1 and 3 matches give 4.
                searchNotesCount = 0;
                for (darGroupByData groupByData : filtered_groupByArrayList) {
                    searchNotesCount += groupByData.getNotesMasterArrayList().size();
                }
                // The checks are rebuilt from the fragment's selected notes at their positions in
                // the new list, so they stay on the same notes.
                checkedPositions = new SparseArray<SparseBooleanArray>();
                for (int i = 0; i < filtered_groupByArrayList.size(); i++) {
                    ArrayList<darNotesMaster> notes = filtered_groupByArrayList.get(i).getNotesMasterArrayList();
                    for (int j = 0; j < notes.size(); j++) {
                        if (darMyNotesFragment.selected_notesMasterArrayList.contains(notes.get(j))) {
                            if (checkedPositions.get(i) == null) {
                                checkedPositions.put(i, new SparseBooleanArray());
                            }
                            checkedPositions.get(i).put(j, true);
                        }
                    }
                }
                // Redraws groups and rows from the new list and map.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Stays the Integer 0 when the position is out of range; getGroupView's cast then fails
        // and is caught, leaving the title empty.
        Object obj = 0;
        try {
            obj = filtered_groupByArrayList.get(groupPosition);
        } catch (Exception e) {
        }

        return obj;
    }


    @Override
    public int getGroupCount() {
        return filtered_groupByArrayList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Reuses a recycled header when given one; title and count are set on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.darrow_expandable_my_notes, parent, false);
        }


        String displayTitle = "";
        try {
            displayTitle = ((darGroupByData) getGroup(groupPosition)).getGroupByValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        convertView.setVisibility(View.VISIBLE);
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_count = convertView.findViewById(R.id.tv_count);
        tv_title.setTypeface(null, Typeface.BOLD);
        tv_title.setText(displayTitle);
        // The count shown is the number of notes in this group of the filtered list.
        tv_count.setText(getChildrenCount(groupPosition) + "");

        // During a search, each group bind gives the activity the number of matching notes that
        // the last filter counted over all its groups.
        if (darMyNotesFragment.isSearchedNotes) {
            darSlidingDrawerActivity.getInstance().setSearchNotesCount(searchNotesCount);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Drops all checks and redraws. The fragment's selected lists are not changed here, and with
     * the map empty, binding leaves them as they are.
     */
    public void removeSelection() {
        totalCheckedCount = 0;
        checkedPositions = new SparseArray<SparseBooleanArray>();
        notifyDataSetChanged();
    }

    public void setChoiceMode(int choiceModeOption) {
        // The mode is stored before the MULTIPLE_MODAL check, so after that exception the adapter
        // stays in that mode and setClicked throws as well.
        choiceMode = choiceModeOption;

        if (choiceMode == CHOICE_MODE_MULTIPLE_MODAL) {
            throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");
        }

        // Any mode change clears every check, so checks made under one mode never carry into
        // another.
        checkedPositions.clear();
    }

    /**
     * Updates the check map for the clicked note according to the mode, then redraws; binding then
     * syncs the fragment's selected lists. Positions index the filtered list.
     */
    public void setClicked(final int parentPosition, final int childPosition) {
        if (choiceMode == CHOICE_MODE_NONE) {
            // With no choice mode a click only removes all checks.
            checkedPositions.clear();

        } else if (choiceMode == CHOICE_MODE_SINGLE_PER_GROUP) {
            // One check per group: clicking an unchecked child clears the group's other checks and
            // checks it, while clicking the checked child leaves it checked.
            SparseBooleanArray checkStates = checkedPositions.get(parentPosition);

            if (checkStates != null) {
                final boolean oldValue = checkStates.get(childPosition);
                if (oldValue == false) {
                    checkStates.clear();
                    checkStates.put(childPosition, !oldValue);
                }
            } else {
                checkStates = new SparseBooleanArray();
                checkStates.put(childPosition, true);
                checkedPositions.put(parentPosition, checkStates);
            }
        } else if (choiceMode == CHOICE_MODE_SINGLE_ABSOLUTE) {

            // One check across all groups: every other group's checks are dropped.
            checkedPositions.clear();
            SparseBooleanArray checkStates = new SparseBooleanArray();
            checkStates.put(childPosition, true);
            checkedPositions.put(parentPosition, checkStates);
        } else if (choiceMode == CHOICE_MODE_MULTIPLE) {
            // Each click flips the child's state, e.g. two clicks on (2,3) check then uncheck it;
            // a missing group array is created with the child checked.
            SparseBooleanArray checkStates = checkedPositions.get(parentPosition);

            if (checkStates != null) {
                final boolean oldValue = checkStates.get(childPosition);
                checkStates.put(childPosition, !oldValue);
            } else {
                checkStates = new SparseBooleanArray();
                checkStates.put(childPosition, true);
                checkedPositions.put(parentPosition, checkStates);
            }
        } else if (choiceMode == CHOICE_MODE_MULTIPLE_MODAL) {
            throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");
        }

        // Any other mode value changes nothing but still redraws.
        notifyDataSetChanged();
    }
}
