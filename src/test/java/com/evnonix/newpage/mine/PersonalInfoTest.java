/*
 * Tests the personal info form and the screens it opens. It checks: saving through its pickers and
 * choosers and reloading the result; recording, uploading and saving a voice intro, including a
 * failed upload and a cancelled touch; cropping and adding a photo; the car and address screens of
 * the profile entry; how the companies rows are saved; keeping a picked emotion over recreation;
 * and refusing an empty or nameless form. Most tests wait for the profile fetch before typing,
 * edit fields, submit, wait for the screen to finish and then read the backend's copy of the user.
 * External storage is mounted before each test because the recorder's file lives there.
 */
package com.evnonix.newpage.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.model.Location;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.community.activity.NewsImagePreviewActivity;
import com.evnonix.newpage.mine.activity.UserAddressActivity;
import com.evnonix.newpage.mine.activity.UserDatumActivity;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.page.activity.PhotoCropActivity;
import com.evnonix.page.activity.WorkChoiceActivity;
import com.evnonix.page.usercenter.activity.PersonalInfoActivity;
import com.evnonix.page.usercenter.activity.SchoolChoiceActivity;
import com.evnonix.page.usercenter.activity.SoundRecorderActivity;
import com.evnonix.page.usercenter.activity.UserCarInfoActivity;
import com.evnonix.stub.server.UploadArea;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PersonalInfoTest extends MineTestCase {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void profileIsEditedThroughItsPickersSavedAndShownAgain() {
        NewAccount account = loginAs("13800000021");
        NavigationActivity navigation = openMineTab();
        UserDatumActivity datum = clickAndFollow(navigation, R.id.ll_mine_info, UserDatumActivity.class);
        PersonalInfoActivity info = clickAndFollow(datum, R.id.ll_datum_info, PersonalInfoActivity.class);
        // The fetched profile would overwrite fields typed before it arrives, so the test waits
        // for its loading dialog to go first.
        waitForProfile();

        ((EditText) info.findViewById(R.id.et_name)).setText("李四");
        info.findViewById(R.id.rb_female).performClick();
        ((EditText) info.findViewById(R.id.user_hobby)).setText("跑步 摄影");

        // Each of these rows opens a picker dialog; pickInDialog confirms its preselected value,
        // which the assertions below expect to be hometown Beijing and emotional state 1, shown as
        // single.
        info.findViewById(R.id.user_car_finished_branch).performClick();
        pickInDialog();
        info.findViewById(R.id.user_emotion_branch).performClick();
        pickInDialog();
        info.findViewById(R.id.user_hometown).performClick();
        pickInDialog();

        WorkChoiceActivity work = clickAndFollow(info, R.id.user_trade, WorkChoiceActivity.class);
        ListView trades = (ListView) work.findViewById(R.id.work_choice_list);
        // The trade list loads asynchronously; once it has an adapter, the row at position 1 is
        // chosen and the test expects the finance trade.
        waitFor(() -> trades.getAdapter() != null);
        trades.performItemClick(null, 1, 1);
        // Robolectric does not return the chooser's result on its own, so deliverResult hands it
        // back to the form.
        deliverResult(info, work);

        SchoolChoiceActivity school = clickAndFollow(info, R.id.user_school, SchoolChoiceActivity.class);
        ((EditText) school.findViewById(R.id.et_search)).setText("复旦");
        ListView schools = (ListView) school.findViewById(R.id.school_choice_list);
        waitFor(() -> schools.getAdapter().getCount() == 1);
        schools.performItemClick(null, 0, 0);
        deliverResult(info, school);

        info.findViewById(R.id.user_info_submit).performClick();
        waitFor(info::isFinishing);

        JsonObject saved = server.getUser(account.user.id);
        assertEquals("李四", saved.get("name").getAsString());
        // Choosing the female radio button is saved as sex 2.
        assertEquals(2, saved.get("sex").getAsInt());
        assertEquals("金融", saved.get("trade_name").getAsString());
        assertEquals("复旦大学", saved.get("school_name").getAsString());
        assertEquals("北京市", saved.getAsJsonObject("hometown").get("province_name").getAsString());
        assertEquals(1, saved.get("emotional_state").getAsInt());
        // The birthday is never typed, and the test only requires it to be non-zero.
        assertTrue(saved.get("birthday").getAsLong() != 0);
        assertEquals("李四", AccountManager.getInstance().getAccount().user.name);

        // A new form with the same intent reloads everything from the backend; the hometown is
        // shown as province, city and district joined by dashes.
        PersonalInfoActivity again = launch(PersonalInfoActivity.class, info.getIntent());
        waitForProfile();
        assertEquals("李四", textOf(again, R.id.et_name));
        assertEquals("复旦大学", textOf(again, R.id.user_school));
        assertEquals("北京市—北京市—东城区", textOf(again, R.id.user_hometown));
        assertEquals("单身", textOf(again, R.id.user_emotion_branch));
    }

    @Test
    public void voiceIntroIsRecordedUploadedAndSaved() throws Exception {
        NewAccount account = loginAs("13800000022");
        PersonalInfoActivity info = launch(PersonalInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
        waitForProfile();
        ((EditText) info.findViewById(R.id.et_name)).setText("王五");

        SoundRecorderActivity recorder = clickAndFollow(info, R.id.layout_sound_recorder, SoundRecorderActivity.class);
        // recordEightSeconds leaves an 8 second recording in the recorder's file before the save
        // button is pressed.
        recordEightSeconds(recorder);
        viewWithText(recorder.getWindow().getDecorView(), "保存").performClick();
        waitFor(recorder::isFinishing);
        // The recorder's result reaches the form only through deliverResult; after that the voice
        // container is visible.
        deliverResult(info, recorder);
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_sound_container).getVisibility());

        info.findViewById(R.id.user_info_submit).performClick();
        waitFor(info::isFinishing);
        JsonObject voice = server.getUser(account.user.id).getAsJsonObject("voice_intro");
        // The length of 8 comes from the 8000 ms duration registered for the recording file.
        assertEquals(8, voice.get("length").getAsInt());
        String key = voice.get("url").getAsString().replaceAll(".*/", "");
        // The uploaded bytes must equal the ones recordEightSeconds wrote into the file.
        assertEquals("#!AMR\nvoice", new String(server.area(UploadArea.class).file(key), "UTF-8"));
    }

    @Test
    public void aFailedVoiceUploadIsShownAndTheRecordingStays() throws Exception {
        loginAs("13800000029");
        SoundRecorderActivity recorder = launch(SoundRecorderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SoundRecorderActivity.class));
        recordEightSeconds(recorder);
        // the backend cannot be reached: the upload key request fails
        server.stop();
        viewWithText(recorder.getWindow().getDecorView(), "保存").performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // After the failure the recorder stays open with its 8 second recording, so saving can be
        // tried again.
        assertFalse(recorder.isFinishing());
        assertEquals("8''", textOf(recorder, R.id.sound_show));
    }

    /** The microphone: what it records lands in the recorder's file, 8 seconds long. */
    private void recordEightSeconds(SoundRecorderActivity recorder) throws Exception {
        // The file name is fixed, inside external storage, which mountStorage marks as mounted.
        File recording = new File(Environment.getExternalStorageDirectory(), "MyRecordings.amr");
        View mic = recorder.findViewById(R.id.sound_mic);
        // ACTION_DOWN starts the recording; the file is written between down and up, as if the
        // microphone had filled it.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Files.write(recording.toPath(), "#!AMR\nvoice".getBytes("UTF-8"));
        // ShadowMediaPlayer will report 8000 ms for this path, so when the recorder measures the
        // file on ACTION_UP it gets 8000 / 1000 = 8 seconds, shown as 8''.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("8''", textOf(recorder, R.id.sound_show));
    }

    @Test
    public void aCancelledTouchStopsTheRecording() {
        loginAs("13800000026");
        SoundRecorderActivity recorder = launch(SoundRecorderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SoundRecorderActivity.class));
        View mic = recorder.findViewById(R.id.sound_mic);
        // Pressing the mic shows the recording indicator.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.sound_recording).getVisibility());
        // a parent takes the gesture over: the touch ends with ACTION_CANCEL instead of ACTION_UP
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // ACTION_CANCEL must end the recording as ACTION_UP would, hiding the indicator.
        assertEquals(View.GONE, recorder.findViewById(R.id.sound_recording).getVisibility());
    }

    @Test
    public void photoIsCroppedUploadedAndAddedToTheProfile() throws Exception {
        NewAccount account = loginAs("13800000023");
        PersonalInfoActivity info = launch(PersonalInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
        waitForProfile();
        ((EditText) info.findViewById(R.id.et_name)).setText("赵六");
        ViewGroup photos = (ViewGroup) info.findViewById(R.id.news_imgs_view);
        // The tile count before adding is kept, so exactly one new tile is expected after the
        // crop.
        int tiles = photos.getChildCount();

        // The add button opens the image preview screen, whose select button starts the gallery
        // pick, followed by the cropper.
        NewsImagePreviewActivity preview = clickAndFollow(info, R.id.add_img, NewsImagePreviewActivity.class);
        preview.findViewById(R.id.select_photo).performClick();
        pickFromGallery(preview);
        PhotoCropActivity crop = follow(preview, PhotoCropActivity.class);
        crop.findViewById(R.id.photo_crop_sure).performClick();
        waitFor(crop::isFinishing);
        assertEquals(tiles + 1, photos.getChildCount());

        info.findViewById(R.id.user_info_submit).performClick();
        waitFor(info::isFinishing);
        JsonArray saved = server.getUser(account.user.id).getAsJsonArray("photos");
        // Only the one cropped photo is saved, and its upload key names a non-empty file.
        assertEquals(1, saved.size());
        assertTrue(server.area(UploadArea.class).file(saved.get(0).getAsString().replaceAll(".*/", "")).length > 0);
    }

    @Test
    public void carIsShownAndHomeAndCompanyAreSetThroughThePlacePicker() {
        NewAccount account = signIn("13800000024", user -> {
            // A driver state of 2 and a complete car are seeded so that the car screen has
            // something to show.
            user.getAsJsonObject("driver").addProperty("state", 2);
            JsonObject car = user.getAsJsonObject("car");
            car.addProperty("model", "大众 朗逸");
            car.addProperty("color", "白色");
            car.addProperty("number_prefix", "京A");
            car.addProperty("number_suffix", "12345");
        });
        UserDatumActivity datum = clickAndFollow(openMineTab(), R.id.ll_mine_info, UserDatumActivity.class);
        UserCarInfoActivity car = clickAndFollow(datum, R.id.ll_datum_car, UserCarInfoActivity.class);
        // The expected car text joins colour and model with a dot, for example "白色" and "大众 朗逸".
        assertEquals("白色·大众 朗逸", textOf(car, R.id.tv_car_type));
        // The expected plate keeps the prefix and the suffix's last three characters: "京A" and
        // "12345" become "京A***345".
        assertEquals("京A***345", textOf(car, R.id.tv_car_number));

        UserAddressActivity address = clickAndFollow(datum, R.id.ll_datum_address, UserAddressActivity.class);
        // pickPlace answers the picker started by each row; the home name is shown straight away,
        // and both places are saved together with the save button.
        pickPlace(address, R.id.ll_address_home, "望京SOHO", 116.481, 39.996);
        pickPlace(address, R.id.ll_address_company, "中关村软件园", 116.298, 40.047);
        assertEquals("望京SOHO", textOf(address, R.id.tv_address_home));
        address.findViewById(R.id.btn_save).performClick();
        waitFor(address::isFinishing);
        JsonObject saved = server.getUser(account.user.id);
        assertEquals("望京SOHO", saved.getAsJsonObject("home_location").get("name").getAsString());
        // The company latitude 40.047 passed to pickPlace must come back within 1e-9.
        assertEquals(40.047, saved.getAsJsonObject("company_location").get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void companiesAreSavedOnceAfterASubmitWasRefused() {
        NewAccount account = loginAs("13800000027");
        PersonalInfoActivity info = launch(PersonalInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
        waitForProfile();
        // the first and the third row filled, the second left blank
        ((EditText) info.findViewById(R.id.company_first_et)).setText("示例科技");
        info.findViewById(R.id.company_first_plus).performClick();
        info.findViewById(R.id.company_second_plus).performClick();
        ((EditText) info.findViewById(R.id.company_third_et)).setText("星河物流");
        info.findViewById(R.id.user_info_submit).performClick();
        // The first submit is refused because the name is empty.
        assertEquals("请填写名字", ShadowToast.getTextOfLatestToast());

        ((EditText) info.findViewById(R.id.et_name)).setText("钱七");
        info.findViewById(R.id.user_info_submit).performClick();
        waitFor(info::isFinishing);
        // Only the two filled rows are saved, in order and once each; the refused submit must not
        // add a copy.
        assertEquals("[\"示例科技\",\"星河物流\"]", server.getUser(account.user.id).get("companys").toString());
    }

    @Test
    public void theChosenEmotionIsKeptWhenTheScreenIsRecreated() {
        NewAccount account = loginAs("13800000028");
        ActivityController<PersonalInfoActivity> controller = Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)).setup();
        waitForProfile();
        ((EditText) controller.get().findViewById(R.id.et_name)).setText("孙八");
        // The emotion picker's confirmed choice is single, saved as 1.
        controller.get().findViewById(R.id.user_emotion_branch).performClick();
        pickInDialog();

        // recreate destroys and rebuilds the activity, so the picked emotion must survive through
        // its saved state.
        controller.recreate();
        PersonalInfoActivity info = controller.get();
        assertEquals("单身", textOf(info, R.id.user_emotion_branch));
        info.findViewById(R.id.user_info_submit).performClick();
        waitFor(info::isFinishing);
        assertEquals(1, server.getUser(account.user.id).get("emotional_state").getAsInt());
    }

    /**
     * Opens the place picker (PositionSelActivity, the orders part's screen) from the row and
     * answers it the way it answers a choice: RESULT_OK with the Location under "bean".
     */
    private void pickPlace(UserAddressActivity address, int rowId, String name, double longitude, double latitude) {
        address.findViewById(rowId).performClick();
        Intent picker = shadowOf(address).getNextStartedActivity();
        // The row must have started the place picker before it is answered.
        assertEquals(PositionSelActivity.class.getName(), picker.getComponent().getClassName());
        Location place = new Location(longitude, latitude);
        place.name = name;
        // receiveResult hands the chosen Location back to the address screen under the "bean"
        // extra.
        shadowOf(address).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("bean", place));
    }

    @Test
    public void anEmptyFormOrAMissingNameIsNotSaved() {
        NewAccount account = loginAs("13800000025");
        PersonalInfoActivity info = launch(PersonalInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
        waitForProfile();
        // With nothing filled, submitting is refused with the "nothing filled" toast.
        info.findViewById(R.id.user_info_submit).performClick();
        assertEquals("您什么信息都没填哦！", ShadowToast.getTextOfLatestToast());

        ((EditText) info.findViewById(R.id.user_hobby)).setText("游泳");
        info.findViewById(R.id.user_info_submit).performClick();
        // A hobby alone is still refused for the missing name, and the backend's hobby stays
        // empty.
        assertEquals("请填写名字", ShadowToast.getTextOfLatestToast());
        assertEquals("", server.getUser(account.user.id).get("hobby").getAsString());
    }

    /**
     * The form fetches the profile behind the fragment's loading dialog and fills its fields when
     * the reply comes; waits until that dialog is gone, so the fields typed next are not overwritten.
     */
    private void waitForProfile() {
        // Polls until no dialog shown so far is still showing, whichever was opened for the fetch.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private void pickInDialog() {
        // Confirms the latest dialog's yes button, taking the value it preselected, and lets the
        // screen settle for 100 ms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
        idleFor(100);
    }
}
