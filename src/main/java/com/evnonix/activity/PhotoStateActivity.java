/*
 * Shows the user's head-image review state and sends the user on to a next step that depends on
 * how the screen was opened. onCreate builds the views, reads an optional coupon notice from
 * remote config and wires the camera button. Every onResume first runs processIntent, which writes
 * a come-from code into the shared SessionHolder, and then requests the user detail. The response,
 * or the cached account user on failure, goes to dispatchState, which reads that code back and
 * picks one of three show methods. Each show method sets texts, colors and visibility for review
 * states 0 to 3 and loads the pending image; the order and take-cash variants also attach a
 * next-step handler to the action button.
 */
package com.evnonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.evnonix.BaseActivity;
import com.evnonix.ImagePreviewActivity;
import com.evnonix.LastPhoneStore;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.session.SessionHolder;
import com.evnonix.order.introduction.OrderIntroManager;
import com.evnonix.order.introduction.OrderIntroResultActivity;
import com.evnonix.service.UserService;
import com.evnonix.takecash.TakeCashManager;
import com.evnonix.user.model.UserBean;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.RemoteConfig;
import com.evnonix.utils.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PhotoStateActivity extends BaseActivity {
	private ImageView imagePhoto;
	private ImageView imgCamera;
	private TextView noticeTv;
	private TextView noticeTv1;
	private TextView bottomNotice;
	
	private RelativeLayout container;
    private View view;
    
    private LinearLayout orderHintLinear;
    private TextView orderNotice;
    private Button btnAction;
	/**
	 * Starts empty so the setText calls below get an empty string when remote config has no coupon
	 * entry.
	 */
	private String noticeStr="";
    
	private UserService userService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_state);
		setTitle("\t\t上传头像");
		
		initViews();
		initNotice();
		setListener();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumeCheck();
		obtainData();
	}
	
	
	/**
	 * Copies the remote-config value only when the key exists; otherwise noticeStr stays empty. It
	 * runs once in onCreate, so a changed config is read again only when the activity is created
	 * again.
	 */
	private void initNotice(){
		
		if(RemoteConfig.getConfigs().containsKey("upload_headimg_send_coupon")){
			noticeStr=RemoteConfig.getConfigs().get("upload_headimg_send_coupon");
		}
	}
	
    private void initViews() {
    	imagePhoto=(ImageView)findViewById(R.id.photo_state_img);
    	imgCamera=(ImageView)findViewById(R.id.photo_state_carmea);
		
		noticeTv=(TextView)findViewById(R.id.photo_state_tv);
		noticeTv1=(TextView)findViewById(R.id.photo_state_tv1);
		bottomNotice=(TextView)findViewById(R.id.photo_state_bottom_tv);
		imagePhoto.setImageResource(R.drawable.example_photo);
		
	    view=findViewById(R.id.photo_state_top_view);
	    orderHintLinear=(LinearLayout)findViewById(R.id.photo_state_hint);
	    orderNotice=(TextView)findViewById(R.id.photo_state_notice);
	    btnAction=(Button)findViewById(R.id.btn_action);
	    
	    container=(RelativeLayout)findViewById(R.id.photo_state_container);
	    // Kept invisible until dispatchState has user data to show, so the layout never appears
	    // before a review state has been applied.
	    container.setVisibility(View.INVISIBLE);  
	    // This call replaces the image set a few lines earlier, so the screen starts on the
	    // default example image.
	    imagePhoto.setImageResource(R.drawable.example_photo_default);
	}
    
    /**
     * Loads only when the user has a pending image URL. The loading dialog shown first is hidden
     * by Picasso's callback on both success and error, so a failed download never leaves it open.
     */
    private void loadingPhoto(UserBean user){
    	if(!StringUtils.isEmpty(user.userCheck.headimg_checking)){
    		showWhiteLoadingDialog("加载中···", true);
    		Picasso.with(this).load(user.userCheck.headimg_checking).into(imagePhoto, new Callback(){

				@Override
				public void onError() {
					PhotoStateActivity.this.runOnUiThread(()->hideWhiteLoadingDialog());
				}

				@Override
				public void onSuccess() {
					PhotoStateActivity.this.runOnUiThread(()->hideWhiteLoadingDialog());
				}
        	});
    	}
        // The image view is made square at the full screen width even when no URL was loaded; for
        // a 1080-pixel-wide screen it becomes 1080 by 1080.
        ViewGroup.LayoutParams lp=imagePhoto.getLayoutParams();
        lp.width=LastPhoneStore.screenWidth;
        lp.height=LastPhoneStore.screenWidth;
        imagePhoto.setLayoutParams(lp);
    }
    
	private void setListener() {
	    // Opens the image preview with isfromphoto set to true; the state-0 branch of each show
	    // method gives the photo itself the same handler.
	    imgCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PhotoStateActivity.this,ImagePreviewActivity.class);
	        	intent.putExtra("isfromphoto", true);
	        	startActivity(intent);
			}
		});
	}
	
	
	/**
	 * The service is created once and reused. Because this runs on every resume, coming back from
	 * the upload screen fetches the new review state.
	 */
	private void obtainData(){
		if(userService==null)
			userService=restAdapter.create(UserService.class);
		
    	asyncRequest(()->userService.getUserDetail(15).observeOn(AndroidSchedulers.mainThread()).
		subscribe((user)->{
			// The account manager is updated before dispatching, so the cached account used by the
			// error path below matches the latest server data.
			AppContainer.getInstance().getAccountManager().updateAccount(user);
			dispatchState(user);
		},(e)->{
			// On failure the cached account's user is shown when an account is present, and an
			// error toast is always shown.
			Account account=AppContainer.getInstance().getAccountManager().getAccount();
    		if(!CollectionUtils.isEmpty(account))
    			dispatchState(account.user);
    		toast(ErrorMessages.getMessage(e),Toast.LENGTH_SHORT);
		    }
		));
	}
	
	
	/**
	 * Resets the code to 1 on each call so a value from an earlier resume cannot linger. A data
	 * URI with no come_from extra gives 12; a come_from value that matches no case keeps 1.
	 */
	private void processIntent(){
		SessionHolder.getInstance().setComeFrom(1);
		Intent intent = getIntent();
		//通过链接打开
		if(intent.getData()!=null&&!intent.hasExtra("come_from")){
			SessionHolder.getInstance().setComeFrom(12);
		}
		if(intent.hasExtra("come_from")){
			String comeFrom=intent.getStringExtra("come_from");
			switch(comeFrom){
			case "order_intro"://接单介绍
				SessionHolder.getInstance().setComeFrom(5);
				break;
			case "take_cash"://去提现
				// Only the take-cash entry changes the title as well as the code.
				setTitle("\t\t完善资料");
				SessionHolder.getInstance().setComeFrom(3);
				break;
			case "im"://从私信过来
				SessionHolder.getInstance().setComeFrom(6);
				break;
			}
		}
	}
	
	/**
	 * Runs before obtainData in onResume, so the code is set before dispatchState reads it.
	 */
	private void resumeCheck(){
		processIntent();
	}
	
	/**
	 * Only codes 5 and 3 get their own layouts; 6, 1, 12 and any other value fall through to
	 * showPhotoNatural.
	 */
	private void dispatchState(UserBean user){
		container.setVisibility(View.VISIBLE);
		switch(SessionHolder.getInstance().getComeFrom()){
		case 5:
			showPhotoFromOrderIntro(user);
			break;
		case 3:
			showPhotoFromTakeCash(user);
			break;
		case 6:
			showPhotoNatural(user);
			break;
		default:
			showPhotoNatural(user);
			break;
		}
	}
	
	/**
	 * The listener is replaced on every dispatch and checks OrderIntroManager when clicked. If a
	 * photo is still needed it only shows a toast; else it opens car audit if a car is needed,
	 * else the result screen. This activity stays open in this flow.
	 */
	private void handleBtnActionFromOrder(){
	    btnAction.setOnClickListener((v)->{
	    	if(OrderIntroManager.getInstance().isNeedPhoto()){
	    		toast("请先上传头像！", Toast.LENGTH_SHORT);
	    	}else if(OrderIntroManager.getInstance().isNeedCar()){				    				
				Intent intent=new Intent(this,UserCarAuditActivity.class);
				intent.putExtra("come_from", "order_intro_photo");
				startActivity(intent);				
	    	}else{	    		
	    		Intent intent=new Intent(this,OrderIntroResultActivity.class);
	    		intent.putExtra("come_from", "order_intro_photo_only");
	    		startActivity(intent);
	    	}
	    });
	}
	
	/**
	 * The photo check uses OrderIntroManager here as well. TakeCashManager's list of classes is
	 * used as a queue: with entries A and B, the click starts A, removes it and leaves B for the
	 * next screen. An empty list leads to the result screen. Both branches finish this activity.
	 */
	private void handleBtnActionFromTakeCash(){
		btnAction.setOnClickListener(v->{
			if(OrderIntroManager.getInstance().isNeedPhoto()){
				toast("请先上传头像！",Toast.LENGTH_SHORT);
			}else{
				if(CollectionUtils.isEmpty(TakeCashManager.getInstance().getNeedPerfect())){
					Intent intent=new Intent(this,OrderIntroResultActivity.class);
					intent.putExtra("come_from", "take_cash_photo");
					startActivity(intent);
					finish();
				}else{
					Intent intent=new Intent(this,(Class)TakeCashManager.getInstance().getNeedPerfect().get(0));
					intent.putExtra("come_from", "take_cash");
					startActivity(intent);
					TakeCashManager.getInstance().getNeedPerfect().remove(0);
					finish();
				}
			}
		});
	}
	
	/**
	 * Shows the hint area. In state 0 the top view appears, the camera hides, the photo becomes
	 * tappable, noticeTv is hidden and the coupon notice always fills orderNotice. In states 1 and
	 * 3 orderNotice is set only when shouldShowNotice is true, and state 2 leaves it untouched. A
	 * state outside 0 to 3 changes no views but still loads the photo and sets the button.
	 */
	private void showPhotoFromOrderIntro(UserBean user){
		orderHintLinear.setVisibility(View.VISIBLE);
		noticeTv.setVisibility(View.VISIBLE);
		switch(user.userCheck.headimg_check_state){
        case 0://无状态
        	view.setVisibility(View.VISIBLE);
        	imgCamera.setVisibility(View.GONE);
        	imagePhoto.setImageResource(R.drawable.example_photo_default);
        	imagePhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(PhotoStateActivity.this,ImagePreviewActivity.class);
	            	intent.putExtra("isfromphoto", true);
	            	startActivity(intent);
				}
			});
        	noticeTv1.setText("");
			noticeTv.setVisibility(View.GONE);
			noticeTv.setTextColor(getResources().getColor(R.color.color_b));
			orderNotice.setText(noticeStr);
			break;
        case 1://审核
        	noticeTv1.setText("");
        	view.setVisibility(View.GONE);
        	imgCamera.setVisibility(View.VISIBLE);
			noticeTv.setText("头像审核中，不要着急哦！");			
			if(SessionHolder.getInstance().shouldShowNotice())
			orderNotice.setText(noticeStr);
			noticeTv.setTextColor(getResources().getColor(R.color.orange));
			break;			
		case 2://通过
			noticeTv1.setText("");
			view.setVisibility(View.GONE);
			imgCamera.setVisibility(View.VISIBLE);
			noticeTv.setText("头像已认证！");
			noticeTv.setTextColor(getResources().getColor(R.color.green));
			break;
		case 3://失败
			view.setVisibility(View.GONE);
        	imgCamera.setVisibility(View.VISIBLE);
        	if(user.userCheck!=null){
        		String reason_headimg=user.userCheck.reason_headimg;
        		if(!StringUtils.isEmpty(reason_headimg)){
        			// split takes a regex, so the pipes are escaped to match the literal double
        			// bar. For "blurry||no face" the parts are "blurry" and "no face", joined as
        			// "blurry,no face,".
        			String[] reasons=reason_headimg.split("\\|\\|");
        			String reason="";
        			for(String item:reasons){
        				reason+=item+",";
        			}
        			// Drops the trailing comma, giving "blurry,no face". At least one comma was
        			// always appended, so the string is never empty here.
        			reason=reason.substring(0,reason.length()-1);
        			noticeTv.setText("头像审核未通过");
        			noticeTv1.setText("原因:"+reason);
        			if(SessionHolder.getInstance().shouldShowNotice())
        			    orderNotice.setText(noticeStr);
        		}else{
        			noticeTv.setText("头像审核未通过");
        			if(SessionHolder.getInstance().shouldShowNotice())
        			    orderNotice.setText(noticeStr);
        		}
        	}	
        	noticeTv.setTextColor(getResources().getColor(R.color.red));
        	break;
		}
		loadingPhoto(user);
		handleBtnActionFromOrder();
	}
	
	/**
	 * Uses the same state layout as the order-intro path; only the button handler attached at the
	 * end differs.
	 */
	private void showPhotoFromTakeCash(UserBean user){
        orderHintLinear.setVisibility(View.VISIBLE);
        noticeTv.setVisibility(View.VISIBLE);
		
		switch(user.userCheck.headimg_check_state){
        case 0://无状态
        	view.setVisibility(View.VISIBLE);
        	imgCamera.setVisibility(View.GONE);
        	imagePhoto.setImageResource(R.drawable.example_photo_default);
        	imagePhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(PhotoStateActivity.this,ImagePreviewActivity.class);
	            	intent.putExtra("isfromphoto", true);
	            	startActivity(intent);
				}
			});
        	noticeTv1.setText("");
			noticeTv.setVisibility(View.GONE);
			noticeTv.setTextColor(getResources().getColor(R.color.color_b));
			orderNotice.setText(noticeStr);
			break;
        case 1://审核
        	noticeTv1.setText("");
        	view.setVisibility(View.GONE);
        	imgCamera.setVisibility(View.VISIBLE);
			noticeTv.setText("头像审核中，不要着急哦！");
			if(SessionHolder.getInstance().shouldShowNotice())
			orderNotice.setText(noticeStr);
			noticeTv.setTextColor(getResources().getColor(R.color.orange));
			break;			
		case 2://通过
			noticeTv1.setText("");
			view.setVisibility(View.GONE);
			imgCamera.setVisibility(View.VISIBLE);
			noticeTv.setText("头像已认证！");
			noticeTv.setTextColor(getResources().getColor(R.color.green));
			break;
		case 3://失败
			view.setVisibility(View.GONE);
        	imgCamera.setVisibility(View.VISIBLE);
        	if(user.userCheck!=null){
        		String reason_headimg=user.userCheck.reason_headimg;
        		if(!StringUtils.isEmpty(reason_headimg)){
        			String[] reasons=reason_headimg.split("\\|\\|");
        			String reason="";
        			for(String item:reasons){
        				reason+=item+",";
        			}
        			reason=reason.substring(0,reason.length()-1);
        			noticeTv.setText("头像审核未通过");
        			noticeTv1.setText("原因:"+reason);
        			if(SessionHolder.getInstance().shouldShowNotice())
        			    orderNotice.setText(noticeStr);
        		}else{
        			noticeTv.setText("头像审核未通过");
        			if(SessionHolder.getInstance().shouldShowNotice())
        			    orderNotice.setText(noticeStr);
        		}
        	}	
        	noticeTv.setTextColor(getResources().getColor(R.color.red));
        	break;
		}
		loadingPhoto(user);
		handleBtnActionFromTakeCash();
	}
	
	/**
	 * Hides the hint area and puts the coupon notice in bottomNotice, or in state 0 straight into
	 * noticeTv. No listener is set on btnAction on this path.
	 */
	private void showPhotoNatural(UserBean user){
		orderHintLinear.setVisibility(View.GONE);
    	switch(user.userCheck.headimg_check_state){
        case 0://无状态
        	view.setVisibility(View.VISIBLE);
        	imgCamera.setVisibility(View.GONE);
        	imagePhoto.setImageResource(R.drawable.example_photo_default);
        	imagePhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(PhotoStateActivity.this,ImagePreviewActivity.class);
	            	intent.putExtra("isfromphoto", true);
	            	startActivity(intent);
				}
			});
        	noticeTv1.setText("");
			noticeTv.setText(noticeStr);
			noticeTv.setTextColor(getResources().getColor(R.color.color_b));
			bottomNotice.setVisibility(View.GONE);
			break;
        case 1://审核
			// State 1 hides the reason line entirely, and state 3 below makes it visible again,
			// because this path toggles visibility instead of only clearing the text.
			noticeTv1.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
        	imgCamera.setVisibility(View.VISIBLE);
        	// Both branches set the same status text; shouldShowNotice decides only whether the
        	// bottom coupon notice is shown.
        	if(SessionHolder.getInstance().shouldShowNotice()){
			    noticeTv.setText("头像审核中，不要着急哦！");
			    bottomNotice.setVisibility(View.VISIBLE);
			    bottomNotice.setText(noticeStr);
			}else{
				noticeTv.setText("头像审核中，不要着急哦！");
				bottomNotice.setVisibility(View.GONE);
			}
        	noticeTv.setTextColor(getResources().getColor(R.color.orange));
			break;			
		case 2://通过
			noticeTv1.setText("");
			view.setVisibility(View.GONE);
			imgCamera.setVisibility(View.VISIBLE);
			noticeTv.setText("头像已认证！");
			noticeTv.setTextColor(getResources().getColor(R.color.green));
			bottomNotice.setVisibility(View.GONE);
			break;
		case 3://失败
			noticeTv1.setVisibility(View.VISIBLE);
			view.setVisibility(View.GONE);
        	imgCamera.setVisibility(View.VISIBLE);
        	if(user.userCheck!=null){
        		String reason_headimg=user.userCheck.reason_headimg;
        		if(!StringUtils.isEmpty(reason_headimg)){
        			// Same double-bar split and comma join as the order-intro path; here the
        			// reason appears whichever way shouldShowNotice goes.
        			String[] reasons=reason_headimg.split("\\|\\|");
        			String reason="";
        			for(String item:reasons){
        				reason+=item+",";
        			}
        			reason=reason.substring(0,reason.length()-1);
        			noticeTv.setText("头像审核未通过");
        			if(SessionHolder.getInstance().shouldShowNotice()){
        			    noticeTv1.setText("原因:"+reason);
        			    bottomNotice.setText(noticeStr);
        			    bottomNotice.setVisibility(View.VISIBLE);
        			}else{
            			noticeTv1.setText("原因:"+reason);
            			bottomNotice.setVisibility(View.GONE);
        			} 			
        		}else{
        			if(SessionHolder.getInstance().shouldShowNotice()){
        			    noticeTv.setText("头像审核未通过");
        			    bottomNotice.setText(noticeStr);
        			    bottomNotice.setVisibility(View.VISIBLE);
        			}else{
        			    noticeTv.setText("头像审核未通过");
        			    bottomNotice.setVisibility(View.GONE);
        			}
        		}
        	}	
        	noticeTv.setTextColor(getResources().getColor(R.color.red));
        	break;
		}
		// Runs after the state setup, so when a pending URL exists the downloaded image replaces
		// the default placeholder set in state 0.
		loadingPhoto(user);
	}
}
