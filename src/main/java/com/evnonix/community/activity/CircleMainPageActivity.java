/*
 * Hosts a CircleMainPageFragment under the tag "circle" and wires the screen's buttons to it. The
 * send button opens SubmitNewsActivity with request code 0 when logged in, and otherwise toasts a
 * remote-config message. A successful result comes back through onActivityResult, which toasts and
 * refreshes the list. The title bar either refreshes the list or scrolls it to the top. The other
 * buttons close the screen or open UserMainPageActivity. The fragment field is shared by all these
 * handlers.
 */
package com.evnonix.community.activity;

import com.evnonix.newpage.community.activity.SubmitNewsActivity;
import com.evnonix.newpage.community.activity.UserMainPageActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.community.fragment.CircleMainPageFragment;
import com.evnonix.utils.LoginUtils;
import com.evnonix.utils.RemoteConfig;

public class CircleMainPageActivity extends BaseActivity {
    CircleMainPageFragment fragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one the send-news button uses. Other codes and cancelled results
        // only reach the superclass.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            toast("发布成功", Toast.LENGTH_SHORT);
            if (fragment != null) {
                fragment.refreashList();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_main);

        // If this throws, for example when there is no action bar, the trace is printed and
        // creation continues.
        try {
            getSupportActionBar().hide();
            setTitle("\t\t" + getString(R.string.tt_circle));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On a fresh start the fragment is added. After recreation it is looked up by tag, so the
        // field points at the instance the fragment manager restored, with a new instance as the
        // fallback.
        if (savedInstanceState == null) {
            fragment = CircleMainPageFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "circle").commitAllowingStateLoss();
        } else {
            fragment = (CircleMainPageFragment) getSupportFragmentManager().findFragmentByTag("circle");
            if (fragment == null) {
                fragment = CircleMainPageFragment.newInstance();
            }
            // replace puts whichever instance was found or created into the container, so one
            // fragment under the tag stays shown.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "circle").commitAllowingStateLoss();
        }

        findViewById(R.id.send_news).setOnClickListener(v -> {
            if (LoginUtils.isLoggedIn()) {
                startActivityForResult(new Intent(CircleMainPageActivity.this, SubmitNewsActivity.class), 0);
            } else {
                toast(RemoteConfig.getInstance().get("limit_sns_send_news_content"), Toast.LENGTH_SHORT);
            }
        });

        findViewById(R.id.back_icon).setOnClickListener(v -> finish());

        // tapping the title refreshes when already at the top, otherwise scrolls up
        findViewById(R.id.title_layout).setOnClickListener(v -> {
            // Guards against taps arriving while no fragment is set.
            if (fragment != null) {
                if (fragment.getIsTop()) {
                    fragment.refreashList();
                } else {
                    fragment.goToTop();
                }
            }
        });

        findViewById(R.id.circle_linear).setOnClickListener(v -> startActivity(new Intent(this, UserMainPageActivity.class)));
    }
}
