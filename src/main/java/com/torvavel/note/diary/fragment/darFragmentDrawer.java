/*
 * Shows the navigation drawer's menu as a RecyclerView and reports taps on its rows to the host.
 * onCreate loads the labels into a static array. onCreateView then builds one row per label
 * through getData and attaches an adapter and a touch listener. setUp binds the DrawerLayout and
 * container view and dims the toolbar while the drawer slides. A tap passes from
 * RecyclerTouchListener to the ClickListener made in onCreateView, which calls the
 * FragmentDrawerListener and closes the drawer, so setDrawerListener and setUp must both run
 * before the first tap.
 */
package com.torvavel.note.diary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.note.diary.R;
import com.torvavel.note.diary.daradapter.darNavigationDrawerAdapter;
import com.torvavel.note.diary.darmodel.darNavDrawerItem;

import java.util.ArrayList;
import java.util.List;

public class darFragmentDrawer extends Fragment {
    private static int[] titleImage = null;
    /**
     * Static, so every instance shares it; onCreate fills it, and getData needs onCreate to have
     * run first.
     */
    private static String[] titles = null;
    private View containerView;
    private FragmentDrawerListener drawerListener;
    private DrawerLayout mDrawerLayout;
    private RecyclerView recyclerView;



    /**
     * Makes one item per label, in the order of titles, setting only the title; for three labels
     * it returns three items whose image value is 0 and whose notify flag is false.
     */
    public static List<darNavDrawerItem> getData() {
        ArrayList<darNavDrawerItem> items = new ArrayList<>();
        int i = 0;
        while(true) {
            if(i >= titles.length) {
                return items;
            }

            darNavDrawerItem item = new darNavDrawerItem();
            item.setTitle(titles[i]);
            items.add(item);
            ++i;
        }
    }

    private void setContent(View view) {
        // Consumes clicks so they do not reach views behind the drawer
        ((RelativeLayout) view.findViewById(R.id.rl_drawer)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                }
            });
        this.recyclerView = (RecyclerView) view.findViewById(R.id.drawerList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles = this.getActivity().getResources().getStringArray(R.array.nav_drawer_labels);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.darfragment_navigation_drawer, container, false);
        // Must run before the adapter is set, because setContent is what assigns recyclerView.
        this.setContent(layout);
        darNavigationDrawerAdapter adapter = new darNavigationDrawerAdapter(this.getActivity(), getData());
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        RecyclerTouchListener touchListener = new RecyclerTouchListener(this.getActivity(), this.recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position is the adapter position of the tapped row, which matches the index into
                // the list returned by getData.
                drawerListener.onDrawerItemSelected(view, position);
                // Relies on mDrawerLayout and containerView, which only setUp assigns.
                mDrawerLayout.closeDrawer(containerView);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
        this.recyclerView.addOnItemTouchListener(touchListener);
        return layout;
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        // fragmentId is the id of this fragment's container in the activity layout; that view is
        // the one onClick closes.
        this.containerView = this.getActivity().findViewById(fragmentId);
        this.mDrawerLayout = drawerLayout;
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Asks the activity to rebuild its options menu each time the drawer finishes
                // closing or opening.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getActivity().invalidateOptionsMenu();
            }

            // Fades the toolbar to half opacity as the drawer opens
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset runs from 0 when closed to 1 when open: 0 gives alpha 1.0, 0.5 gives
                // 0.75 and 1 gives 0.5.
                toolbar.setAlpha(1.0F - slideOffset / 2.0F);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    /**
     * Turns raw touch events on the list into tap and long-press callbacks through a
     * GestureDetector, without taking over the RecyclerView's own scrolling.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener listener) {
            this.clickListener = listener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent event) {
                    // Finds the row under the press point; when no row is there, the long press is
                    // ignored.
                    View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (child != null && listener != null) {
                        listener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }

                }

                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return true;
                }
            });
        }

        // Reports single taps on items without consuming the touch event
        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
            View child = view.findChildViewUnder(event.getX(), event.getY());
            // The child check comes first, so events over empty space never reach the detector.
            if(child != null && this.clickListener != null && this.gestureDetector.onTouchEvent(event)) {
                this.clickListener.onClick(child, view.getChildAdapterPosition(child));
            }

            // Returning false leaves every event to the RecyclerView, so scrolling keeps working
            // and this listener's onTouchEvent is not called.
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent event) {
        }
    }
}
