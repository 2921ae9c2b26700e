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
    ArrayList<companyRatingPojo> notifications;

    public ReviewListAdapter(Context context, ArrayList<companyRatingPojo> notifications) {
        this.context = context;
        this.notifications = notifications;

    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return notifications.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        ViewHolder holder;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.review_row_item, null);
            holder = new ViewHolder();
            holder.readImg = (ImageView) rowView.findViewById(R.id.imageForRead);
            holder.vacancy = (TextView) rowView.findViewById(R.id.review);
            holder.location = (TextView) rowView.findViewById(R.id.writer);
            rowView.setTag(holder);
        } else
            holder = (ViewHolder) rowView.getTag();

        if (notifications.get(position).getRecommended().equals("Yes")) {

            holder.readImg.setImageResource(R.drawable.up);

        } else {

            holder.readImg.setImageResource(R.drawable.down);

        }


        if (notifications.get(position).getComment() != null ) {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");
            holder.vacancy.setTypeface(type);
            holder.vacancy.setText(notifications.get(position).getComment());
        } else {
            holder.vacancy.setText("");
        }

        if (notifications.get(position).getStudentEmail() != null ) {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoItalic.ttf");
            holder.location.setTypeface(type);
            holder.location.setText(notifications.get(position).getStudentEmail());
        } else {
            holder.location.setText("");
        }


        return rowView;
    }

    public static class ViewHolder {
        ImageView readImg;
        TextView vacancy,location;
    }

}
