/*
 * Retrofit interface for the company social circle: open status, the company list, recording a
 * company, invites, workmates, uploading contacts, email verification, position edits, the sns
 * account, and group selection. Calls marked @FormUrlEncoded send @Field values in the form body.
 * Others that take arguments, such as authEmail and setGroup, put them in the URL query even on
 * POST. Every write except companyRecord replies with the shared BaseResponse code and msg. Reads
 * map onto the nested result classes, all Serializable, or onto model types from the company
 * package.
 */
package com.evnonix.service;

import com.google.gson.annotations.SerializedName;
import com.evnonix.company.account.SnsAccount;
import com.evnonix.company.model.CircleBean;
import com.evnonix.company.model.CompanyBean;
import com.evnonix.company.model.SnsInviter;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface CompanyService {
    @GET("/v1/company_sns/open_status")
    Observable<CompanyOpenStatus> companyOpenStatus();

    @GET("/v1/company_sns/company_list")
    Observable<CompanyList> companyList();

    /**
     * Both values are sent as form fields; the CompanyRecord reply also has company_name and
     * company_email fields.
     */
    @FormUrlEncoded
    @POST("/v1/company_sns/company_record")
    Observable<CompanyRecord> companyRecord(@Field("company_name") String companyName, @Field("company_email") String companyEmail);

    /**
     * 获取邀请信息
     * @return
     */
    @GET("/v1/company_sns/invite_info")
    Observable<InviteResult> getInviteInfo();

    /**
     * 获取邀请好友列表
     * @return
     */
    @GET("/v1/company_sns/my_invites")
    Observable<CompanyInviteList> getInviteList();

    /**
     * 圈内同事
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @GET("/v1/company_sns/my_workmates")
    Observable<Workmates> getWorkmates(@Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    /**
     * 同步手机通讯录朋友
     * @param mobiles
     * @return
     */
    @FormUrlEncoded
    @POST("/v1/company_sns/add_phone_book")
    Observable<BaseResponse> uploadContacts(@Field("mobiles") String mobiles);

    /**
     * Form-encoded like uploadContacts, so the address travels in the request body rather than the
     * URL.
     */
    @FormUrlEncoded
    @POST("/v1/company_sns/email_invite")
    Observable<BaseResponse> emailInvite(@Field("email") String address);

    /**
     * 认证邮箱
     * @param authCode
     * @return
     */
    @POST("/v1/company_sns/auth_email")
    Observable<BaseResponse> authEmail(@Query("code") String authCode);

    /**
     * 重新发送验证码
     * @return
     */
    @POST("/v1/company_sns/send_email_code_again")
    Observable<BaseResponse> resendCode();

    /**
     * 确定公司邮箱
     * @param emailPrefix
     * @param companyId
     * @param position
     * @param project
     * @return
     */
    @FormUrlEncoded
    @POST("/v1/company_sns/add_email")
    Observable<BaseResponse> addEmail(@Field("email_prefix") String emailPrefix, @Field("company_id") long companyId, @Field("position") String position,
                                                            @Field("project") String project);

    /**
     * 放弃认证
     * @return
     */
    @POST("/v1/company_sns/giveup_email_code")
    Observable<BaseResponse> giveupEmail();
    /**
     * 修改职位附言
     * @param position
     * @param project
     * @return
     */
    @FormUrlEncoded
    @POST("/v1/company_sns/update_post")
    Observable<BaseResponse> updateProject(@Field("position") String position, @Field("project") String project);

    /**
     * 获取sns账户信息
     * @return
     */
    @GET("/v1/company_sns/user_info")
    Observable<SnsAccount> getSnsUserAccount();

    @POST("/v1/company_sns/select_group")
    Observable<BaseResponse> setGroup(@Query("group_id") long groupId);

    /**
     * The reply holds CircleBean entries with a total count.
     */
    @GET("/v1/company_sns/group_list")
    Observable<TradeCircleResult> getTradeCircleList();

    public class CompanyRecord implements Serializable {
        public int code;
        public String msg;
        public String company_name;
        public String company_email;
        @SerializedName("need_record")
        public int num;
    }

    public class CompanyList implements Serializable {
        public int size;
        /**
         * Gson fills this list only from a key spelled exactly companys.
         */
        public ArrayList<CompanyBean> companys;
    }

    public class CompanyInviteList implements Serializable {
        public int total;
        /**
         * CompanyInviteList and Workmates both carry their SnsInviter list in result beside a
         * total.
         */
        public ArrayList<SnsInviter> result;
    }

    public class InviteResult implements Serializable {
        public int need_invite;
        public ArrayList<SnsInviter> invites;
    }

    public class Workmates implements Serializable {
        public int total;
        public String title;
        public ArrayList<SnsInviter> result;
    }

    public class CompanyOpenStatus implements Serializable {
        public int driver_state; //0普通乘客 ，1代表司机，2代表待审核司机，3资格审查不通过的司机
        public int company_email; //0未邮箱注册 1已邮箱注册
        public int user_auth;
        public int invite;
    }

    public class TradeCircleResult implements Serializable {
        public int total;
        public ArrayList<CircleBean> result;
    }
}
