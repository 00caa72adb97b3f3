package com.evnonix.community.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.community.activity.NewsDetailActivity;
import com.evnonix.service.CommunityService;
import com.evnonix.view.RoundUserHeadView;

import java.util.List;

/**
 * Lists the circle page's top news items. A tap on the avatar opens the author's page, and a tap
 * on the row body opens the news detail.
 */
class CircleMainPageFragment$TopAdapter extends BaseAdapter {
    final CircleMainPageFragment fragment;
    List<CommunityService.TopNews> messageList;

    CircleMainPageFragment$TopAdapter(CircleMainPageFragment fragment, List<CommunityService.TopNews> messageList) {
        super();
        this.fragment = fragment;
        this.messageList = messageList;
    }

    final void onHeadClick(long userId, String name, View view) {
        this.fragment.goToUserMainPage(userId, name);
    }

    final void onNewsClick(CommunityService.TopNews news, View view) {
        Intent intent = new Intent(this.fragment.getActivity(), NewsDetailActivity.class);
        intent.putExtra("newsId", news.id);
        this.fragment.startActivity(intent);
    }

    /**
     * Appends to the list given to the constructor, so that list must accept additions.
     */
    public void add(List<CommunityService.TopNews> list) {
        this.messageList.addAll(list);
    }

    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        int count = this.messageList == null ? 0 : this.messageList.size();
        return count;
    }

    public CommunityService.TopNews getItem(int position) {
        return this.messageList.get(position);
    }

    public long getItemId(int position) {
        return this.messageList.get(position).id;
    }

    /**
     * Rows are recycled, so the view and its holder may be reused. Every field and listener below
     * is therefore set again on each bind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        CircleMainPageFragment$TopHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list_item_top_news, parent, false);
            holder = new CircleMainPageFragment$TopHolder();
            convertView.setTag(holder);
            holder.head = (RoundUserHeadView) convertView.findViewById(R.id.head_icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
            holder.topLinear = (LinearLayout) convertView.findViewById(R.id.sns_top_linear);
            holder.hasImages = (ImageView) convertView.findViewById(R.id.has_imgs);
        }
        else {
            holder = (CircleMainPageFragment$TopHolder) convertView.getTag();
        }

        CommunityService.TopNews news = this.messageList.get(position);
        holder.head.updateWithPerson(news.user, true);
        // These are copied into locals so the listener keeps this row's author after the view is
        // reused for another item.
        long userId = news.user.id;
        String userName = news.user.name;
        holder.head.setOnClickListener(view -> onHeadClick(userId, userName, view));
        holder.name.setText(news.user.name);
        holder.content_text.setText(news.content);
        holder.topLinear.setOnClickListener(view -> onNewsClick(news, view));
        // 0 is VISIBLE and 8 is GONE, so the icon takes no space when the news has no images.
        if(news.has_image) {
            holder.hasImages.setVisibility(0);
        }
        else {
            holder.hasImages.setVisibility(8);
        }

        convertView.requestLayout();
        return convertView;
    }
}
