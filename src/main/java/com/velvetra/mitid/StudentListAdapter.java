package com.velvetra.mitid;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class StudentListAdapter extends BaseAdapter {

    Context context;
    ArrayList<studentDetailsPojo> notifications;


    public StudentListAdapter(Context context, ArrayList<studentDetailsPojo> notifications) {
        this.context = context;
        this.notifications=notifications;
    }

    // obligatory Override Methods !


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


    public static class ViewHolder
    {
        ImageView readImg;

        TextView customerName;

        TextView hall;

        TextView startTime;

        TextView date;

        TextView phoneNumber;

        TextView endTime;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.list_row_items, null);
            viewHolder = new ViewHolder();


            viewHolder.readImg = (ImageView) convertView.findViewById (R.id.imageForRead);

            viewHolder.customerName = (TextView) convertView.findViewById(R.id.notifications_VacancyE);
            viewHolder.date = (TextView) convertView.findViewById(R.id.notifications_DateE);
            viewHolder.hall = (TextView) convertView.findViewById(R.id.notifications_Vacancy2E);
            viewHolder.startTime = (TextView) convertView.findViewById(R.id.notifications_Date2E);
            viewHolder.phoneNumber = (TextView) convertView.findViewById(R.id.notifications_Vacancy3E);
            viewHolder.endTime = (TextView) convertView.findViewById(R.id.notifications_Date3E);

            convertView.setTag(viewHolder);
        }


        else
            viewHolder = (ViewHolder) convertView.getTag();

        String S = notifications.get(position).getStatus();
        Log.e("s",S);
        if(S.equals("F")){
            viewHolder.readImg.setBackgroundResource(R.drawable.waitinge);
        }
        else if(S.equals("T")){
            viewHolder.readImg.setBackgroundResource(R.drawable.checkede);
        }
        else{
            viewHolder.readImg.setBackgroundResource(R.drawable.admin);
        }

        if (notifications.get(position).getName() != null) {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");
            viewHolder.customerName.setTypeface(type);
            viewHolder.customerName.setText(" " + notifications.get(position).getName());
        } else {
            viewHolder.customerName.setText("");
        }


        if (notifications.get(position).getMobileNo() != null) {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");
            viewHolder.hall.setTypeface(type);
            viewHolder.hall.setText(" " + notifications.get(position).getMobileNo());
        } else {
            viewHolder.hall.setText("");
        }

        if (notifications.get(position).getDiscipline() != null) {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoRegular.ttf");
            viewHolder.startTime.setTypeface(type);
            viewHolder.startTime.setText(" " + notifications.get(position).getDiscipline());
        } else {
            viewHolder.startTime.setText("");
        }


        if (notifications.get(position).getEmailId() != null) {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");
            viewHolder.phoneNumber.setTypeface(type);
            viewHolder.phoneNumber.setText(" " + notifications.get(position).getEmailId());
        } else {
            viewHolder.phoneNumber.setText("");
        }
        if (notifications.get(position).getDegree() != null) {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");
            viewHolder.endTime.setTypeface(type);
            viewHolder.endTime.setText(" " + notifications.get(position).getDegree());
        } else {
            viewHolder.endTime.setText("");
        }

        if (notifications.get(position).getGraduatingBatch() != null) {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");
            viewHolder.date.setTypeface(type);
            viewHolder.date.setText(" " + notifications.get(position).getGraduatingBatch());
        } else {
            viewHolder.date.setText("");
        }


        return convertView;

    }
}//Adapter
