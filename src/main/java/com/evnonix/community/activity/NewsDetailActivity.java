package com.evnonix.community.activity;

import android.os.Bundle;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.community.Constant;
import com.evnonix.community.fragment.NewsDetailFragment;

/**
 * Shows one news post of the circle: hosts NewsDetailFragment. Callers pass "newsId" (long),
 * optionally "forum_type" (defaults to the normal circle) and "isComment", which makes the
 * fragment open the reply box once the post has loaded.
 */
public class NewsDetailActivity extends BaseActivity {

    private NewsDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // After a restore the fragment manager brings back the earlier fragment.
        if (savedInstanceState == null) {
            setTitle("\t\t" + "动态详情");
            long newsId = getIntent().getLongExtra("newsId", 0L);
            int forumType = getIntent().getIntExtra("forum_type", Constant.FORUM_TYPE_NORMAL);
            fragment = NewsDetailFragment.newInstance(newsId, forumType);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        }
    }
}
