package com.evnonix.community.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.evnonix.community.CompanyFeedActionHandler;
import com.evnonix.community.Constant;
import com.evnonix.company.account.SnsAccount;
import com.evnonix.company.account.SnsAccountManager;
import com.evnonix.company.activity.OpenCompanyCircleActivity;
import com.evnonix.newpage.community.activity.HomeFeedListActivity;

/**
 * Feed list of the company circle (forum type 2). It is the circle feed list with the company
 * rules: CompanyFeedActionHandler replaces the common action handler, so viewing images,
 * commenting, favouring and opening user pages need the company circle opened, and
 * alertOpenMessage tells the user so and offers to open it.
 */
public class CompanyHomeFeedListActivity extends HomeFeedListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is the circle the account joined, when it has one.
        SnsAccount account = SnsAccountManager.getInstance().getSnsAccount();
        if (account != null && account.group != null && account.group.title != null) {
            setTitle(account.group.title);
        } else {
            setTitle("公司圈");
        }
        // The company handler takes the place of the common one that super.onCreate made.
        mFeedActionHandler.destroy();
        mFeedActionHandler = new CompanyFeedActionHandler(this, getFromType());
    }

    @Override
    public int getFromType() {
        return Constant.FORUM_TYPE_COMPANY;
    }

    /**
     * Shows why the action was refused; the confirm button opens the company circle.
     */
    public void alertOpenMessage(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("去开通", (dialog, which) -> {
                    dialog.dismiss();
                    startActivity(new Intent(this, OpenCompanyCircleActivity.class));
                })
                .create().show();
    }
}
