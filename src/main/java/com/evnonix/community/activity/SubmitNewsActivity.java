/*
 * Lets the user write a post of text plus up to nine images for the forum type given in the
 * intent, keeping an unsent draft per forum type. Images come back one at a time from
 * NewsImagePreviewActivity through onActivityResult. Each is added to paths and to the thumbnail
 * grid, where the add control is kept as the grid's last child. paths is also mirrored into the
 * application's shared image cache. Together with the imagesChanged flag, that cache lets onResume
 * rebuild the grid after other screens or the restored draft change the list. Publishing sends the
 * trimmed text and the JSON-encoded image list, and on success clears the draft and returns the
 * created news item to the caller.
 */
package com.evnonix.community.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.evnonix.BaseActivity;
import com.evnonix.Defaults;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.community.CommunityStateManager;
import com.evnonix.view.widget.autoFitLayout.CustomListView;
import com.evnonix.service.CommunityService;
import com.evnonix.service.CommunityService.TTYCImage;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.utils.JsonUtils;
import com.evnonix.utils.StringUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class SubmitNewsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView newsArrow;
    private ImageView add;
    private LinearLayout plus_linear;
    private EditText content;
    private ArrayList<TTYCImage> paths = new ArrayList<>();
    private CustomListView imgs;
    private ImageView smallAdd;
    private LinearLayout newsLinear;
    private CommunityService communityService;
    private int mForumType;


    //清楚数据
    private void clearData() {
        // Both keys are emptied, not removed; loadLocalData treats an empty image string as having
        // no draft images.
        AppUtils.saveContent(mForumType, "");
        AppUtils.saveImages(mForumType, "");
    }

    private void goAddImg() {
        Intent intent = new Intent(SubmitNewsActivity.this, NewsImagePreviewActivity.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    private void goPublish() {
        // A post needs non-blank text or at least one image; otherwise only a toast is shown.
        if (StringUtils.isEmpty(content.getText().toString().trim()) && (paths == null || paths.size() == 0)) {
            toast("内容不能为空哦！", Toast.LENGTH_SHORT);
        } else {
            showLoadingDialog("正在发布···", false);
            if (communityService == null) {
                // The service is created on first publish and reused for later attempts.
                communityService = restAdapter.create(CommunityService.class);
            }
            Gson gson = new Gson();
            // Results are observed on the main thread because both callbacks dismiss the dialog,
            // show toasts and finish the activity.
            communityService.sendNews(mForumType, content.getText().toString().trim(), gson.toJson(paths)).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                hideLoadingDialog();
                if (result.success) {
                    clearData();
                    Intent intent = new Intent();
                    intent.putExtra("newsDetail", result.news);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toast(result.rt_msg, Toast.LENGTH_SHORT);
                }
            }, throwable -> {
                throwable.printStackTrace();
                hideLoadingDialog();
                toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
            });

        }
    }

    /**
     * Turns one picker result into a TTYCImage whose width and height fall back to the app
     * defaults when the extras are absent. It then shows a 300×300 thumbnail for it.
     */
    private void handeView(Intent date) {
        // The add control's visibility is decided from the child count before the new thumbnail is
        // inserted.
        if (imgs.getChildCount() == 9) {
            plus_linear.setVisibility(View.GONE);
        } else if (imgs.getChildCount() < 9) {
            plus_linear.setVisibility(View.VISIBLE);
        }
        View view = View.inflate(this, R.layout.view_submit_news, null);
        ImageView img = (ImageView) view.findViewById(R.id.view_img);
        String url = date.getData().toString();
        TTYCImage image = new TTYCImage();
        image.src = url;
        image.w = date.getIntExtra("w", Defaults.imageWidth);
        image.h = date.getIntExtra("h", Defaults.imageHeight);
        paths.add(image);
        // Publishes the updated list so other screens reading the shared cache see the new image.
        TTYCApplication.getImageCache().setImages(paths);
        Picasso.with(this).load(ImageUrlUtils.getThumbnailUrl(url, 300, 300)).into(img);
        // Inserting before the last child keeps the add control at the end of the grid.
        imgs.addView(view, imgs.getChildCount() - 1);
        imgs.requestLayout();
        // The tag is the image's 1-based position: the third image added gets 3, and that value is
        // sent as the "index" extra.
        view.setTag(paths.size());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubmitNewsActivity.this, ImageDetailSacnActivity.class);
                intent.putExtra("index", (int) v.getTag());
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        content = (EditText) findViewById(R.id.content_text);
        imgs = (CustomListView) findViewById(R.id.news_imgs_view);
        add = (ImageView) findViewById(R.id.add_img);
        smallAdd = (ImageView) findViewById(R.id.small_add_img);
        newsLinear = (LinearLayout) findViewById(R.id.news_linear);
        plus_linear = (LinearLayout) findViewById(R.id.plus_linear);
        newsArrow = (ImageView) findViewById(R.id.news_arrow);
        int extraWordCount = AppUtils.getMaxContentLength();
        // Caps the text length at the maximum returned by AppUtils.
        content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(extraWordCount)});

    }

    /**
     * Restored draft images go only into the shared cache, with imagesChanged set; the grid and
     * paths are rebuilt from them later in onResume.
     */
    private void loadLocalData() {
        String images = AppUtils.getImages(mForumType);
        if (!StringUtils.isEmpty(images)) {
            ArrayList<TTYCImage> img = JsonUtils.gson.fromJson(images, new TypeToken<ArrayList<TTYCImage>>() {
            }.getType());
            if (img != null && img.size() > 0) {
                TTYCApplication.getImageCache().setImages(img);
                TTYCApplication.imagesChanged = true;
            }
        }

        String str = AppUtils.getContent(mForumType);
        content.setText(str);

    }


    private void setListeners() {
        newsArrow.setOnClickListener(this);
        newsLinear.setOnClickListener(this);
        add.setOnClickListener(this);
        smallAdd.setOnClickListener(this);
    }

    /**
     * With nothing written and no images, back simply closes; otherwise the user chooses between
     * discarding the draft and saving it.
     */
    private void showSaveDialog() {

        if (StringUtils.isEmpty(content.getText().toString().trim()) && (paths == null || paths.size() == 0)) {
            finish();
        } else {
            final Dialog alertDialog = new AlertDialog.Builder(SubmitNewsActivity.this).create();
            alertDialog.show();
            alertDialog.getWindow().setContentView(R.layout.dialog_save_news);
            // Discard: both the stored text and the stored images for this forum type are emptied
            // before closing.
            alertDialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(view -> {

                alertDialog.dismiss();
                AppUtils.saveContent(mForumType, "");
                AppUtils.saveImages(mForumType, "");
                finish();

            });
            // Save: the image list is stored, emptied when there are none; the text is stored untrimmed.
            alertDialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    if (paths != null && paths.size() > 0) {
                        AppUtils.saveImages(mForumType, JsonUtils.gson.toJson(paths));

                    } else {
                        AppUtils.saveImages(mForumType, "");
                    }

                    String str = content.getText().toString();
                    AppUtils.saveContent(mForumType, str);
                    finish();

                }
            });
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the picker started in goAddImg; cancelled or empty results are
        // ignored.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            handeView(data);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.news_linear:
                showSaveDialog();
                break;
            case R.id.news_arrow:
                goPublish();
                break;
            case R.id.small_add_img:
            case R.id.add_img:
                goAddImg();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_news);
        Intent intent = getIntent();
        // Defaults to forum type 1 when the launcher gives none; the type keys the draft storage
        // and the publish call.
        mForumType = intent.getIntExtra("forum_type", 1);
        // The exception is caught so a screen without a support action bar still opens.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (savedInstanceState == null) {
            setTitle("\t\t" + getResources().getString(R.string.send_news));
        }
        // Views must be looked up before listeners are attached and before the draft text is
        // written into them.
        initViews();
        setListeners();
        loadLocalData();


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first back press of a key repeat opens the save dialog, and the event is
        // consumed so the activity does not close on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showSaveDialog();

            handled = true;
        }
        if (!handled) {
            return super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // While the state manager's flag is set, this resume only clears the flag and leaves the
        // grid unchanged.
        if (CommunityStateManager.newInstance().isDialogShowAsSubmitNews()) {
            CommunityStateManager.newInstance().setDialogShowAsSubmitNews(false);
        } else if (TTYCApplication.getImageCache().getImages() != null && TTYCApplication.imagesChanged) {
            TTYCApplication.imagesChanged = false;
            paths = TTYCApplication.getImageCache().getImages();
            // Rebuilds the grid from the cache: the add control is put back alone, then one
            // thumbnail per image is inserted before it.
            imgs.removeAllViews();
            imgs.addView(plus_linear);
            // The add control is hidden once nine or more images are present.
            plus_linear.setVisibility(paths.size() >= 9 ? View.GONE : View.VISIBLE);
            imgs.invalidate();
            for (int i = 0; i < paths.size(); i++) {
                View view = View.inflate(this, R.layout.view_submit_news, null);
                ImageView img = (ImageView) view.findViewById(R.id.view_img);
                Picasso.with(this).load(ImageUrlUtils.getThumbnailUrl(paths.get(i).src, 300, 300)).into(img);
                imgs.addView(view, imgs.getChildCount() - 1);
                imgs.requestLayout();
                // Uses the same 1-based position tagging as handeView.
                view.setTag(i + 1);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SubmitNewsActivity.this, ImageDetailSacnActivity.class);
                        intent.putExtra("index", (int) v.getTag());
                        startActivity(intent);
                    }
                });
            }
        } else {

            if (imgs.getChildCount() < 9) {
                plus_linear.setVisibility(View.VISIBLE);
            }
            // Otherwise the current list is pushed back into the shared cache whenever it holds
            // any images.
            if (paths != null && paths.size() > 0) {
                TTYCApplication.getImageCache().setImages(paths);
            }


        }

        // Shows the large add button when images exist and the small one when the list is empty.
        if (paths != null && paths.size() > 0) {
            add.setVisibility(View.VISIBLE);
            smallAdd.setVisibility(View.GONE);
        } else {
            add.setVisibility(View.GONE);
            smallAdd.setVisibility(View.VISIBLE);
        }


    }
}
