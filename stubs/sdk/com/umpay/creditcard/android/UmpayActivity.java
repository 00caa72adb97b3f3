// Stand-in for the UMPay credit-card SDK's payment screen. There is no UMPay: the screen closes
// at once as cancelled by the user (RESULT_CANCELED, no result data), so no payment is made.
// It must be declared in the manifest like the real one.
package com.umpay.creditcard.android;

import android.app.Activity;
import android.os.Bundle;

public class UmpayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
