/*
 * Retrofit interface for the social feed. It covers polling with pant, paging through the feed,
 * personal pages, comments and messages, posting and deleting news and comments, favouring,
 * hiding, and listing groups. Paged calls take an id and a size, and their list replies carry a
 * has flag. Calls marked @FormUrlEncoded send @Field values in the form body, while the others put
 * their arguments in the URL query. The reply models nest NewsDetail, News, Comment and SnsUser.
 * Every class reachable from NewsDetail is also Serializable, so a whole item can go through Java
 * serialization. Classes nested in an interface are implicitly public and static, so Gson can
 * create them without an outer instance.
 */
package com.evnonix.service;

import com.evnonix.company.model.GroupBean;
import com.evnonix.model.Car;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface CommunityService {

    /**
     * Takes no arguments; its PantResult holds counts and flags for both the public and the
     * company feed, and its equals lets two replies be compared field by field.
     */
    @GET("/v1/sns/pant")
    Observable<PantResult> pant();

    /***
     *
     * @param newsId    新闻id
     * @param size      一次请求动态的最大数量
     * @return
     */
    @GET("/v1/sns/news_list")
    Observable<NewsListResult> getNewsList(@Query("news_id") long newsId, @Query("size") long size);

    /***
     *
     * @param type      动态类型
     * @param newsId    新闻id
     * @param size      一次请求动态的最大数量
     * @return
     */
    @GET("/v1/sns/news_list")
    Observable<NewsListResult> getNewsList(@Query("type") long type, @Query("news_id") long newsId, @Query("size") long size);


    /**
     * Takes the same type, news_id and size parameters as getNewsList plus user_id, and its reply
     * adds the user's profile, car and relation next to the list.
     */
    @GET("/v1/sns/personal_news_list")
    Observable<PersonalNewsListResult> getPersonalNewsList(@Query("user_id") long userId, @Query("type") int type, @Query("news_id") long newsId, @Query("size") int size);

    /***
     * 对新闻进行点赞或取消点赞
     * @param id      新闻id
     * @param favour  0-取消点赞 1-点赞
     * @return
     */
    @FormUrlEncoded
    @POST("/v1/sns/favour")
    Observable<FavourResult> favour(@Field("id") long id, @Field("type") int favour);


    /***
     *
     * @param type        新闻类型
     * @param content     新闻内容
     * @param images      新闻的图片
     * @return
     */
    @FormUrlEncoded
    @POST("/v1/sns/send_news")
    Observable<SendNewsResult> sendNews(@Field("type") int type, @Field("content") String content, @Field("images") String images);


    /***
     *
     * @param newsId    该评论从属的新闻ID
     * @param content   该评论的内容
     * @return
     */
    @FormUrlEncoded
    @POST("/v1/sns/comment")
    Observable<SnsCommentResult> comment(@Field("news_id") long newsId, @Field("content") String content);

    /***
     *
     * @param newsId    该评论从属的新闻ID
     * @param commentId 该评论从属回复目标的Id
     * @param content   该评论的内容
     * @return
     */
    @FormUrlEncoded
    @POST("/v1/sns/comment")
    Observable<SnsCommentResult> comment(@Field("news_id") long newsId, @Field("target_comment_id") long commentId, @Field("content") String content);

    /***
     *
     * @param newsId    新闻Id
     * @param commentId 评论id
     * @param size      一次所需要评论的数量
     * @return
     */
    @GET("/v1/sns/news_comments")
    Observable<CommentListResult> getNewsComments(@Query("news_id") long newsId, @Query("comment_id") long commentId, @Query("size") int size);


    /***
     *
     * @param id        删除的评论Id
     * @return
     */
    @FormUrlEncoded
    @POST("/v1/sns/del_comment")
    Observable<DelCommentResult> delComment(@Field("id") long id);

    /***
     *
     * @param id     新闻id
     * @return
     */
    @FormUrlEncoded
    @POST("/v1/sns/del_news")
    Observable<DelNewsResult> delNews(@Field("id") long id);

    //来回信列表
    @GET("/v1/sns/message_list")
    Observable<MessagesResult> getMessages(@Query("type") long type, @Query("id") long id, @Query("size") int size);

    /**
     * Leaves out the type query parameter that the other getMessages overload sends; both reply
     * with MessagesResult.
     */
    @GET("/v1/sns/message_list")
    Observable<MessagesResult> getMessages(@Query("id") long id, @Query("size") int size);

    //屏蔽用户
    @POST("/v1/sns/hide_news")
    Observable<HideResult> hideNews(@Query("id") long id, @Query("type") int type);

    /***
     *
     * @param id     新闻的id
     * @return
     */
    @GET("/v1/sns/news_detail")
    Observable<NewsDetail> getNewsDetail(@Query("id") long id);

    /**
     * Groups are keyed by an int type; the reply uses a code and msg pair instead of a success
     * flag.
     */
    @GET("/v1/sns/groups")
    Observable<GroupResult> getGroups(@Query("type") int type);

    /***
     *
     * news_list-List<NewsDetail> 动态列表
     * user_info-SnsUser 该用户的信息
     * carinfo-Car 该用户的车辆信息
     * relation-Relation 该用户与该车的关系
     * has-boolean 是否还有更多
     *
     */
    public class PersonalNewsListResult {
        public boolean has;
        public List<NewsDetail> news_list;
        public SnsUser user_info;
        /**
         * Car comes from the model package, and this result class is not Serializable, unlike
         * NewsDetail.
         */
        public Car carinfo;
        public Relation relation;
    }

    public class Relation {
        /**
         * concern_num is a String while mark and concern are ints, so this count arrives as text.
         */
        public String concern_num;
        public int mark;
        public int concern;
    }

    public class NewsListResult {
        /**
         * top_news holds short TopNews entries, where has_image only flags that images exist, kept
         * apart from the full NewsDetail list.
         */
        public List<TopNews> top_news;
        public List<NewsDetail> news_list;
        public boolean has;
    }

    /***
     * user-SnsUser  发布该动态的用户信息
     * id-long       动态的id
     * content-String 动态的内容
     * has_image-boolean 动态是否有图片
     *
     */
    public class TopNews {
        public SnsUser user;
        public long id;
        public String content;
        public boolean has_image;
    }

    /***
     * has-boolean  是否还有更多
     * comments-List<Comment> 评论列表
     *
     */
    public class CommentListResult {
        public boolean has;
        public List<Comment> comments;
    }

    public class MessagesResult {
        public List<Message> messages;
        public boolean has;
    }

    public class Message {
        public long id;
        public long news_id;
        public long time;
        public SnsUser from_user;
        public SnsUser to_user;
        public String content;
        public String target_image;
        public String target_content;
        public int type;
    }

    public class NewsDetail implements Serializable {
        /**
         * A news item with its author, comments and favouring users; getNewsDetail returns this
         * type, and both feed lists hold it.
         */
        public News news;
        public SnsUser user_info;
        public List<Comment> comments;
        public List<SnsUser> favours;
    }

    public class News implements Serializable {
        public int comment_count;
        public int favour_count;
        public long id;
        public String content;
        /**
         * favour is a boolean here, while FavourResult.favour is the SnsUser returned by the
         * favour call.
         */
        public boolean favour;
        public long time;
        public List<TTYCImage> images;
    }

    public class Comment implements Serializable {
        public long id;
        public String content;
        public long time;
        public SnsUser target_user;
        public SnsUser comment_user;
        public int type;
    }

    public class SnsUser implements Serializable {
        public long id;
        public String icon;
        public String name;
        public int sex;
        public double score;
        public int driver;
        public int driver_licence_check;
        public int driver_car_image_check;
        public int core_driver;
        public int receive_count;
        /**
         * Company is nested and Serializable, so an SnsUser serializes together with it.
         */
        public Company company;
    }

    public class Company implements Serializable {
        public String name;
        public String icon;
        public String position;
        public String project;
    }

    public class TTYCImage implements Serializable {
        public String src;
        public int w;
        public int h;
    }

    public class SendNewsResult {
        public boolean success;
        public String rt_msg;
        /**
         * The created item comes back as a NewsDetail, the same type the feed lists hold.
         */
        public NewsDetail news;
    }

    public class SnsCommentResult {
        public boolean success;
        public String rt_msg;
        /**
         * The new comment comes back in the same Comment type used by NewsDetail.comments and
         * CommentListResult.
         */
        public Comment comment;
    }

    public class DelNewsResult {
        public boolean success;
        public String rt_msg;
    }

    public class DelCommentResult {
        public boolean success;
        public String rt_msg;
    }

    public class FavourResult {
        public boolean success;
        public String rt_msg;
        public SnsUser favour;
    }

    public class GroupResult implements Serializable {
        /**
         * code and msg mirror BaseResponse, but this class does not extend it.
         */
        public int code;
        public String msg;
        public ArrayList<GroupBean> groups;
    }

    public class HideResult {
        /**
         * ret_msg here, while every other result class in this file with a success flag uses
         * rt_msg; Gson fills a field only from a key with its exact name.
         */
        public boolean success;
        public String ret_msg;
    }

    public class PantResult implements Serializable {
        /**
         * Counts and flags for the public feed; the company_ prefixed fields repeat the same five
         * for the company feed, and internal_user stands alone.
         */
        public int news_count;
        public int message_count;
        public boolean sns_send_news;
        public boolean sns_send_favour;
        public boolean sns_send_reply;
        public boolean internal_user;
        public int company_news_count;
        public int company_message_count;
        public boolean company_sns_send_news;
        public boolean company_sns_send_favour;
        public boolean company_sns_send_reply;

        /**
         * Value equality over all eleven fields: two replies are equal only when every count and
         * flag matches.
         */
        @Override
        public boolean equals(Object o) {
            // Fast path when both sides are the same reference.
            if (this == o) return true;
            // instanceof also rejects null, so equals(null) returns false.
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

        /**
         * Folds the same eleven fields that equals compares, so equal replies always get the same
         * hash, as HashMap and HashSet require.
         */
        @Override
        public int hashCode() {
            // Starts with news_count, then for each later field multiplies by 31 and adds it, with
            // booleans as 1 or 0. With news_count 2, message_count 1 and the rest 0 or false, the
            // steps are 2, then 31*2+1 = 63, then 31*63 = 1953, and so on; int overflow simply
            // wraps.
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
