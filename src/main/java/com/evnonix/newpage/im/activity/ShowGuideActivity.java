/*
 * Shows a guide layout as a screen with no action bar and no opening animation; a tap anywhere on
 * its root layout closes it through killSelf.
 */
package com.evnonix.newpage.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;

public class ShowGuideActivity extends BaseActivity{

    public static void launch(Activity activity){
        Intent intent = new Intent(activity, ShowGuideActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(null);
        // Passing zero for both animation resources turns off the enter and exit transitions for
        // this start.
        overridePendingTransition(0, 0);
        setContentView(R.layout.showguide);
        LinearLayout layout=(LinearLayout)findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
    }
}
