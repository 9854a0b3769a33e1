/*
 * Supplies a list widget with one row per string in the given list, each row inflated from age_row
 * and showing the string in a bold typeface loaded from an asset. Rows are recycled through a
 * holder stored as the view's tag. Inflation, view lookup and font loading therefore happen only
 * when no recycled view is passed in.
 */
package com.zenrozo.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrozo.clarityapp.R;

import java.util.ArrayList;

public class AgeAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<String> age_list;
    private Context context;

    public AgeAdapter(Context context, ArrayList<String> age_list) {
        this.context = context;
        this.age_list = age_list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count follows the list's size at call time, because the constructor keeps a
        // reference to the caller's list.
        return age_list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.age_row, parent, false);
            holder = new ViewHolder();


            holder.age = (TextView) convertView.findViewById(R.id.text_age_value);
            holder.ageParent = (RelativeLayout) convertView.findViewById(R.id.parent_age);


            convertView.setTag(holder);

            // The typeface is created once per newly inflated row and stays on its TextView, so a
            // recycled row keeps it without reloading the asset.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "Lato_Reg.ttf");
            holder.age.setTypeface(tf, Typeface.BOLD);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.age.setText(age_list.get(position));

        return convertView;
    }

    class ViewHolder {


        TextView age;

        RelativeLayout ageParent;
    }

}
