/*
 * Hosts a TipPaperWorkFragment and routes picked-photo results to it, and reports an analytics
 * event when the screen was opened from a push. onCreate creates or recovers the fragment,
 * onActivityResult passes a returned URI to the fragment's first or second photo slot depending on
 * the request code, and onResume sends the report once and then clears the trigger.
 */
package com.evnonix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evnonix.app.AppContainer;
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.TipPaperWorkFragment;

import java.util.HashMap;
import java.util.Map;

public class PaperWorkActivity extends BaseActivity {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 fills the first argument of showPhotos and request code 1 the second,
        // leaving the other null; cancelled results or results without a URI are ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            fragment.showPhotos(data.getData(), null);
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            fragment.showPhotos(null, data.getData());
        }
    }

    /**
     * Must point at the fragment actually attached, since onActivityResult calls it directly.
     */
    TipPaperWorkFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);

        // On recreation the fragment manager has already restored the fragment, so it is looked up
        // instead of added again, which would stack a second copy.
        if (savedInstanceState == null) {
            setTitle("返回");

            fragment = new TipPaperWorkFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            fragment = (TipPaperWorkFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().hasExtra("openFrom")) {
            String openFrom = getIntent().getStringExtra("openFrom");
            // Only the values "1" and "2" are reported; pushId falls back to 0 when the extra is
            // missing.
            if (openFrom != null && (openFrom.equals("1") || openFrom.equals("2"))) {
                long pushId = getIntent().getLongExtra("pushId", 0L);
                Map param = new HashMap<>();
                param.put("source", openFrom);
                AppContainer.getInstance().getAnalyseController().pushReport(pushId, "open_source", param);
            }
            // Removing the extra from the held intent makes the report fire on the first resume
            // only, not on every return to this screen.
            getIntent().removeExtra("openFrom");
        }
    }
}
