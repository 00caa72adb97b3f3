package com.evnonix.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evnonix.AppTestCase;
import com.evnonix.R;
import com.evnonix.community.activity.NewsDetailActivity;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.stub.server.CommunityArea;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The older news detail: the post, its comments, reply and favour. */
public class OldNewsDetailTest extends AppTestCase {

    @Test
    public void detailShowsPostAndTakesReplyAndFavour() {
        NewAccount me = loginAs("13800000001");
        CommunityArea community = server.area(CommunityArea.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("newsId", 3L);
        NewsDetailActivity detail = launch(NewsDetailActivity.class, intent);
        View root = detail.getWindow().getDecorView();
        waitFor(() -> viewWithText(root, "我要一个座位") != null);
        System.out.println(texts(root));
        assertNotNull(viewWithText(root, "明早7点从回龙观去国贸，可带两人"));

        detail.findViewById(R.id.reply_btn).performClick();
        ((EditText) detail.findViewById(R.id.text_input)).setText("算我一个");
        detail.findViewById(R.id.send).performClick();
        waitFor(() -> viewWithText(root, "算我一个") != null);
        assertEquals(2, community.comments(3).size());

        detail.findViewById(R.id.favour_layout).performClick();
        waitFor(() -> community.news(3).getAsJsonArray("favours").size() == 1);
        assertEquals(me.user.id, community.news(3).getAsJsonArray("favours").get(0).getAsLong());
        System.out.println(texts(root));
    }
}
