/*
 * Shows a publish or call-car failure message taken from the "message" extra, with a title chosen
 * by the "role" extra. When it was opened with "from" set to "login", finishing it also opens
 * HomeActivity.
 */
package com.evnonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;

public class PublishFailedActivity extends TTBaseActivity {

    @Override
    public void finish() {
        super.finish();
        if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("login")) {
            Intent intent = new Intent(PublishFailedActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish_failed);

        String role = getIntent().getStringExtra("role");
        String message = getIntent().getStringExtra("message");

        // Roles other than driver and passenger build no title.
        switch (role) {
            case "driver":

                buildTitle(1, R.id.publish_failed_include, "发布失败", null);
                break;
            case "passenger":

                buildTitle(1, R.id.publish_failed_include, "叫车失败", null);
                break;
        }

        TextView tv = get(this, R.id.publish_failed_message);
        tv.setText(message);



    }
}
