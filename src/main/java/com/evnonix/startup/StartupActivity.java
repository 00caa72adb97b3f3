/*
 * Shows a startup image passed in the launching intent's extras, then moves on to the splash or
 * home screen after a delay. onCreate starts the key and settings loads, then dealStartup decodes
 * the image file at a reduced sample size, sets up the optional click-through link and schedules
 * the transfer on scheduleTimer. The link click, transferActivity and onDestroy all cancel that
 * one timer, so whichever path leaves the screen first stops the pending transfer.
 */
package com.evnonix.startup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.FloatMath;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.app.BaseInfo;
import com.evnonix.SplashActivity;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.keys.AkKeyManager;
import com.evnonix.newpage.welcome.WebViewActivity;
import com.evnonix.activity.HomeActivity;
import com.evnonix.service.StartupService.StartupResult;
import com.evnonix.user.UserConfigManager;
import com.evnonix.utils.LoginUtils;
import com.evnonix.utils.StringUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class StartupActivity extends TTBaseActivity {

    private ImageView adPlaceHolderImg;
    /**
     * Created in onCreate before dealStartup runs, because dealStartup schedules on it straight
     * away.
     */
    private Timer scheduleTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_placeholder);
        adPlaceHolderImg = get(this, R.id.ad_placeholder_img);
        scheduleTimer = new Timer();
        // the start asks for the global switches and the user's settings before any screen reads them
        AkKeyManager.getInstance();
        UserConfigManager.getInstance().loadSettingsFromNet();
        dealStartup();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here drops a transfer that is still pending, so it cannot start the next
        // screen after this one is gone.
        scheduleTimer.cancel();
        super.onDestroy();
    }

    private void dealStartup() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            // Without extras there is no image path or timing, so the screen hands off to killSelf
            // and schedules nothing.
            killSelf();
            return;
        }
        String startupImg = bundle.getString("startupImg");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Read only the image bounds
        BitmapFactory.decodeFile(startupImg, opts);
        int a = opts.outWidth;
        int b = opts.outHeight;
        // Each side of the target area is capped at 1000 pixels, even on larger displays.
        int reqWidth = Math.min(1000, BaseInfo.width);
        int reqHeight = Math.min(1000, BaseInfo.height);
        // 调整图片大小
        // Decode bitmap with inSampleSize set
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        // Example: a 2000x3000 image with a 1000x1000 target gives 6,000,000 / 1,000,000 = 6,
        // whose square root 2.449 rounds up to a sample size of 3 before the rounding below.
        int count = reqWidth * reqHeight;
        if (count != -1) {
            // Scale so that the decoded pixel count fits the requested area
            opts.inSampleSize = (int) FloatMath.ceil(FloatMath.sqrt((float) (a * b) / (float) count));
        }
        // Round up to a power of 2, or to a multiple of 8 above 8
        if (opts.inSampleSize <= 8) {
            // Example: n = 3 becomes 2, the shifted ORs fill every lower bit to give 3, and adding
            // 1 yields 4; an exact power of two such as 4 stays 4.
            int n = opts.inSampleSize;
            if (n <= 0 || n > 1073741824) throw new IllegalArgumentException("n is invalid: " + n);
            n--;
            n |= n >> 16;
            n |= n >> 8;
            n |= n >> 4;
            n |= n >> 2;
            n |= n >> 1;
            opts.inSampleSize = n + 1;
        } else {
            // Example: a computed size of 11 becomes (18 / 8) * 8 = 16.
            opts.inSampleSize = (((opts.inSampleSize + 7) / 8) * 8);
        }
        // 创建缩放比例后的图片 内容
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(startupImg, opts);
            adPlaceHolderImg.setImageBitmap(bitmap);
        } catch (Exception e) {
            // If decoding throws, Picasso loads the same file resized to the target size instead,
            // so the screen still shows the image.
            Picasso.with(this).load(Uri.fromFile(new File(startupImg))).resize(reqWidth, reqHeight).into(adPlaceHolderImg);
            String log = this.getLocalClassName() + ":" + e.getMessage();
            try {
                // A failure while logging is swallowed so it cannot end the startup flow.
                Crashlytics.log(log);
            } catch (Exception e1) {
            }
        }
        int showTime;
        String link;
        StartupResult result = (StartupResult) bundle.getSerializable("startupInfo");
        if (result != null) {
            showTime = result.showTime;
            link = result.link;
        } else {
            // 默认显示2s
            showTime = 2;
            // 默认点击页面为空
            link = "";
        }
        handleImageLink(link);
        // The task runs on the Timer's own thread after showTime seconds, turned into milliseconds
        // here.
        scheduleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                transferActivity();
            }
        }, showTime * 1000);
    }

    private void handleImageLink(final String link) {
        // An empty link clears any earlier listener, so taps on the image do nothing.
        if (StringUtils.isEmpty(link))
            adPlaceHolderImg.setOnClickListener(null);
        else {
            adPlaceHolderImg.setOnClickListener(v -> {
                // Cancelling first keeps the timed transfer from opening a second screen after the
                // web page opens.
                scheduleTimer.cancel();
                Intent i = new Intent(this, WebViewActivity.class);
                i.putExtra("url", link);
                startActivity(i);
                finish();
            });
        }
    }

    private void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        // Finishing removes the startup screen from the back stack.
        finish();
    }

    final void transferActivity() {
        scheduleTimer.cancel();
        // LoginUtils.needSplash() chooses between the splash screen and the home screen.
        startActivity(LoginUtils.needSplash() ? SplashActivity.class : HomeActivity.class);
    }
}
