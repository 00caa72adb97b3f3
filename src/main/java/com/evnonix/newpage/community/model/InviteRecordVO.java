/*
 * Holds an invite record plus its creation and registration times as display strings, which only
 * setInviteRecord fills in.
 */
package com.evnonix.newpage.community.model;

import com.evnonix.api.CommunityService;
import com.evnonix.view.data.ValueObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description：邀请记录值对象
 */
public class InviteRecordVO extends ValueObject {

    public CommunityService.InviteRecord inviteRecord;
    public String ui_createTime;
    public String ui_regTime;

    public void setInviteRecord(CommunityService.InviteRecord inviteRecord) {
        this.inviteRecord = inviteRecord;
        if(this.inviteRecord == null){
            this.inviteRecord=new CommunityService.InviteRecord();
        }
        // Both times are read as epoch milliseconds, as new Date(long) expects, and shown as
        // year.month.day; a null record is replaced first so formatting still runs.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy.MM.dd");
        this.ui_createTime=simpleDateFormat.format(new Date(this.inviteRecord.createtime));
        this.ui_regTime=simpleDateFormat.format(new Date(this.inviteRecord.regtime));
    }
}
