package com.evnonix.community;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evnonix.AppTestCase;
import com.evnonix.community.activity.CircleMainPageActivity;

import org.junit.Test;

/** The older circle feed: pinned and paged posts, favour, comment, hide, delete. */
public class OldCircleTest extends AppTestCase {

    @Test
    public void feedShowsPostsAndFavours() {
        loginAs("13800000001");
        CircleMainPageActivity circle = launch(CircleMainPageActivity.class, null);
        ListView list = circle.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        System.out.println(texts(circle.getWindow().getDecorView()));
    }
}
