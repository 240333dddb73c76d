/*
 * Runs the main screen: it builds the toolbar, connects the navigation drawer fragment so its
 * selections come back to onDrawerItemSelected, and places a new darMyNotesFragment in the
 * container at start-up and after each selection. Drawer positions are turned into sort settings
 * kept by darSessionManager. Static flags on darMyNotesFragment tell the new fragment whether the
 * sort changed. A static reference to the latest created activity lets other code update the
 * toolbar's notes count and title.
 */
package com.torvavel.note.diary;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.fragment.darFragmentDrawer;
import com.torvavel.note.diary.fragment.darMyNotesFragment;
import com.torvavel.note.diary.utils.darSessionManager;

import java.util.ArrayList;

public class darSlidingDrawerActivity extends AppCompatActivity
implements darFragmentDrawer.FragmentDrawerListener{

    private Toolbar mToolbar;
    private TextView toolbar_title;
    /**
     * Holds the instance from the most recent onCreate and stays null until then.
     */
    static darSlidingDrawerActivity slidingDrawerActivity;
    public static darSlidingDrawerActivity getInstance() {
        return slidingDrawerActivity;
    }

    private darSessionManager sessionManager;
    private TextView toolbar_notes_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout and fragments are built, so getInstance returns this activity from
        // then on.
        slidingDrawerActivity = this;
        setContentView(R.layout.darsliding_drawer_layout);
        setContents();

    }

    private void setContents() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.app_name));
        mToolbar.setNavigationContentDescription(getResources().getString(R.string.app_name));
        // Must be looked up before setNotesCount, which writes into this view.
        toolbar_notes_count = mToolbar.findViewById(R.id.toolbar_notes_count);
        setNotesCount();
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The second call overrides the first, so the title ends up shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        darFragmentDrawer drawerFragment = (darFragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);

        drawerFragment.setDrawerListener(this);

        sessionManager = new darSessionManager(darSlidingDrawerActivity.this);

        // Runs only on first launch: the flag is cleared and an empty search history is stored, so
        // later launches skip this block.
        if (sessionManager.isNewUser()){
            sessionManager.saveIsNewUser(false);
            ArrayList<String> searchedItemList = new ArrayList<>();
            searchedItemList.clear();
            darSessionManager.save_SearchedHistory(searchedItemList);
        }

        displayView(0);
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        darMyNotesFragment.isFromSlidingDrawerActivity = true;
        mToolbar.setTitle(getResources().getString(R.string.app_name));

        String previousSortingType = sessionManager.getSortingType();
        // Positions 0–5 select the sort type; 6 and 7 become sort-by-date values 0 and 1 (7 % 6 =
        // 1). Any other position leaves both settings unchanged.
        if (position>=0 && position<=5){
            sessionManager.saveSortType(position);
        }else if (position>=6 && position<=7){
            sessionManager.saveSortByDate(position%6);
        }
        String currentSortingType = sessionManager.getSortingType();

        // Compares the stored sort string before and after saving. Picking the item that is
        // already active gives false, so the fragment need not reload.
        darMyNotesFragment.needToRefreshData = !previousSortingType.equalsIgnoreCase(currentSortingType);
        displayView(position);

    }

    /**
     * Ignores position and always replaces the container's contents with a fresh notes fragment.
     * commit schedules the transaction rather than running it at once.
     */
    public void displayView(int position){
        darMyNotesFragment fragment=new darMyNotesFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.commit();
    }

    public void hideToolbar() {
    }

    public void showToolbar() {
    }

    /**
     * Opens a new darNotesData on each call and shows the total notes count from the database.
     */
    public void setNotesCount() {
        darNotesData dbHelper = new darNotesData(darSlidingDrawerActivity.this);
        int notesCount = dbHelper.getNotesCount();
        toolbar_notes_count.setText(notesCount+"");
        toolbar_notes_count.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a caller-supplied count, such as a search result size, in place of the database total.
     */
    public void setSearchNotesCount(int searchNotesCount) {
        toolbar_notes_count.setText(searchNotesCount+"");
        toolbar_notes_count.setVisibility(View.VISIBLE);
    }

    /**
     * Looks the toolbar up again before setting the title.
     */
    public void setToolbarTitle(String title) {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(title);
    }
}
