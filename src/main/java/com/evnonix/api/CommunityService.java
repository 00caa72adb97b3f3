/*
 * Retrofit declarations for the social feed: listing, reading, liking, commenting on, hiding,
 * posting and deleting posts, reading messages and groups, and listing invite records, together
 * with the nested types their responses map onto. Paging is cursor style: callers pass an id to
 * page from, where the parameter comments say 0 means newest, along with a size. Most list results
 * return a has flag next to the items. NewsDetail is the shared unit: list, detail, personal-list
 * and send results all carry it, and it nests News, SnsUser and Comment. Most calls send query
 * parameters or form fields; only the invite-record call posts a JsonBody.
 */
package com.evnonix.api;

import com.evnonix.model.BaseLastIdPageRequest;
import com.evnonix.model.Car;
import com.evnonix.model.LastIdPageResult;
import com.evnonix.model.NewPerson;
import com.evnonix.newpage.community.model.GroupBean;
import com.evnonix.utils.http.JsonBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

/**
 * Overloads share one path and differ only in which parameters they send, because Retrofit sends
 * only annotated arguments. The shorter getNewsList and getMessages overloads therefore send no
 * type at all. hideNews is a POST but carries its id and type in the query string rather than a
 * body.
 */
public interface CommunityService {

    /**
     * 获取biu列表
     *
     * @param newsId 此id之前的biu列表
     */
    @GET("/v1/sns/news_list")
    Observable<NewsListResult> getNewsList(@Query("news_id") long newsId, @Query("size") long size);

    /**
     * @param type 0:最新 1:资讯 2:好友 3:同事
     */
    @GET("/v1/sns/news_list")
    Observable<NewsListResult> getNewsList(@Query("type") long type, @Query("news_id") long newsId, @Query("size") long size);

    /**
     * Pages one user's posts with the same news_id cursor and size as the main feed, plus a type
     * filter. The result also carries that user's profile, relation and car.
     */
    @GET("/v1/sns/personal_news_list")
    Observable<PersonalNewsListResult> getPersonalNewsList(@Query("user_id") long userId,
                                                           @Query("type") int type,
                                                           @Query("news_id") long newsId,
                                                           @Query("size") int size);

    /**
     * 获取biu详情（包括评论和点赞）
     */
    @GET("/v1/sns/news_detail")
    Observable<NewsDetail> getNewsDetail(@Query("id") long newsId);

    /**
     * 获取评论列表
     *
     * @param newsId    biu id
     * @param commentId 指定id起的评论列表
     */
    @GET("/v1/sns/news_comments")
    Observable<CommentListResult> getNewsComments(@Query("news_id") long newsId, @Query("comment_id") long commentId, @Query("size") int size);

    /**
     * 赞或取消赞
     *
     * @param type 0:点赞,1:取消赞
     */
    @FormUrlEncoded
    @POST("/v1/sns/favour")
    Observable<FavourResult> favour(@Field("id") long newsId, @Field("type") int type);

    /**
     * Reply form: target_comment_id names the comment being answered. The two-argument overload
     * below posts to the same path without that field, giving an ordinary comment.
     */
    @FormUrlEncoded
    @POST("/v1/sns/comment")
    Observable<SnsCommentResult> comment(@Field("news_id") long newsId, @Field("target_comment_id") long targetCommentId, @Field("content") String content);

    @FormUrlEncoded
    @POST("/v1/sns/comment")
    Observable<SnsCommentResult> comment(@Field("news_id") long newsId, @Field("content") String content);

    /**
     * 限制biu
     *
     * @param type   0:限制他们,1:限制我
     */
    @POST("/v1/sns/hide_news")
    Observable<HideResult> hideNews(@Query("id") long newsId, @Query("type") int type);

    /**
     * 获取消息列表
     *
     * @param id   0获取最新
     */
    @GET("/v1/sns/message_list")
    Observable<MessagesResult> getMessages(@Query("id") long id, @Query("size") int size);

    /**
     * 获取分组消息列表
     *
     * @param type 1:点赞、2:评论、3:限制、4:小组踢人,5:小组解散
     * @param id   0:获取最新
     */
    @GET("/v1/sns/message_list")
    Observable<MessagesResult> getMessages(@Query("type") long type, @Query("id") long id, @Query("size") int size);

    /**
     * 删除biu
     *
     * @param id biu id
     */
    @FormUrlEncoded
    @POST("/v1/sns/del_news")
    Observable<DelNewsResult> delNews(@Field("id") long id);

    /**
     * 删除评论
     *
     * @param id comment id
     */
    @FormUrlEncoded
    @POST("/v1/sns/del_comment")
    Observable<CommunityService.DelCommentResult> delComment(@Field("id") long id);

    /**
     * 发biu
     *
     * @param type    // 0:biu
     * @param content biu内容
     * @param images  图片,格式为json字符串,如 [{"w":100,"h":100,"src":"xxxx"}],w和h是图片的像素
     */
    @FormUrlEncoded
    @POST("/v1/sns/send_news")
    Observable<SendNewsResult> sendNews(@Field("type") int type, @Field("content") String content, @Field("images") String images);

    /**
     * get groups that user has relation with
     *
     * @param type 场景 0:Biu（包括在biu发表时的小组选择、获取biu时传递小组号） 1:消息中心列表 2:讨论列表 投票列表 4:（小组通知页面）由于讨论、消息、投票小组列表藏在“小组管理”下，相同接口入参区分 5:调查表列表 6：Biu页面的小组选择
     */
    @GET("/v1/sns/groups")
    Observable<GroupResult> getGroups(@Query("type") int type);

    /**
     * 获取邀请记录列表
     */
    @POST("/v3/user/invite_record_list")
    Observable<InviteRecordList> getInviteRecordList(@Body JsonBody requestBody);

    /**
     * Cursor-paged request: the superclass constructor takes the last seen id and the page size.
     * The extra id field stays 0 unless it is set after construction.
     */
    public static class InviteRecordRequest extends BaseLastIdPageRequest{
        public long id;
        public InviteRecordRequest(long lastId, int pageSize) {
            super(lastId, pageSize);
        }
    }

    /**
     * Pages by a LastIdPageResult rather than the has flag used by the feed results.
     */
    public static class InviteRecordList implements Serializable{
        public LastIdPageResult page;
        public ArrayList<InviteRecord> results;
    }

    /**
     * createtime, regtime and state are kept as raw numbers; nothing here converts them into dates
     * or named states.
     */
    public static class InviteRecord implements Serializable{
        public NewPerson invitee;
        public long createtime;
        public long regtime;
        public long id;
        public int state;
    }
    //biu 列表
    public static class NewsListResult {
        /**
         * top_news holds lightweight TopNews entries (id, content, image flag, author), kept apart
         * from the full NewsDetail items in news_list.
         */
        public List<TopNews> top_news;
        public boolean has;
        public List<NewsDetail> news_list;
    }

    //choose group result
    public static class GroupResult implements Serializable {
        /**
         * Declares its own code and msg rather than extending BaseResponse, so it cannot be
         * handled as a BaseResponse.
         */
        public int code;
        public String msg;
        public ArrayList<GroupBean> groups;
    }

    public static class TopNews {
        public long id;
        public String content;
        public boolean has_image;
        public SnsUser user;
    }

    public static class CommentListResult {
        public boolean has;
        public List<Comment> comments;
    }

    /**
     * One post with its author, the users who liked it and its comments. It is the element type of
     * the feed and personal lists, getNewsDetail returns it on its own, and SendNewsResult wraps
     * it.
     */
    public static class NewsDetail implements Serializable {
        public News news;
        public SnsUser user_info;
        public List<SnsUser> favours;
        public List<Comment> comments;
    }

    public static class News implements Serializable {
        public long id;
        public long time;
        public String content;
        /**
         * Each image carries its pixel width and height with its src, the same w/h/src shape that
         * sendNews expects inside its JSON string.
         */
        public List<TTYCImage> images;
        public boolean favour;
        /**
         * The counts come straight from the response; nothing here derives them from the favours
         * or comments lists in NewsDetail.
         */
        public int favour_count;
        public int comment_count;
    }

    /**
     * User summary embedded in posts, comments, likes and messages. Flags such as driver and the
     * two check fields are plain ints, not booleans, and score is a double.
     */
    public static class SnsUser implements Serializable {
        public long id;
        public String icon;
        public String name;
        public int sex;
        public int driver;
        public int driver_car_image_check;
        public int driver_licence_check;
        public int core_driver;
        public double score;
        public int receive_count;
        public Company company;
    }

    public static class Company implements Serializable {
        public String icon;
        public String name;
        public String project;
        public String position;
    }

    public static class TTYCImage implements Serializable {
        public String src;
        public int h;
        public int w;
    }

    /**
     * A type of 1 marks a reply, which matches the comment overload that sends target_comment_id.
     */
    public static class Comment implements Serializable {
        public long id;
        public long time;
        public String content;
        public int type; // 0:普通评论,1:回复某人评论
        public SnsUser target_user;
        public SnsUser comment_user;
    }

    /**
     * Send, comment, delete and like results report a success boolean plus rt_msg text. HideResult
     * below spells its message field ret_msg instead.
     */
    public static class SendNewsResult {
        public NewsDetail news;
        public boolean success;
        public String rt_msg;
    }

    public static class SnsCommentResult {
        public Comment comment;
        public boolean success;
        public String rt_msg;
    }

    public static class HideResult {
        public boolean success;
        public String ret_msg;
    }

    /**
     * concern and mark are integer codes; concern_num is a string, not a number.
     */
    public static class Relation {
        public int concern;
        public String concern_num;
        public int mark;
    }

    /**
     * Response of getPersonalNewsList: profile, relation and car sit beside the same has and
     * news_list pair that NewsListResult uses.
     */
    public static class PersonalNewsListResult {
        public SnsUser user_info;
        public Relation relation;
        public Car carinfo;
        public boolean has;
        public List<NewsDetail> news_list;
    }

    public static class DelNewsResult {
        public String rt_msg;
        public boolean success;
    }

    public static class DelCommentResult {
        public String rt_msg;
        public boolean success;
    }


    /**
     * Alongside the success flag and message, favour returns a user summary.
     */
    public static class FavourResult {
        public String rt_msg;
        public boolean success;
        public SnsUser favour;
    }

    public static class MessagesResult {
        public boolean has;
        public List<Message> messages;
    }

    /**
     * from_user and to_user are full SnsUser summaries. target_image and target_content are plain
     * strings here, separate from the post that news_id refers to.
     */
    public static class Message {
        public long id;
        public int type; // 1:点赞,2:评论,3:限制我,4:小组提出
        public long time;
        public SnsUser from_user;
        public SnsUser to_user;
        public String content;
        public String target_image;
        public String target_content;
        public long news_id;
    }

    /**
     * Counters and flags for news and messages, in plain and company variants. equals and hashCode
     * cover the same eleven fields, so any two instances that are equal also hash equally.
     */
    public static class PantResult implements Serializable {
        public int company_news_count;
        public int company_message_count;

        public boolean sns_send_news;
        public boolean sns_send_favour;
        public boolean sns_send_reply;

        public boolean company_sns_send_news;
        public boolean company_sns_send_favour;
        public boolean company_sns_send_reply;

        public int news_count;
        public int message_count;
        public boolean internal_user;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PantResult)) return false;

            PantResult that = (PantResult) o;

            if (company_message_count != that.company_message_count) return false;
            if (company_news_count != that.company_news_count) return false;
            if (company_sns_send_favour != that.company_sns_send_favour) return false;
            if (company_sns_send_news != that.company_sns_send_news) return false;
            if (company_sns_send_reply != that.company_sns_send_reply) return false;
            if (internal_user != that.internal_user) return false;
            if (message_count != that.message_count) return false;
            if (news_count != that.news_count) return false;
            if (sns_send_favour != that.sns_send_favour) return false;
            if (sns_send_news != that.sns_send_news) return false;
            if (sns_send_reply != that.sns_send_reply) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = news_count;
            result = 31 * result + message_count;
            result = 31 * result + (sns_send_news ? 1 : 0);
            result = 31 * result + (sns_send_favour ? 1 : 0);
            result = 31 * result + (sns_send_reply ? 1 : 0);
            result = 31 * result + (internal_user ? 1 : 0);
            result = 31 * result + company_news_count;
            result = 31 * result + company_message_count;
            result = 31 * result + (company_sns_send_news ? 1 : 0);
            result = 31 * result + (company_sns_send_favour ? 1 : 0);
            result = 31 * result + (company_sns_send_reply ? 1 : 0);
            return result;
        }
    }


}
