/*
 * Lets the user edit their own profile and submit it to the server. On first creation it fetches
 * the current user with UserService, stores the result in AccountManager and fills the views from
 * the cached account; after recreation it rebuilds everything from the JSON saved under
 * "user_bean". Dialogs, child activities and bus events write their choices straight into
 * personalInfoBean and allPhotosPath, while the text fields are copied into the bean only in
 * onSaveInstanceState and upload. upload checks the input, sends the bean through
 * UpdateInfoService, updates AccountManager and finishes the activity. The bus is registered in
 * onCreateView and unregistered in onDestroyView, and the media player is released in onDestroy.
 */
package com.evnonix.page.usercenter.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.api.UserService;
import com.evnonix.app.AppProxy;
import com.evnonix.app.BaseInfo;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.log.Event;
import com.evnonix.log.EventReportFacade;
import com.evnonix.model.Trade;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.community.activity.NewsImagePreviewActivity;
import com.evnonix.newpage.fate.MediaPlayerManager;
import com.evnonix.newpage.fate.inf.IUpdateSoundLength;
import com.evnonix.newpage.mine.model.SeekNewDetail;
import com.evnonix.newpage.route.service.UpdateInfoService;
import com.evnonix.page.activity.WorkChoiceActivity;
import com.evnonix.page.user.model.HomeTown;
import com.evnonix.page.usercenter.HomeTownManager;
import com.evnonix.page.usercenter.activity.SchoolChoiceActivity;
import com.evnonix.page.usercenter.activity.SoundRecorderActivity;
import com.evnonix.page.usercenter.model.HomeCityBean;
import com.evnonix.page.usercenter.model.HomeDistrictBean;
import com.evnonix.page.usercenter.model.HomeProvinceBean;
import com.evnonix.page.usercenter.model.PhotoBean;
import com.evnonix.page.usercenter.model.SchoolBean;
import com.evnonix.page.usercenter.view.CompanyView;
import com.evnonix.page.usercenter.view.PositionEditText;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.ToastUtils;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.view.widget.UserHeadView;
import com.evnonix.view.widget.autoFitLayout.MyViewGroupTags;
import com.evnonix.view.widget.textpicker.EmotionPickerDialog;
import com.evnonix.view.widget.textpicker.HomeTownPickerDialog;
import com.evnonix.view.widget.timepicker.BirthdayPicker;
import com.evnonix.view.widget.timepicker.BirthdayPickerDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * onClick handles every click by view id, and the fragment is also passed as the
 * IUpdateSoundLength callback to MediaPlayerManager.createMediaPlayer in showSound, so it receives
 * the voice length text.
 */
public class PersonalInfoFragment extends TTBaseFragment implements View.OnClickListener, IUpdateSoundLength {
	/**
	 * Voice intro state. url is cleared to "" on delete and replaced by the recorder result, and
	 * length is what updateSoundLength parses from the text shown with a trailing "''".
	 */
	class VoiceInfo {
		public String url;
		public int length;
	}
	
	/**
	 * Profile fields that are sent on submit and also written to saved state as JSON by Gson.
	 * birthday is in seconds (see tranformBirthday), sex is 2 for female and 1 otherwise,
	 * emotional_state is 1-based with 0 meaning unset, and upload always sets returnself and
	 * user_match_notify to 1.
	 */
	private class PersonalRequest implements Serializable {
		public long birthday;// 生日
		public long trade_id;// 行业ID
		public String trade_name;//行业名称
		public String position;// 担任职位
		public ArrayList<String> companys;// 工作经历
		public int school_id;// 学校ID
		public String school_name;//学校名称
		public HomeTown hometown;// 故乡
		public String hobby;// 个人爱好
		public String intro;// 自我简绍
		public String name;// 名字
		public int sex;// 性别
		public String head_img;// 头像
		public VoiceInfo voice_intro = new VoiceInfo();// 语音
		public int returnself;
		public int emotional_state;
		public int user_match_notify;
		public String[] photos;
	}
	
	/**
	 * The one bean that is saved and uploaded. Pickers and activity results update it as soon as a
	 * choice is made, but name, hobby, position, companies, sex, emotion and photos are copied
	 * from the views only when saving or uploading.
	 */
	private PersonalRequest personalInfoBean = new PersonalRequest();
	
	private TextView birthdayTv;
	private TextView tradeTv;
	private PositionEditText positionEt;
	private TextView schoolTv;
	private TextView hometownTv;
	private EditText hobbyEt;
	private EditText nameEt;
	private RadioButton mRbFemale;
	private CompanyView companyView;
	private Button btnSure;
	private TextView titleTv;

	LinearLayout mLayoutAddImage;
	ImageView mImageViewAdd;
	MyViewGroupTags mListViewImages;
	/**
	 * URLs of the photos shown in the grid. Restored and fetched photos are appended by showPhoto,
	 * new ones by addImageView with init false, and deletes remove them by value; the add controls
	 * are hidden once it holds 8 or more.
	 */
	ArrayList<String> allPhotosPath = new ArrayList<String>();

	Bus mBus;

	LinearLayout layout_sound_container;
	LinearLayout layout_sound_recorder;
	Button head_sound;
	ImageView sound_delete;
	UserHeadView head_image;
	MediaPlayer mediaPlayer;
	TextView user_emotion_branch;
	/**
	 * 1-based emotion index from the picker (dialog position + 1), so 0 stays free to mean "not
	 * chosen".
	 */
	int emotionStatus;
	
	/**
	 * Becomes true when a photo is added as new or deleted, so checkIsEmpty counts a photo-only
	 * edit as input.
	 */
	private boolean mImageChanged = false;
	
	
	UserService userService;

	/**
	 * REQ_CODE_REVIEW_PHOTO and REQ_CODE_SOUND_RECORDER are matched in onActivityResult, while the
	 * trade and school pickers use the literal codes 3 and 1.
	 */
	public static final Integer REQ_CODE_ADD_PHOTO = 10;
	public static final Integer REQ_CODE_REVIEW_PHOTO = 11;
	public static final Integer REQ_CODE_SOUND_RECORDER = 12;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.fragment_personal_info, null);
		initViews(mRootView);
		mListViewImages.setMarginHeight(0);
		mListViewImages.setMarginWidth(0);
		//恢复数据
		if (savedInstanceState != null && savedInstanceState.containsKey("user_bean")) {
			String json = savedInstanceState.getString("user_bean");
			personalInfoBean = GsonHolder.gson.fromJson(json, PersonalRequest.class);
			updateUIFromBean(personalInfoBean);
		} else {
			initData();
		}
		
		mBus = AppProxy.getInstance().getBus();
		mBus.register(this);
		
		// Hometown provinces are loaded only when the HomeTownManager cache is empty, so the
		// hometown picker has data to show.
		loadData();
		setListener();
		return mRootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Hides the keyboard on each resume, including when coming back from the recorder or a
		// chooser activity.
		hideKeyboard();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Arranges the company rows before reading them. An empty view is stored as a new empty
		// list, so the bean never takes whatever getList returns for blank rows.
		companyView.reArrangeLayout();
		if (companyView.isNowEmpty()) {
			personalInfoBean.companys = new ArrayList<String>();
		} else {
			personalInfoBean.companys = companyView.getList();
		}
		personalInfoBean.hobby = hobbyEt.getText().toString().trim();
		personalInfoBean.position = positionEt.getText().trim();
		personalInfoBean.name = nameEt.getText().toString().trim();
		personalInfoBean.sex = mRbFemale.isChecked() ? 2 : 1;
		
		personalInfoBean.emotional_state = getEmotionStatus();
		// Snapshot of allPhotosPath. On restore, showPhoto appends these back into the list, which
		// is empty again in the recreated fragment.
		personalInfoBean.photos = getPhotoPathList2Array();
		//保存数据
		outState.putString("user_bean", GsonHolder.gson.toJson(personalInfoBean));
		
		super.onSaveInstanceState(outState);
	}
	/**
	 * Uses both helper overloads, once for the activity and once for the hobby field, and does
	 * nothing once the fragment is detached.
	 */
	private void hideKeyboard() {
		if (getActivity() != null) {
			DeviceUtils.hideKeyboard(getActivity());
			DeviceUtils.hideKeyboard(getActivity(), hobbyEt);
		}
	}
	/**
	 * restAdapter is inherited, and the service is created lazily once. Both outcomes hide the
	 * dialog and then fill the views from AccountManager; on failure that is whatever account was
	 * already cached, so the form can still be edited offline.
	 */
	private void initData() {
		if(userService == null){
			userService = restAdapter.create(UserService.class);
		}
		showLoadingDialog("", true);
		userService.obtainSelf().observeOn(AndroidSchedulers.mainThread())
		.subscribe((user)->{
			hideLoadingDialog();
			AccountManager.getInstance().updateAccount(user);
			loadCacheData(AccountManager.getInstance().getAccount());
		},(throwable)->{
			hideLoadingDialog();
			loadCacheData(AccountManager.getInstance().getAccount());
		});
		
	}
	private void loadCacheData(NewAccount account) {
		// With no usable account nothing is copied and the views stay blank.
		if(NewAccount.isEmpty(account)) {return;};
			
		personalInfoBean.birthday = account.user.birthday;
		personalInfoBean.trade_id = account.user.trade_id;
		personalInfoBean.trade_name = account.user.trade_name;
		personalInfoBean.position = account.user.position;
		personalInfoBean.companys = (ArrayList<String>) account.user.companys;
		personalInfoBean.school_id = account.user.school_id;
		personalInfoBean.school_name = account.user.school_name;
		personalInfoBean.hometown = account.user.hometown;
		personalInfoBean.hobby = account.user.hobby;
		personalInfoBean.intro = account.user.intro;
		personalInfoBean.name = account.user.name;
		personalInfoBean.sex = account.user.sex;
		personalInfoBean.head_img = account.user.headimg;
		// When the server sends no voice, the bean keeps its own VoiceInfo unchanged (a null url
		// and 0 length on a fresh bean), so showSound shows the recorder.
		if(account.user.voice_intro != null){
			personalInfoBean.voice_intro.url = account.user.voice_intro.url;
			personalInfoBean.voice_intro.length = account.user.voice_intro.length;
		}
		personalInfoBean.emotional_state = account.user.emotional_state;
		personalInfoBean.user_match_notify = account.user.user_match_notify;
		personalInfoBean.photos = account.user.photos;
		updateUIFromBean(personalInfoBean);
	}
	/**
	 * Expects companys to be non-null, since showCompany dereferences it.
	 */
	private void updateUIFromBean(PersonalRequest bean) {
		// A null bean, such as Gson producing null from saved JSON, leaves the views untouched.
		if(bean == null){
			return;
		}
		showPersonalTitle();
		showBirthDay(bean.birthday);
		showTrade(bean.trade_name);
		showPosition(bean.position);
		showCompany(bean.companys);
		showSchool(bean.school_name);
		showHomeTown(bean.hometown);
		showHobby(bean.hobby);
		showNameAndSex(bean.name, bean.sex);
		showEmotionStatus(bean.emotional_state);
		showSound(bean.voice_intro, bean.head_img);
		showPhoto(bean.photos);
	}
	private void loadData() {
		if (CollectionUtils.isEmpty(HomeTownManager.getInstance().getProvinces())) {
			HomeTownManager.getInstance().loadFromNet();
		}
	}
	private void setListener() {
		sound_delete.setOnClickListener(this);
		mImageViewAdd.setOnClickListener(this);
		layout_sound_recorder.setOnClickListener(this);
		user_emotion_branch.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		birthdayTv.setOnClickListener(this);
		tradeTv.setOnClickListener(this);
		hometownTv.setOnClickListener(this);
		schoolTv.setOnClickListener(this);
		head_sound.setOnClickListener(this);
	}

	private void initViews(View mRootView) {
		titleTv = (TextView) get(mRootView, R.id.personal_info_title);
		birthdayTv = (TextView) get(mRootView, R.id.user_car_finished_branch);
		tradeTv = (TextView) get(mRootView, R.id.user_trade);
		schoolTv = (TextView) get(mRootView, R.id.user_school);
		hometownTv = (TextView) get(mRootView, R.id.user_hometown);
		positionEt = (PositionEditText) get(mRootView, R.id.user_position);
		hobbyEt = (EditText) get(mRootView, R.id.user_hobby);
		companyView = (CompanyView) get(mRootView, R.id.user_company);
		btnSure = (Button) get(mRootView, R.id.user_info_submit);
		nameEt = (EditText) get(mRootView, R.id.et_name);
		mRbFemale = (RadioButton) get(mRootView, R.id.rb_female);
		mListViewImages = (MyViewGroupTags) get(mRootView, R.id.news_imgs_view);

		mLayoutAddImage = (LinearLayout) get(mRootView, R.id.plus_linear);
		mImageViewAdd = (ImageView) get(mRootView, R.id.add_img);

		layout_sound_container = (LinearLayout) get(mRootView, R.id.layout_sound_container);
		layout_sound_recorder = (LinearLayout) get(mRootView, R.id.layout_sound_recorder);
		head_image = (UserHeadView) get(mRootView, R.id.head_image);
		sound_delete = (ImageView) get(mRootView, R.id.sound_delete);

		head_sound = (Button) get(mRootView, R.id.head_sound);

		user_emotion_branch = (TextView) get(mRootView, R.id.user_emotion_branch);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View mView) {
		// Dispatches on the view id of the clicked control.
		switch (mView.getId()) {
		case R.id.sound_delete:
			// The current player is stopped and released before the url is cleared, and the layout
			// goes back to the recorder entry. The cleared "" url then makes checkIsEmpty treat
			// the voice as absent.
			MediaPlayerManager.getInstance().stopSound(mediaPlayer);
			MediaPlayerManager.getInstance().releaseMediaPlayer(mediaPlayer);
			personalInfoBean.voice_intro.url = "";
			personalInfoBean.voice_intro.length = 0;
			layout_sound_container.setVisibility(View.GONE);
			layout_sound_recorder.setVisibility(View.VISIBLE);
			report("usereditpage_click_delete_sound");
			break;
		case R.id.add_img:
			if (getActivity() != null) {
				Intent intent = new Intent(getActivity(), NewsImagePreviewActivity.class);
				intent.putExtra("isFromPersonalInfo", true);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
			}
			break;
		case R.id.head_sound:
			// The button's left compound drawable, index 0, must be an AnimationDrawable. Its wave
			// animation is started through the manager just before playback.
			AnimationDrawable animationDrawable = (AnimationDrawable) head_sound.getCompoundDrawables()[0];
			MediaPlayerManager.getInstance().setSoundWaveAnimation(true, animationDrawable);
			MediaPlayerManager.getMediaPlayerManager().playSound(getActivity(), mediaPlayer);
			break;

		case R.id.layout_sound_recorder:
			if (getActivity() != null) {
				// Sends the current voice url under "soundUrl", and the result comes back under
				// REQ_CODE_SOUND_RECORDER.
				startActivityForResult(new Intent(getActivity(), SoundRecorderActivity.class)
						.putExtra("soundUrl", personalInfoBean.voice_intro.url), REQ_CODE_SOUND_RECORDER);
				report("usereditpage_click_requied_sound");
			}
			break;

		case R.id.user_car_finished_branch:
			showBirthdayDialog();
			break;
		case R.id.user_emotion_branch:
			showEmotionDialog();
			
			break;
		case R.id.user_trade:
			Intent mIntent1 = new Intent(getActivity(), WorkChoiceActivity.class);
			// The chosen Trade is read back in onActivityResult under request code 3.
			startActivityForResult(mIntent1, 3);
			break;
		case R.id.user_school:
			if (getActivity() != null) {
				Intent mIntent2 = new Intent(getActivity(), SchoolChoiceActivity.class);
				startActivityForResult(mIntent2, 1);
			}
			break;
		case R.id.user_hometown:
			showHomeTownDialog();
			break;
		case R.id.user_info_submit:
			upload();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("Logger", "requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
		if (requestCode == REQ_CODE_REVIEW_PHOTO && resultCode == getActivity().RESULT_OK && data != null) {
			setTTYCImage2List((ArrayList<CommunityService.TTYCImage>) data.getSerializableExtra("imagePaths"));
			addImageViews(false,allPhotosPath);
		} else if (requestCode == REQ_CODE_SOUND_RECORDER && resultCode == getActivity().RESULT_OK && data != null) {
			// The local filePath is what the new player is built from and played, while the bean
			// keeps the returned soundUrl for upload.
			String filePath = data.getStringExtra("filePath");
			personalInfoBean.voice_intro.url = data.getStringExtra("soundUrl");
			showSound(filePath,personalInfoBean.head_img);
		} else if (requestCode == 3 && resultCode == getActivity().RESULT_OK) {
			// The trade id goes into the bean for the request, and the name is kept both there and
			// in the text view.
			Trade trade = (Trade) data.getSerializableExtra("work");
			tradeTv.setText(trade.name);
			personalInfoBean.trade_id = trade.id;
			personalInfoBean.trade_name = trade.name;
		} else if (requestCode == 1 && resultCode == getActivity().RESULT_OK) {
			SchoolBean school = (SchoolBean) data.getSerializableExtra("school");
			schoolTv.setText(school.name);
			personalInfoBean.school_id = school.id;
			personalInfoBean.school_name = school.name;
		}
	}

	public void upload() {
		// Copies the view values into the bean the same way onSaveInstanceState does, before
		// validation, so the bean holds them even when the submit is rejected.
		companyView.reArrangeLayout();
		if (companyView.isNowEmpty()) {
			personalInfoBean.companys = new ArrayList<String>();
		} else {
			personalInfoBean.companys = companyView.getList();
		}
		personalInfoBean.hobby = hobbyEt.getText().toString().trim();
		personalInfoBean.position = positionEt.getText().trim();
		personalInfoBean.name = nameEt.getText().toString().trim();
		personalInfoBean.sex = mRbFemale.isChecked() ? 2 : 1;
		personalInfoBean.returnself = 1;
		personalInfoBean.emotional_state = getEmotionStatus();
		personalInfoBean.photos = getPhotoPathList2Array();
		personalInfoBean.user_match_notify = 1;

		// Rejects first a form with no input at all, then a blank name. Only when both pass is the
		// request sent, and success closes the screen while failure goes to the inherited
		// handleError.
		if (checkIsEmpty()) {
			toast("您什么信息都没填哦！", 0);
		} else if(StringValidator.isBlank(nameEt.getText().toString().trim())){
			ToastUtils.showCenterToast(getActivity(), "请填写名字");
		}
		else {
			showLoadingDialog("提交中···", false);
			UpdateInfoService service = AppProxy.getInstance().getApiRestAdapter().create(UpdateInfoService.class);
			service.updateAndObtainSelf(buildHttpString(personalInfoBean)).observeOn(AndroidSchedulers.mainThread())
					.subscribe((user) -> {
						AccountManager.getInstance().updateAccount(user);
						showToast("保存成功");
						hideLoadingDialog();
						getActivity().finish();
					}, (throwable) -> {
						handleError(throwable);
					});

		}
	}
	private String[] getPhotoPathList2Array() {
		// Copies in order, so an empty list gives a zero-length array rather than null.
		String[] photoPath = new String[allPhotosPath.size()];
		for (int i = 0; i < allPhotosPath.size(); i++) {
			photoPath[i] = allPhotosPath.get(i);
		}
		return photoPath;
	}
	private void setPhotoArray2List(String[] photos) {
		// Appends and never clears, and a null or empty array adds nothing.
		if (photos != null && photos.length > 0) {
			for (String photo : photos) {
				allPhotosPath.add(photo);
			}
		}
	}
	private void setTTYCImage2List(ArrayList<CommunityService.TTYCImage> images) {
		// Appends the src of each returned image to the shared photo list.
		for (CommunityService.TTYCImage image : images) {
			allPhotosPath.add(image.src);
		}
	}

	private boolean checkIsEmpty() {
		// True only when every listed field is empty. Text fields are read from the views, not the
		// bean, and sex and emotion are not checked, so a form where only the emotion was picked
		// still counts as empty.
		return (
				!mImageChanged
				&&
				TextUtils.isEmpty(personalInfoBean.voice_intro.url)
				&&
				StringValidator.isBlank(birthdayTv.getText().toString().trim()) 
				&&
				StringValidator.isBlank(nameEt.getText().toString().trim())
				&&
				StringValidator.isBlank(tradeTv.getText().toString().trim()) 
				&&
				StringValidator.isBlank(positionEt.getText().trim())
				&&
				(CollectionUtils.isEmpty(companyView.getList()) || companyView.isNowEmpty())
				&&
				StringValidator.isBlank(schoolTv.getText().toString().trim()) 
				&& 
				StringValidator.isBlank(hometownTv.getText().toString().trim())
				&& 
				StringValidator.isBlank(hobbyEt.getText().toString().trim())
				);
	}

	private int getEmotionStatus() {
		return emotionStatus;
	}

	private void showPhoto(String[] photos) {
		setPhotoArray2List(photos);
		addImageViews(true,allPhotosPath);
	}

	private void showPersonalTitle() {
		titleTv.setText("基本信息");
	}

	private String tranformBirthday(long birth) {
		// birthday is in seconds and is multiplied by 1000 for Date, then formatted in the default
		// time zone. For example, 86400 becomes "19700102" in UTC.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(new Date(birth * 1000));
	}

	private void showBirthDay(long birth) {
		// 0 means no birthday, so the text view is left as it is.
		if (birth != 0) {
			String birthday = tranformBirthday(birth);
			showBirthday(birthday);
		}
	}

	private void showBirthday(String dateTime) {
		// Takes only 8-character yyyyMMdd strings. For "19900305" that gives year 1990, month 3
		// and day 5; a parse failure is caught and the text is left unchanged.
		try {
			if (dateTime.length() == 8) {
				int year = Integer.parseInt(dateTime.substring(0, 4));
				int month = Integer.parseInt(dateTime.substring(4, 6));
				int day = Integer.parseInt(dateTime.substring(6, 8));
				String cons = BirthdayPicker.getConstellation(month, day);
				birthdayTv.setText(getBirthdayText(year, month, day, cons));
			}
		} catch (NumberFormatException e) {
		}
	}

	private String getBirthdayText(int year, int month, int day, String constellation) {
		// Zero-pads month and day to two digits. For example, 1990, 3, 15 gives "1990.03.15（cons）"
		// and 1990, 11, 5 gives "1990.11.05（cons）".
		if (month < 10 && day < 10) {
			return year + ".0" + month + ".0" + day + "（" + constellation + "）";
		} else if (month < 10 && day >= 10) {
			return year + ".0" + month + "." + day + "（" + constellation + "）";
		} else if (month >= 10 && day < 10) {
			return year + "." + month + ".0" + day + "（" + constellation + "）";
		}
		return year + "." + month + "." + day + "（" + constellation + "）";
	}

	private void showEmotionStatus(int position) {
		// A 0 keeps the current text, but 0 is still stored as the status.
		if (position != 0) {
			user_emotion_branch.setText(new SeekNewDetail().getEmotionState(position));
		}
		emotionStatus = position;
	}

	private void showSound(String url, String head_img) {
		// Each non-empty url creates a new player through the manager, passing this fragment as
		// the length callback, and assigns it to mediaPlayer before the voice layout is shown.
		Log.d("Logger", "soundUrl=" + url);
		if (!TextUtils.isEmpty(url)) {
			head_image.setUserData("", 0, head_img);
			mediaPlayer = MediaPlayerManager.getInstance().createMediaPlayer(getActivity(), this, url);
			layout_sound_recorder.setVisibility(View.GONE);
			layout_sound_container.setVisibility(View.VISIBLE);
		} else {
			layout_sound_recorder.setVisibility(View.VISIBLE);
			layout_sound_container.setVisibility(View.GONE);
		}

	}

	private void showSound(VoiceInfo value,String head_img){
		// A 0 length leaves the button text alone, because updateSoundLength sets it once the
		// player reports the length. A null url is treated as empty by TextUtils.isEmpty.
		if (value.length != 0) {
			head_sound.setText(value.length + "''");
		}
		showSound(value.url, head_img);
	}

	private void showNameAndSex(String name, int sex) {
		nameEt.setText(name);
		// Only 2 checks the female button; any other value unchecks it.
		if (sex == 2) {
			mRbFemale.setChecked(true);
		} else {
			mRbFemale.setChecked(false);
		}
	}

	private void showEmotionDialog() {
		final EmotionPickerDialog dialog = new EmotionPickerDialog(getActivity());
		dialog.setOnEmotionSetListener(new EmotionPickerDialog.OnEmotionSetListener() {
			@Override
			public void onEmotionSet(AlertDialog alertDialog, String emotion, int position) {
				// The picker position is 0-based, so 1 is added to keep 0 for "unset". For
				// example, the first item is stored as 1.
				showEmotionStatus(position+1);
			}
		});
		dialog.show();
		// The window attributes are set after show(), which makes the dialog BaseInfo.width minus
		// 100 wide, wrapped in height and centred. The birthday and hometown dialogs do the same.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = BaseInfo.width - 100;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		params.horizontalMargin = 0.0f;
		params.verticalMargin = 0.0f;
		dialog.getWindow().setAttributes(params);
	}

	private void showCompany(List<String> companys) {
		// The view gets a copy, so later changes in CompanyView do not change the bean's list.
		ArrayList<String> data = new ArrayList<String>();
		data.addAll(companys);
		companyView.buildWithData(data);
	}

	private void showHomeTown(HomeTown hometown) {
		// Shown only when province, city and district names are all non-blank; otherwise the text
		// keeps its current value.
		if (hometown != null && !StringValidator.isBlank(hometown.province_name) && !StringValidator.isBlank(hometown.city_name) && !StringValidator.isBlank(hometown.district_name)) {
			hometownTv.setText(hometown.province_name + "—" + hometown.city_name + "—" + hometown.district_name);
		}
	}

	private void showBirthdayDialog() {
		final BirthdayPickerDialog dialog = new BirthdayPickerDialog(getActivity());
		dialog.setOnBirthdaySetListener(new BirthdayPickerDialog.OnBirthdaySetListener() {
			@Override
			public void onBirthdaySet(AlertDialog alertDialog, String birthday, String constellation, String animal, long birTimestamp) {
				// The view shows the picker's formatted date, while the bean keeps birTimestamp,
				// which tranformBirthday later treats as seconds.
				birthdayTv.setText(birthday + "（" + constellation + "）");
				personalInfoBean.birthday = birTimestamp;
			}
		});
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = BaseInfo.width - 100;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		params.horizontalMargin = 0.0f;
		params.verticalMargin = 0.0f;
		dialog.getWindow().setAttributes(params);
	}

	private void showHomeTownDialog() {
		final HomeTownPickerDialog dialog = new HomeTownPickerDialog(getActivity());
		dialog.setOnHomeTownSetListener(new HomeTownPickerDialog.OnHomeTownSetListener() {
			@Override
			public void onHomeTownSetListener(HomeProvinceBean pro, HomeCityBean cit, HomeDistrictBean dis) {
				// A missing city or district is stored as id 0L and name "". For example, a
				// province "A" with no city gives text "A" and city and district fields of 0 and
				// "".
				HomeTown bean = new HomeTown();
				bean.province_id = pro.id;
				bean.province_name = pro.name;
				bean.city_id = cit == null ? 0L : cit.id;
				bean.city_name = cit == null ? "" : cit.name;
				// 街道
				if (dis == null) {
					hometownTv.setText(cit == null ? pro.name : pro.name + "—" + cit.name);
					bean.district_id = 0L;
					bean.district_name = "";
				} else {
					hometownTv.setText(pro.name + "—" + cit.name + "—" + dis.name);
					bean.district_id = dis.id;
					bean.district_name = dis.name;
				}
				personalInfoBean.hometown = bean;
			}
		});
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = BaseInfo.width - 100;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		params.horizontalMargin = 0.0f;
		params.verticalMargin = 0.0f;
		dialog.getWindow().setAttributes(params);
	}

	private void showHobby(String hobby) {
		hobbyEt.setText(hobby);
	}

	private void showSchool(String school) {
		schoolTv.setText(school);
	}

	private void showPosition(String position) {
		positionEt.setText(position);
	}

	private void showTrade(String trade) {
		tradeTv.setText(trade);
	}

	// 上传埋点
	private void report(String eventName) {
		Event mEvent = new Event(eventName);
		EventReportFacade.collectEvent(mEvent);
	}

	@Override
	public void onDestroyView() {
		if (mBus != null) {
			mBus.unregister(this);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the last player created by showSound.
		MediaPlayerManager.getMediaPlayerManager().releaseAllResource(mediaPlayer);
	}
	@Override
	public void updateSoundLength(int totalTime, MediaPlayer mediaPlayer, String voiceLen) {
		// The raw text is shown first. It is then turned into a number by treating empty as "0"
		// and removing "''", so "15''" stores 15.
		head_sound.setText(voiceLen);
		if (TextUtils.isEmpty(voiceLen)){
			voiceLen = "0";
		}
		if (voiceLen.endsWith("''")){
			voiceLen = voiceLen.replace("''", "");
		}
		personalInfoBean.voice_intro.length = Integer.valueOf(voiceLen);  
	}

	private void addImageViews(boolean init, ArrayList<String> paths) {
		// The add controls are refreshed even when no path is given.
		if (paths != null && paths.size() > 0) {
			for (String path : paths) {
				addImageView(init, path);
			}
		}

		checkAddImageStatus();

	}

	private void addImageView(boolean init, String path) {

		// Each new cell goes in at childCount - 1, which keeps the last child of the group at the
		// end.
		final View layout = LayoutInflater.from(getActivity()).inflate(R.layout.view_user_main_photo_edit, mListViewImages, false);
		mListViewImages.addView(layout, mListViewImages.getChildCount() - 1);
		mListViewImages.requestLayout();

		final ImageView imageView = (ImageView) layout.findViewById(R.id.view_img);
		final ImageView clodeView = (ImageView) layout.findViewById(R.id.view_delete);

		// Loads a 300 by 300 thumbnail URL built from the photo path.
		Picasso.with(getActivity()).load(ImageUrlUtils.getThumbnailUrl(path, 300, 300)).into(imageView);

		// Delete removes the first equal path from the list and this cell from the grid, then
		// refreshes the add controls and marks the photos as changed.
		clodeView.setOnClickListener(clicked -> {
			allPhotosPath.remove(path);
			mListViewImages.removeView(layout);
			mListViewImages.requestLayout();
			checkAddImageStatus();
			mImageChanged = true;
		});

		// init true means the path is already in allPhotosPath (fetched or restored), so it is
		// neither added again nor counted as a change.
		if (!init) {
			allPhotosPath.add(path);
			mImageChanged = true;
		}
	}

	private void checkAddImageStatus() {
		// The limit is 8 photos: with 7 the add controls are visible, and with 8 or more they are
		// hidden.
		mLayoutAddImage.setVisibility(allPhotosPath.size() >= 8 ? View.GONE : View.VISIBLE);
		mImageViewAdd.setVisibility(allPhotosPath.size() < 8 ? View.VISIBLE : View.GONE);
	}
	
	@Subscribe
	public void onAddPhoto(PhotoBean photoBean) {
		if (photoBean!=null&&getActivity()!=null) {
			addImageView(false, photoBean.photoUrl);
			checkAddImageStatus();
		}
	}
	
	
}
