/*
 * Lists language names and shows a check mark on the row whose name equals the language stored in
 * Prefrncemanager. Tapping a row either selects it, storing its name and index, or deselects it,
 * storing "US" and index 0. Selection state lives only in Prefrncemanager, and each bind reads it
 * back.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity.Language_Activity;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils.Prefrncemanager;

public class Language_Adapter extends RecyclerView.Adapter<Language_Adapter.ViewHolder> {

    LayoutInflater inflater;
    Language_Activity activity;
    /**
     * Each entry is both the displayed text and the exact value stored, so the stored string must
     * match an entry for a check mark to appear.
     */
    String[] language;

    public Language_Adapter(Language_Activity activity, String[] language) {
        this.activity = activity;
        this.language = language;
        inflater =LayoutInflater.from(this.activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =inflater.inflate(R.layout.language_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.lang_name.setText(language[position]);
        // equals is called on the stored value, so the comparison is exact and case-sensitive
        // against the row's text.
        if (Prefrncemanager.GetLanguage().equals(language[position]) ){

            holder.lang_check.setVisibility(View.VISIBLE);
        }
        else {
            holder.lang_check.setVisibility(View.GONE);
        }

        holder.language_selet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The current check visibility decides whether the tap selects or deselects this
                // row.
                if (holder.lang_check.getVisibility()==View.GONE){

                    holder.lang_check.setVisibility(View.VISIBLE);
                    Prefrncemanager.PutLanguage(language[position]);
                    // Both the string and its index are stored; for example, tapping row 2 stores
                    // language[2] and 2.
                    Prefrncemanager.PutPosition(position);
                    // Rebinding every row makes the previously checked row compare against the new
                    // value and hide its mark.
                    notifyDataSetChanged();
                }
                else {

                    holder.lang_check.setVisibility(View.GONE);
                    // Deselecting stores "US" and index 0 but does not rebind, so only this row's
                    // view changes.
                    Prefrncemanager.PutLanguage("US");
                    Prefrncemanager.PutPosition(0);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return language.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView lang_name;
        final ImageView lang_check;
        LinearLayout language_selet;

        public ViewHolder(View itemView) {
            super(itemView);

            lang_name=itemView.findViewById(R.id.lang_name);
            lang_check=itemView.findViewById(R.id.lang_check);
            language_selet=itemView.findViewById(R.id.language_selet);

        }
    }
}
