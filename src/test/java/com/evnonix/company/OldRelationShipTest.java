/*
 * Two flows on the older company circle screens. One opens the workmates list and the position
 * editor from the entrance's company menu, then checks the saved position on the backend. The
 * other has a user follow and shield a certified driver through backend calls, finds that driver
 * on the follows and shield lists, and lifts the shield from its row.
 */
package com.evnonix.company;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.company.activity.EditPositionActivity;
import com.evnonix.company.activity.MyWorkmateActivity;
import com.evnonix.company.activity.RelationShipActivity;
import com.evnonix.company.activity.SnsEntranceActivity;
import com.evnonix.company.view.SnsCompanyWindow;
import com.evnonix.newpage.account.NewAccount;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Workmates, the position, follows, and the shield list with unshielding. */
public class OldRelationShipTest extends OldCompanyTestCase {

    @Test
    public void workmatesAndThePositionFromTheCompanyMenu() throws Exception {
        NewAccount mate = loginAs("13800000052");
        certify(mate, "小王");
        // Both accounts pass a work address at the same company before the workmates list is
        // opened.
        workAddress(mate, "xiaowang", true);
        NewAccount me = loginAs("13800000051");
        workAddress(me, "laoli", true);

        SnsEntranceActivity entrance = launch(SnsEntranceActivity.class, null);
        waitForSnsAccount(me);
        click(new SnsCompanyWindow(entrance).getContentView().findViewById(R.id.company_workmate));
        MyWorkmateActivity workmates = follow(entrance, MyWorkmateActivity.class);
        ListView list = workmates.findViewById(android.R.id.list);
        // Waits for more than one row before reading position 0, where the test expects the
        // workmate.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals("小王", ((TextView) row(list, 0).findViewById(R.id.my_invited_name)).getText().toString());
        assertEquals("公司同事（阿尔法科技有限公司的同事）", workmates.getTitle().toString());

        // A fresh company window over the same entrance reaches the position editor.
        click(new SnsCompanyWindow(entrance).getContentView().findViewById(R.id.company_position));
        EditPositionActivity position = follow(entrance, EditPositionActivity.class);
        EditText positionEt = position.findViewById(R.id.edit_position_company_et);
        // The position comes from the form that workAddress sent for this account.
        assertEquals("工程师", positionEt.getText().toString());
        positionEt.setText("架构师");
        ((EditText) position.findViewById(R.id.edit_position_project_et)).setText("地图引擎");
        click(viewWithText(position.getWindow().getDecorView(), "保存"));
        // The toast confirms the save; the backend read after it checks that the position was
        // stored on the passed address.
        waitFor(() -> "保存成功！".equals(lastToast()));
        assertEquals("架构师", call("GET", "/v1/company_sns/user_info", me.ticket, "")
                .getAsJsonObject("pass_email").get("position").getAsString());
    }

    @Test
    public void followsAndShieldsAreListedAndAShieldIsLifted() throws Exception {
        NewAccount other = loginAs("13800000054");
        certify(other, "老赵");
        NewAccount me = loginAs("13800000053");
        // The follow and the shield are made on the backend before any list screen opens.
        call("POST", "/v1/relation/concern", me.ticket, "target_id=" + other.user.id + "&from=1");
        call("POST", "/v1/relation/mask", me.ticket, "target_id=" + other.user.id + "&reason=%E7%88%BD%E7%BA%A6");

        // The type extra picks which list this screen shows; with 1 it is expected to list the
        // followed driver.
        RelationShipActivity follows = launch(RelationShipActivity.class, new Intent().putExtra("type", 1));
        ListView followList = follows.findViewById(R.id.list);
        waitFor(() -> followList.getAdapter() != null && rowTexts(followList).contains("老赵"));

        SnsEntranceActivity entrance = launch(SnsEntranceActivity.class, null);
        click(entrance, R.id.relation_ship_shield);
        RelationShipActivity shields = follow(entrance, RelationShipActivity.class);
        ListView list = shields.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && rowTexts(list).contains("老赵"));
        // The row is found by its shield reason text, and its action view opens the confirm
        // dialog.
        click(rowWith(list, "屏蔽原因:爽约").findViewById(R.id.relation_ship_action));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Clicking the dialog's right button is expected to lift the shield, after which the
        // screen shows its empty text.
        click(dialog.getWindow().findViewById(R.id.right_cancel_btn));
        waitFor(() -> texts(shields.getWindow().getDecorView()).contains("暂无屏蔽的人"));
        // The first page of the backend's shield list must then be empty.
        assertEquals(0, call("GET", "/v1/relation/mask_list", me.ticket, "page_index=1").getAsJsonArray("result").size());
    }
}
