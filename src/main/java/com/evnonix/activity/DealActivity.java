/*
 * Shows three agreement entries, and tapping one opens InsuranceActivity with a "type" extra of
 * "1", "2" or "3" that tells it which one to display.
 */
package com.evnonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnonix.BaseActivity;
import com.evnonix.R;

public class DealActivity extends BaseActivity implements View.OnClickListener{

    TextView settingRating;
    TextView settingTtyc;
    TextView settingInsurance;
    
    private void initViews() {
        settingRating = (TextView) findViewById(R.id.setting_rating);
        settingTtyc = (TextView) findViewById(R.id.setting_ttyc_protocol);
        settingInsurance = (TextView) findViewById(R.id.setting_about_insurance);
    }

    
    /**
     * Must run after initViews, because it registers this activity as the click handler on the
     * views found there.
     */
    private void setListener(){
        settingRating.setOnClickListener(this);
        settingTtyc.setOnClickListener(this); 
        settingInsurance.setOnClickListener(this);
    }
    /**
     * Each view id maps to one type string; clicks on any other id do nothing.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.setting_rating:
            Intent i = new Intent(this,InsuranceActivity.class);
            i.putExtra("type", "1");
            startActivity(i);
            break;
        
        case R.id.setting_ttyc_protocol:
            Intent intent = new Intent(this,InsuranceActivity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
            break;
            
        case R.id.setting_about_insurance:
            Intent intents = new Intent(this,InsuranceActivity.class);
            intents.putExtra("type", "3");
            startActivity(intents);
            break;
            
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal);
        setTitle("\t\t协议");
        initViews();
        setListener();
    }

}
