package com.evnonix.community.fragment;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.DateUtils;
import com.evnonix.view.RoundUserHeadView;

import java.util.List;

/**
 * Rows for new messages. Type 1 shows the sender and text, type 2 a "sender回复receiver" header, and
 * type 3 a favour icon in place of the text.
 */
class NewMessagesFragment$MessageAdapter extends BaseAdapter {
    final NewMessagesFragment fragment;
    List<CommunityService.Message> messageList;

    NewMessagesFragment$MessageAdapter(NewMessagesFragment fragment, List<CommunityService.Message> messageList) {
        super();
        this.fragment = fragment;
        this.messageList = messageList;
    }

    final void onHeadClick(long userId, String name, View view) {
        this.fragment.goToUserMainPage(userId, name);
    }

    public void add(List<CommunityService.Message> list) {
        this.messageList.addAll(list);
        // Notifies the list so the appended rows appear without a new adapter.
        this.notifyDataSetChanged();
    }

    public int getCount() {
        int count = this.messageList == null ? 0 : this.messageList.size();
        return count;
    }

    public CommunityService.Message getItem(int position) {
        return this.messageList.get(position);
    }

    public long getItemId(int position) {
        // Returns the news id rather than a message id, and the fragment's onListItemClick opens
        // that news.
        return this.messageList.get(position).news_id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        NewMessagesFragment$ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_new_sns_message, parent, false);
            holder = new NewMessagesFragment$ViewHolder();
            convertView.setTag(holder);
            holder.head = (RoundUserHeadView) convertView.findViewById(R.id.head);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
            holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
            holder.news_img = (ImageView) convertView.findViewById(R.id.news_img);
            holder.target_content = (TextView) convertView.findViewById(R.id.target_content);
            holder.favour_icon = (ImageView) convertView.findViewById(R.id.favour_icon);
        }
        else {
            holder = (NewMessagesFragment$ViewHolder) convertView.getTag();
        }

        CommunityService.Message message = this.messageList.get(position);
        holder.head.updateWithPerson(message.from_user);
        holder.head.setTextSize(16f);
        // These are captured as locals so the listener keeps this row's sender after the view is
        // recycled.
        long userId = message.from_user.id;
        String userName = message.from_user.name;
        holder.head.setOnClickListener(view -> onHeadClick(userId, userName, view));
        // Each branch sets the visibility of both favour_icon and content_text, because a recycled
        // row may come from another type.
        switch(message.type) {
            case 1:
                holder.name.setText(message.from_user.name);
                holder.content_text.setText(message.content);
                holder.favour_icon.setVisibility(8);
                holder.content_text.setVisibility(0);
                break;
            case 2:
                // For example, with sender "abc" the text is "abc回复xyz", and span 3 to 5 grays the
                // two characters of 回复. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                if(message.to_user.id != this.fragment.userController.getUser().id) {
                    SpannableString text = new SpannableString(message.from_user.name + "回复" + message.to_user.name);
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), message.from_user.name.length(), message.from_user.name.length() + 2, 33);
                    holder.name.setText(text);
                    holder.content_text.setText(message.content);
                    holder.favour_icon.setVisibility(8);
                    holder.content_text.setVisibility(0);
                }
                else {
                    // replies to the current user are shown as "me"
                    message.to_user.name = "我";
                    // The new name is stored on the message object itself, so later binds of this
                    // row show it too. The id check still routes them here.
                    SpannableString text = new SpannableString(message.from_user.name + "回复" + message.to_user.name);
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), message.from_user.name.length(), message.from_user.name.length() + 2, 33);
                    holder.name.setText(text);
                    holder.content_text.setText(message.content);
                    holder.favour_icon.setVisibility(8);
                    holder.content_text.setVisibility(0);
                }
                break;
            case 3:
                holder.name.setText(message.from_user.name);
                holder.favour_icon.setVisibility(0);
                holder.content_text.setVisibility(8);
                break;
            default:
                break;
        }

        holder.comment_time.setText(DateUtils.formatRelativeTime(message.time));
        // With no target image the news text is shown instead. Both views are toggled together so
        // a recycled row never shows both.
        if(StringUtils.isEmpty(message.target_image)) {
            holder.news_img.setVisibility(8);
            holder.target_content.setVisibility(0);
            holder.target_content.setText(message.target_content);
        }
        else {
            holder.news_img.setVisibility(0);
            holder.target_content.setVisibility(8);
            // Loads a 300 by 300 thumbnail. Picasso cancels an earlier pending load into the same
            // ImageView, so a recycled row does not receive a stale image.
            Picasso picasso = Picasso.with(this.fragment.getActivity());
            String targetImage = message.target_image;
            picasso.load(ImageUrlUtils.getThumbnailUrl(targetImage, 300, 300)).into(holder.news_img);
        }

        return convertView;
    }
}
