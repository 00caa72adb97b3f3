/*
 * Supplies one text view per passenger comment effect to the auto-fit layout. Each row shows the
 * effect's style string, and recycled views keep their holder in the view tag so the lookup runs
 * once.
 */
package com.evnonix.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.view.widget.autoFitLayout.CustomAdapter;
import com.evnonix.service.CommentService;

import java.util.ArrayList;
import java.util.List;

public class ImpressionAdapter extends CustomAdapter {

    /**
     * Replaced by the constructor argument, which may be null.
     */
    List<CommentService.PassengerCommentEffect> effects = new ArrayList<CommentService.PassengerCommentEffect>();

    Context context;

    public ImpressionAdapter(List<CommentService.PassengerCommentEffect> effects, Context context) {
        this.effects = effects;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested and getItem and getView are never
        // reached.
        return effects == null ? 0 : effects.size();
    }

    @Override
    public Object getItem(int position) {
        return effects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        Holder holder = null;
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so layout params come from the
            // parent while the adapter's container adds the view.
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_impression_list, viewGroup, false);
            holder = new Holder();
            convertView.setTag(holder);
            holder.name = (TextView) convertView.findViewById(R.id.comment_item_text);
        } else {
            holder = (Holder) convertView.getTag();
        }


        holder.name.setText(effects.get(position).style);

        return convertView;
    }

    static class Holder {
        TextView name;
    }
}
