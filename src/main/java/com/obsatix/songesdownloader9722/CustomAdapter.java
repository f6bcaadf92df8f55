/*
 * Wraps SimpleAdapter, which turns each HashMap in the list into one row by copying the value
 * under each from key into the view with the matching to id.
 */
package com.obsatix.songesdownloader9722;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Custom Adapter
 */
public class CustomAdapter extends SimpleAdapter
{
    Context context;
    ArrayList<HashMap<String, String>> arrayList;
    LayoutInflater inflater;
    public CustomAdapter(Context context, ArrayList<HashMap<String, String>> arrayList,
                         int resource, String[] from, int[] to)
    {
        super(context, arrayList, resource, from, to);
        this.context=context;
        this.arrayList=arrayList;
    }

    //覆写视图方法
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Row creation and any reuse of convertView are left entirely to SimpleAdapter.
        return super.getView(position, convertView, parent);
    }

}
