/*
 * Adapts the caller's list of companyRatingPojo to rows that show a thumb image, the comment and
 * the email. It keeps a reference to that list rather than a copy, so the activity's changes
 * appear after notifyDataSetChanged. Recycled rows keep their child views in a ViewHolder stored
 * as the row's tag.
 */
package com.velvetra.mitid;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ReviewListAdapter extends BaseAdapter {

    Context context;
    ArrayList<companyRatingPojo> reviews;

    public ReviewListAdapter(Context context, ArrayList<companyRatingPojo> reviews) {
        this.context = context;
        this.reviews = reviews;

    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first element equal to this item, which is the position unless an
        // earlier element is equal to it.
        return reviews.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        ViewHolder holder;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A view is inflated only when no recycled row is offered; otherwise the holder is read
        // back from the tag.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.review_row_item, null);
            holder = new ViewHolder();
            holder.recommendedImg = (ImageView) rowView.findViewById(R.id.imageForRead);
            holder.comment = (TextView) rowView.findViewById(R.id.review);
            holder.studentEmail = (TextView) rowView.findViewById(R.id.writer);
            rowView.setTag(holder);
        } else
            holder = (ViewHolder) rowView.getTag();

        // Only the exact string "Yes" shows the up image; "No" or any other text shows the down
        // image.
        if (reviews.get(position).getRecommended().equals("Yes")) {

            holder.recommendedImg.setImageResource(R.drawable.up);

        } else {

            holder.recommendedImg.setImageResource(R.drawable.down);

        }


        // The else branches clear the text so a recycled row does not keep the previous row's
        // comment or email; the font is loaded from assets on each bind.
        if (reviews.get(position).getComment() != null ) {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");
            holder.comment.setTypeface(type);
            holder.comment.setText(reviews.get(position).getComment());
        } else {
            holder.comment.setText("");
        }

        if (reviews.get(position).getStudentEmail() != null ) {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoItalic.ttf");
            holder.studentEmail.setTypeface(type);
            holder.studentEmail.setText(reviews.get(position).getStudentEmail());
        } else {
            holder.studentEmail.setText("");
        }


        return rowView;
    }

    /**
     * Caches a row's child views so binding skips findViewById after the first inflate.
     */
    public static class ViewHolder {
        ImageView recommendedImg;
        TextView comment,studentEmail;
    }

}
