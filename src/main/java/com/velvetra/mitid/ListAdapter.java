/*
 * Binds the company list shown by HomeActivity to row views, drawing a status icon and each
 * company's name, website and job location. The adapter keeps the caller's ArrayList itself, so
 * changes the caller makes appear after notifyDataSetChanged. Rows are recycled through a
 * ViewHolder stored as each view's tag, which saves repeating the view lookups.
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

public class ListAdapter extends BaseAdapter {

    Context context;
    /**
     * The same list object the activity passes in. Size and items are read from it live on every
     * call.
     */
    ArrayList<companyDetailsPojo> companies;

    public ListAdapter(Context context, ArrayList<companyDetailsPojo> companies)
    {
        this.context = context;
        this.companies=companies;
    }

    @Override
    public int getCount()
    {
        return companies.size(); //total number of elements in the list
    }

    @Override
    public Object getItem(int i)
    {
        return companies.get(i); //single item in the list
    }

    @Override
    public long getItemId(int i)
    {
        // indexOf returns the index of the first element equal to item i. For distinct items that
        // is i itself.
        return companies.indexOf(getItem(i));
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated and its four views are looked up once. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.notifications_row_item, null);
            holder = new ViewHolder();
            holder.statusImg=(ImageView)convertView.findViewById(R.id.imageForRead);
            holder.companyName = (TextView) convertView.findViewById(R.id.notifications_Vacancy);
            holder.website = (TextView)convertView.findViewById(R.id.notifications_Location);
            holder.jobLocation = (TextView)convertView.findViewById(R.id.notifications_Date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Status F, the cancelled marker, shows the cancel icon. Any other value shows the checked
        // icon, and both branches set the image, so a recycled row never keeps its old icon.
        if(companies.get(position).getStatus().equals("F")){
            holder.statusImg.setImageResource(R.drawable.cancel);
        }else{
            holder.statusImg.setImageResource(R.drawable.checked);
        }
        // A null name clears the text a recycled row last showed.
        if(companies.get(position).getCompanyName()!=null){
            // The typeface is loaded from assets each time a row with a non-null name is bound.
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoMedium.ttf");
            holder.companyName.setTypeface(type);
            holder.companyName.setText(companies.get(position).getCompanyName());
        } else {
            holder.companyName.setText("");
        }
        if(companies.get(position).getWebsite()!=null){
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoItalic.ttf");
            holder.website.setTypeface(type);
            holder.website.setText(companies.get(position).getWebsite());
        } else {
            holder.website.setText("");
        }
        if(companies.get(position).getJobLocation()!=null){
            Typeface type = Typeface.createFromAsset(context.getAssets(), "RobotoRegular.ttf");
            holder.jobLocation.setTypeface(type);
            holder.jobLocation.setText(companies.get(position).getJobLocation());
        } else {
            holder.jobLocation.setText("");
        }

        return convertView;
    }

    public static class ViewHolder {
        ImageView statusImg;
        TextView companyName, website, jobLocation;
    }
}
