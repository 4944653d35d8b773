/*
 * Shows a list of promoted apps in a RecyclerView. Each row loads its app icon with Glide, and
 * tapping the row opens the store details page for that app's package name through an ACTION_VIEW
 * intent. The adapter reads the list it was given as is, and the row count follows that list's
 * size.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity.MainActivity;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Model.AdsData;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;

import java.util.ArrayList;

/*<p>RecyclerView Adapter for the promoted app list.</p>**/
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder>{

    /**
     * Created once from the activity in the constructor and reused for every row inflation.
     */
    LayoutInflater inflater;
    MainActivity activity;
    ArrayList<AdsData> data;


    public AppListAdapter(MainActivity activity, ArrayList<AdsData> data) {
        this.activity = activity;
        this.data = data;

        //Layout Inflater
        inflater =LayoutInflater.from(this.activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row use the parent's layout params
        // while RecyclerView attaches the row itself.
        View view =inflater.inflate(R.layout.list_item_apps,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // The icon is decoded at 200x200, and DiskCacheStrategy.ALL keeps both the source and the
        // resized image on disk, so rows that are scrolled back into view reload from the cache.
        Glide.with(activity).load(data.get(position).getAppicon()).override(200,200).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivAppicon);


        holder.lout_Ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built from the row's package name; for example, package
                // "com.example.app" gives ".../details?id=com.example.app".
                String appMarketURL = "https://play.google.com/store/apps/details?id="+data.get(position).getPackagename();

                // An ACTION_VIEW intent with an https URL lets the system choose the handler, such
                // as a store app or a browser.
                Intent urlIntent = new Intent(Intent.ACTION_VIEW);
                urlIntent.setData(Uri.parse(appMarketURL));
                activity.startActivity(urlIntent);
            }
        });


    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvappname;
        ImageView ivAppicon;
        RelativeLayout lout_Ads;

        public ViewHolder(View itemView) {
            super(itemView);

            // Only the icon and the clickable container are looked up; tvappname is never assigned
            // here.
            ivAppicon=itemView.findViewById(R.id.ivAppicon);
            lout_Ads=itemView.findViewById(R.id.lout_Ads);
        }
    }
}
