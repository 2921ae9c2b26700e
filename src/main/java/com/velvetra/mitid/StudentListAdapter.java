/*
 * Turns a list of studentDetailsPojo records into rows of list_row_items for a list view. getView
 * reuses a recycled row when given one, reading its cached child views from a ViewHolder stored in
 * the row's tag, and otherwise inflates a new row and caches them. Each row gets a status icon
 * chosen from the status code and six text fields, each prefixed with a space or emptied when the
 * value is null.
 */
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
    /**
     * Kept by reference, so changes the caller makes to this list show up once the list view is
     * told to refresh.
     */
    ArrayList<studentDetailsPojo> students;


    public StudentListAdapter(Context context, ArrayList<studentDetailsPojo> students) {
        this.context = context;
        this.students=students;
    }

    // obligatory Override Methods !


    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the first index whose element equals the item, so with equal records at
        // positions 0 and 2 both rows get id 0.
        return students.indexOf(getItem(position));
    }


    /**
     * Holds the child views found once per inflated row, so a recycled row is filled without
     * repeating findViewById.
     */
    public static class ViewHolder
    {
        ImageView statusImg;

        TextView name;

        TextView mobileNo;

        TextView discipline;

        TextView graduatingBatch;

        TextView emailId;

        TextView degree;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.list_row_items, null);
            viewHolder = new ViewHolder();


            viewHolder.statusImg = (ImageView) convertView.findViewById (R.id.imageForRead);

            viewHolder.name = (TextView) convertView.findViewById(R.id.notifications_VacancyE);
            viewHolder.graduatingBatch = (TextView) convertView.findViewById(R.id.notifications_DateE);
            viewHolder.mobileNo = (TextView) convertView.findViewById(R.id.notifications_Vacancy2E);
            viewHolder.discipline = (TextView) convertView.findViewById(R.id.notifications_Date2E);
            viewHolder.emailId = (TextView) convertView.findViewById(R.id.notifications_Vacancy3E);
            viewHolder.degree = (TextView) convertView.findViewById(R.id.notifications_Date3E);

            // The else branch below reads the holder back from this tag when the row is recycled.
            convertView.setTag(viewHolder);
        }


        else
            viewHolder = (ViewHolder) convertView.getTag();

        // The status must not be null, since equals is called on it below.
        String S = students.get(position).getStatus();
        Log.e("s",S);
        // F shows waitinge and T shows checkede; any other code, such as the A that sign-in treats
        // as admin, falls through to the admin icon.
        if(S.equals("F")){
            viewHolder.statusImg.setBackgroundResource(R.drawable.waitinge);
        }
        else if(S.equals("T")){
            viewHolder.statusImg.setBackgroundResource(R.drawable.checkede);
        }
        else{
            viewHolder.statusImg.setBackgroundResource(R.drawable.admin);
        }

        // Each field is set in both branches because a recycled row still shows the previous
        // record's text; the typeface, though, is set only when the value is present and is loaded
        // from assets on every bind.
        if (students.get(position).getName() != null) {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");
            viewHolder.name.setTypeface(type);
            viewHolder.name.setText(" " + students.get(position).getName());
        } else {
            viewHolder.name.setText("");
        }


        if (students.get(position).getMobileNo() != null) {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");
            viewHolder.mobileNo.setTypeface(type);
            viewHolder.mobileNo.setText(" " + students.get(position).getMobileNo());
        } else {
            viewHolder.mobileNo.setText("");
        }

        if (students.get(position).getDiscipline() != null) {
            // Discipline alone uses the regular weight; the other fields use the medium one.
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoRegular.ttf");
            viewHolder.discipline.setTypeface(type);
            viewHolder.discipline.setText(" " + students.get(position).getDiscipline());
        } else {
            viewHolder.discipline.setText("");
        }


        if (students.get(position).getEmailId() != null) {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");
            viewHolder.emailId.setTypeface(type);
            viewHolder.emailId.setText(" " + students.get(position).getEmailId());
        } else {
            viewHolder.emailId.setText("");
        }
        if (students.get(position).getDegree() != null) {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");
            viewHolder.degree.setTypeface(type);
            viewHolder.degree.setText(" " + students.get(position).getDegree());
        } else {
            viewHolder.degree.setText("");
        }

        if (students.get(position).getGraduatingBatch() != null) {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");
            viewHolder.graduatingBatch.setTypeface(type);
            viewHolder.graduatingBatch.setText(" " + students.get(position).getGraduatingBatch());
        } else {
            viewHolder.graduatingBatch.setText("");
        }


        return convertView;

    }
}//Adapter
