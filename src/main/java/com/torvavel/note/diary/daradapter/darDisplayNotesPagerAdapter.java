/*
 * Supplies ViewPager pages, one for each note in the static arr_NotesMaster list. Each page shows
 * the note's creation date in the session's date format, a day and time line from
 * darGlobal.sdf_day_time, the description, and a horizontal strip of image thumbnails. Text sizes
 * use the font size read once in the constructor. Tapping a thumbnail decodes its bytes again into
 * darImagesDialog.bitmap and then starts that activity.
 */
package com.torvavel.note.diary.daradapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.torvavel.note.diary.R;
import com.torvavel.note.diary.darImagesDialog;
import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.darmodel.darNotesMaster;
import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class darDisplayNotesPagerAdapter extends PagerAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final darSessionManager sessionManager;
    /**
     * Static, so building another adapter replaces the list that every instance reads.
     */
    public static ArrayList<darNotesMaster> arr_NotesMaster;
    private final darNotesData dbHelper;
    /**
     * Read only once, so a later font-size change shows only in a newly created adapter.
     */
    private final int fontSize;

    public darDisplayNotesPagerAdapter(Context context, ArrayList<darNotesMaster> arr_NotesMaster) {
        this.context = context;
        darDisplayNotesPagerAdapter.arr_NotesMaster = arr_NotesMaster;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sessionManager = new darSessionManager(context);
        dbHelper = new darNotesData(context);
        fontSize = sessionManager.getFontSize();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arr_NotesMaster.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, as returned by instantiateItem.
        return (view == object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; it is attached to the container explicitly before being
        // returned.
        View itemView = inflater.inflate(R.layout.darrow_display_notes, null);

        TextView tv_date = itemView.findViewById(R.id.tv_date);
        TextView tv_dayTime = itemView.findViewById(R.id.tv_dayTime);
        TextView tv_notesDescription = itemView.findViewById(R.id.tv_notesDescription);
        TextView tv_notesImageCount = itemView.findViewById(R.id.tv_notesImageCount);
        TextView tv_notesVideoCount = itemView.findViewById(R.id.tv_notesVideoCount);

        LinearLayout lnr_image_list = itemView.findViewById(R.id.lnr_image_list);
        HorizontalScrollView hs_images = itemView.findViewById(R.id.hs_images);

        tv_notesDescription.setTextSize(fontSize);
        tv_notesImageCount.setTextSize(fontSize);
        tv_notesVideoCount.setTextSize(fontSize);
        if (arr_NotesMaster == null || arr_NotesMaster.size() <= 0) {
            return itemView;
        }
        // A new SimpleDateFormat is built for each page from the stored pattern string.
        tv_date.setText(darGlobal.longToCustomDate(arr_NotesMaster.get(position).getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat())));
        tv_dayTime.setText(darGlobal.longToCustomDate(arr_NotesMaster.get(position).getNotesCreatedDate(), darGlobal.sdf_day_time));
        tv_notesDescription.setText(arr_NotesMaster.get(position).getNotesDescription());

        // A note with no images hides both the thumbnail strip and the image count.
        if (arr_NotesMaster.get(position).getImageMasterArrayList().size() == 0) {
            hs_images.setVisibility(View.GONE);
            tv_notesImageCount.setVisibility(View.GONE);
        } else {
            // For example, three images show the notes_images string followed by " 3".
            tv_notesImageCount.setText(context.getString(R.string.notes_images) + " "
                    + arr_NotesMaster.get(position).getImageMasterArrayList().size());

            hs_images.setVisibility(View.VISIBLE);
            tv_notesImageCount.setVisibility(View.VISIBLE);
            // Cleared before adding one thumbnail for each image in the note.
            lnr_image_list.removeAllViews();
            for (int i = 0; i < arr_NotesMaster.get(position).getImageMasterArrayList().size(); i++) {
                rowForImages(lnr_image_list, arr_NotesMaster.get(position).getImageMasterArrayList().get(i).getEventImage());
            }
        }
        // The pager shows only views added here; destroyItem removes the same view.
        container.addView(itemView);
        return itemView;
    }

    /**
     * Decodes the bytes into a bitmap for the thumbnail and sets a click handler that opens the
     * image in darImagesDialog.
     */
    private void rowForImages(LinearLayout lnr_image_list, final byte[] notesImage) {
        View thumbnailView = inflater.inflate(R.layout.darrow_image_thumbnail, null);
        try {
            ImageView iv_notesImage = thumbnailView.findViewById(R.id.iv_notesImage);
            iv_notesImage.setImageBitmap(darGlobal.convertByteToImage(notesImage));
            iv_notesImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, darImagesDialog.class);
                    // The static bitmap is set before startActivity, so the dialog can read it
                    // when it opens.
                    darImagesDialog.bitmap = darGlobal.convertByteToImage(notesImage);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so a failed decode still adds a thumbnail row, just without
        // an image.
        lnr_image_list.addView(thumbnailView);

    }

    private void rowForVideos(LinearLayout lnr_image_list, final String videoPathUri) {
        View thumbnailView = inflater.inflate(R.layout.darrow_image_thumbnail, null);
        try {
            ImageView iv_notesImage = thumbnailView.findViewById(R.id.iv_notesImage);
            iv_notesImage.setImageBitmap(darGlobal.createVideoThumbnail(context, Uri.parse(videoPathUri)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        lnr_image_list.addView(thumbnailView);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added.
        container.removeView((View) object);
    }


}
