/*
 * Lets the user write a forum post of text plus up to nine images and publish it to the server for
 * one forum type. onCreate builds the toolbar, inflates and binds the layout, limits text length
 * and then loads either the saved draft or the instance state. mImagePaths and the thumbnail
 * children of mListViewImages are kept in the same order: every thumbnail is added through
 * addImageView, which appends to both. Images arrive from the picker (request 0) or a full
 * replacement list from the image viewer (request 1). Leaving with content asks whether to keep a
 * draft in TtycPreferences, keyed by forum type; a successful publish clears that draft.
 */
package com.evnonix.newpage.community.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.api.CommunityService.TTYCImage;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.app.BaseInfo;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.view.dialog.CustomDialogFactory;
import com.evnonix.view.dialog.OnDialogClickListener;
import com.evnonix.view.widget.autoFitLayout.CustomListView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SubmitNewsActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.content_text)
    EditText mEditTextContent;

    @InjectView(R.id.news_imgs_view)
    CustomListView mListViewImages;

    @InjectView(R.id.add_img)
    ImageView mImageViewAdd;

    @InjectView(R.id.small_add_img)
    ImageView mImageViewSmallAdd;

    @InjectView(R.id.plus_linear)
    LinearLayout mLayoutAddImage;

    private int mForumType;
    private CommunityService communityService;//帖子接口类

    /**
     * Selected images in display order; the index of an image here matches the position of its
     * thumbnail in mListViewImages.
     */
    private ArrayList<TTYCImage> mImagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbar(ToolbarStyle.RETURN_TITLE_TEXT, "发帖", "提交", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goPublish();
            }
        });

        getToolbarWrapper().setLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showSaveDialog();
            }
        });

        setContentView(R.layout.activity_submit_news);
        //注入ButterKnife
        ButterKnife.inject(this);

        // Read before loadLocalData because drafts are stored per forum type; a missing extra
        // falls back to type 1.
        mForumType = getIntent().getIntExtra("forum_type", 1);
        //设置输入长度限制
        initViews();
        //设置监听
        setListeners();
        //载入草稿
        loadLocalData(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is intercepted, so auto-repeats from a held key go to the
        // default handling instead of stacking dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showSaveDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the image list is saved here; loadLocalData does not reread the draft text when
        // state is restored.
        outState.putSerializable("imagePaths", mImagePaths);
    }

    /**
     * 重新加载图片列表
     */
    private void addImageViews(ArrayList<TTYCImage> imagePaths) {
        // Removes every child except the last, working from the end so indexes stay valid; the
        // last child stays as the list's trailing element and new thumbnails are inserted before
        // it.
        for (int i = mListViewImages.getChildCount() - 2; i >= 0; i--) {
            mListViewImages.removeView(mListViewImages.getChildAt(i));
        }

        // The list is emptied before rebuilding because addImageView appends each image back to
        // it.
        mImagePaths.clear();
        if (imagePaths != null && imagePaths.size() > 0) {
            for (TTYCImage path : imagePaths) {
                addImageView(path);
            }
        }

        checkAddImageStatus();
    }

    private void addImageView(TTYCImage image) {
        View view = View.inflate(SubmitNewsActivity.this, R.layout.view_submit_news, null);
        // Inserting at childCount - 1 puts the thumbnail just before the trailing child, e.g. with
        // two thumbnails plus that child the new one goes to index 2.
        mListViewImages.addView(view, mListViewImages.getChildCount() - 1);
        view.setTag(image);
        final ImageView imageView = (ImageView) view.findViewById(R.id.view_img);
        // Loads a 300 by 300 thumbnail URL derived from the image source rather than the full
        // image.
        Picasso.with(SubmitNewsActivity.this).load(ImageUrlUtils.getThumbnailUrl(image.src, 300, 300)).into(imageView);
        mListViewImages.requestLayout();
        //通过item的setTag方法，将图片的parse信息存入给view，当单击该item时，将Tag中的信息取出来，并且还带上当前图片的位置。
        //之后进入ImageDetailScanActivity把这些信息给传入进去，就能实现进入图片大图浏览页面时，滑动到当前单击了的图片。
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TTYCImage ttycImage = (TTYCImage) v.getTag();
                if (ttycImage != null) {
                    Intent intent = new Intent(SubmitNewsActivity.this, ImageDetailScanActivity.class);
                    // The position is found by indexOf on the current list, so it follows later
                    // reorders or removals instead of a position captured at inflate time.
                    intent.putExtra("index", SubmitNewsActivity.this.mImagePaths.indexOf(ttycImage));
                    intent.putExtra("imagePaths", SubmitNewsActivity.this.mImagePaths);
                    startActivityForResult(intent, 1);
                }
            }
        });

        mImagePaths.add(image);
    }
    
    private CommunityService.TTYCImage parseIntent(Intent data)
    {
    	CommunityService.TTYCImage image = new CommunityService.TTYCImage();
    	// The picked image location comes from the result's data URI; width and height fall back
    	// to BaseInfo sizes when the picker sends no "w" or "h" extra.
    	image.src = data.getData().toString();
    	image.w = data.getIntExtra("w", BaseInfo.width);
    	image.h = data.getIntExtra("h", BaseInfo.height);
    	
    	return image;
    }

    private void initViews() {
        // 设置最大长度
        int maxLength = AppGlobalManager.getInstance().getGlobalConfig().news_max_length;
        // The length filter rejects typing or pasting past the globally configured news_max_length
        // characters.
        mEditTextContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    private void setListeners() {
        mImageViewAdd.setOnClickListener(this);
        mImageViewSmallAdd.setOnClickListener(this);
    }

    private void loadLocalData(Bundle savedInstanceState) {
        ArrayList<TTYCImage> imagePaths = null;
        if (savedInstanceState == null) {
            String images = TtycPreferences.getNewsDraftList(mForumType);
            // A blank stored string leaves imagePaths null, which addImageViews treats as no
            // images.
            if (!StringValidator.isBlank(images)) {
                imagePaths = GsonHolder.gson.fromJson(images, new
                        TypeToken<ArrayList<TTYCImage>>() {
                        }.getType());
            }

            // Draft text is only restored on a fresh start; with saved state the list comes from
            // the bundle key written in onSaveInstanceState.
            String content = TtycPreferences.getNewsDraftContent(mForumType);
            mEditTextContent.setText(content);
        } else {
            imagePaths = (ArrayList<TTYCImage>) savedInstanceState.getSerializable("imagePaths");
        }
        
        addImageViews(imagePaths);
    }

    private void checkAddImageStatus() {
        // The add area hides once nine images are present, e.g. eight keeps it visible and nine
        // hides it.
        mLayoutAddImage.setVisibility(mImagePaths.size() < 9 ? View.VISIBLE : View.GONE);
        // With at least one image the large add button shows; with none the small one shows
        // instead, so exactly one of the two is visible.
        if (mImagePaths != null && mImagePaths.size() > 0) {
            mImageViewAdd.setVisibility(View.VISIBLE);
            mImageViewSmallAdd.setVisibility(View.GONE);
        } else {
            mImageViewAdd.setVisibility(View.GONE);
            mImageViewSmallAdd.setVisibility(View.VISIBLE);
        }
    }

    private void goAddImg() {
        Intent intent = new Intent(SubmitNewsActivity.this, NewsImagePreviewActivity.class);
        // Request code 0 marks a single new image coming back, handled in onActivityResult.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    private void goPublish() {
        // A post is rejected only when both the trimmed text is blank and there are no images, so
        // an image-only or text-only post is allowed.
        if (StringValidator.isBlank(mEditTextContent.getText().toString().trim()) &&
                (mImagePaths == null || mImagePaths.size() == 0)) {
            showToast("内容不能为空哦！");
            return;
        }
        
        showLoadingDialog("正在发布···", false);
        // Sends the trimmed text with the image list serialized to JSON; results are observed on
        // the main thread because the callbacks update dialogs, toasts and the activity result.
        mRestAdapter.create(CommunityService.class).sendNews(mForumType, mEditTextContent.getText().toString().trim(), new Gson().toJson(mImagePaths)).
			observeOn(AndroidSchedulers.mainThread()).
			subscribe(new Action1<CommunityService.SendNewsResult>() {
					@Override
					public void call(CommunityService.SendNewsResult result) {
						hideLoadingDialog();
						// On success the draft is wiped and the created news is returned to the
						// caller with RESULT_OK; on failure the server message is shown and the
						// form stays as it is.
						if(result.success){
							clearData();
							Intent intent = new Intent();
							intent.putExtra("newsDetail", result.news);
							setResult(RESULT_OK, intent);
							finish();
						}else {
							showToast(result.rt_msg);
						}
					}
				},new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable){
						throwable.printStackTrace();
						hideLoadingDialog();
						// Network and parsing errors arrive here instead of in the result
						// callback, so the loading dialog must be hidden here too.
						handleError(throwable);
					}
			});
    }

    private void showSaveDialog() {
        // Uses the same emptiness test as goPublish, so an empty form closes without asking.
        if (StringValidator.isBlank(mEditTextContent.getText().toString().trim())
                && (mImagePaths == null || mImagePaths.size() == 0)) {
            finish();
        } else {
            CustomDialogFactory.showConfirmDialog(this, true, "", "内容存草稿？", "存", "不存", new OnDialogClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    // 存草稿
                    if (mImagePaths != null && mImagePaths.size() > 0) {
                        // Storing an empty string for no images makes loadLocalData skip parsing
                        // next time.
                        TtycPreferences.setNewsDraftList(mForumType, GsonHolder.gson.toJson(mImagePaths));
                    } else {
                        TtycPreferences.setNewsDraftList(mForumType, "");
                    }
                    // The draft keeps the untrimmed text, unlike what goPublish sends.
                    String content = mEditTextContent.getText().toString();
                    TtycPreferences.setNewsDraftContent(mForumType, content);
                    finish();
                }
            }, new OnDialogClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    // 不存草稿
                    TtycPreferences.setNewsDraftContent(mForumType, "");
                    TtycPreferences.setNewsDraftList(mForumType, "");
                    finish();
                }
            }, null);
        }
    }

    private void clearData() {
        // Writes the same empty values as the "don't save" choice, so the next open of this forum
        // type starts blank.
        TtycPreferences.setNewsDraftContent(mForumType, "");
        TtycPreferences.setNewsDraftList(mForumType, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            // A picker result adds one image, then refreshes which add controls show, since
            // addImageView alone does not.
            addImageView(parseIntent(data));
            checkAddImageStatus();
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // The image viewer returns the whole list, which replaces the current thumbnails and
            // list.
            ArrayList<TTYCImage> imagePaths = (ArrayList<TTYCImage>) data.getSerializableExtra("imagePaths");
            addImageViews(imagePaths);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both add buttons open the same picker; which one is visible depends on whether any
            // image is present.
            case R.id.small_add_img:
            case R.id.add_img:
                goAddImg();
                break;
        }
    }
}
