/*
 * Retrofit interface for order comments and ratings, with the nested reply models Gson fills by
 * matching field names to JSON keys. Calls include the send, update and get trio keyed by
 * bookorderid with a star string; a flow under the send_driver and get_driver paths, where
 * initCommentItems loads the items and effects to choose from and passengerComment sends them; and
 * driverComment with getDriverComment under the passenger paths. List calls page with an index and
 * size whose query names differ by endpoint (pageindex/pagesize versus page_index/page_size).
 * Every argument is a URL query parameter, including on POST.
 */
package com.evnonix.service;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface CommentService {
    /**
     * submitComment and updateComment send the same three query parameters and both reply with
     * CommentResult; the stars travel as one string.
     */
    @POST("/v1/comment/send")
    Observable<CommentResult> submitComment(@Query("bookorderid") long bookOrderId, @Query("content") String content, @Query("star") String stars);

    @POST("/v1/comment/update")
    Observable<CommentResult> updateComment(@Query("bookorderid") long bookOrderId, @Query("content") String content, @Query("star") String stars);

    /**
     * Reads back one CommentInfo under the same bookorderid key that the send and update calls
     * use.
     */
    @GET("/v1/comment/get")
    Observable<CommentInfo> getComment(@Query("bookorderid") long bookOrderId);

    /**
     * Takes no driver id, unlike getDriverComments below, which adds driverid; both reply with
     * DriverComments.
     */
    @GET("/v1/comment/getlist_driver")
    Observable<DriverComments> getMyComments(@Query("pageindex") int pageindex, @Query("pagesize") int pagesize);
    //根据司机ID获取评论
    @GET("/v1/comment/getlist_passenger")
    Observable<DriverComments> getDriverComments(@Query("driverid") long driverId,@Query("pageindex") int pageindex, @Query("pagesize") int pagesize);

    //乘客给司机打分
    @GET("/v1/comment/get_driver")
    Observable<PassengerComment> getPassengerComment(@Query("bookorder_id") long bookOrderId);
    //乘客给司机评论
    @GET("/v1/comment/send_init")
    Observable<InitCommentResult> initCommentItems(@Query("type")String type,@Query("bookorder_id")long bookOrderId);

    /**
     * items and effects are single strings, so the caller joins the chosen entries itself; score
     * is sent as an int, while PassengerComment reads it back as a float.
     */
    @POST("/v1/comment/send_driver")
    Observable<PassengerCommentResult> passengerComment(@Query("bookorder_id")long id, @Query("content")String content,@Query("score") int score, @Query("items") String items,@Query("effects") String effects);

    /**
     * Reads under the same bookorder_id query key that driverComment writes with.
     */
    @GET("/v1/comment/get_passenger")
    Observable<DriverCommentInfo> getDriverComment(@Query("bookorder_id") long bookOrderId);
    //司机给乘客打分
    @POST("/v1/comment/send_passenger")
    Observable<DriverCommentResult> driverComment(@Query("bookorder_id") long bookorder_id, @Query("content") String content, @Query("effect_type") String effect_type);

    /**
     * Two overloads share this path; only the second adds driver_id, and both reply with
     * PassengerCommentList.
     */
    @GET("/v1/comment/driver_list")
    Observable<PassengerCommentList> getPassengerCommentList(@Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    @GET("/v1/comment/driver_list")
    Observable<PassengerCommentList> getPassengerCommentList(@Query("driver_id") long driverId,@Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    public class CommentResult {
        /**
         * Boxed Boolean, so it stays null when the reply has no success key, and unboxing it then
         * throws a NullPointerException.
         */
        public Boolean success;
        public String ret_content;
        public String ret_hint;
        /**
         * awards is an int here but a long in PassengerCommentResult.
         */
        public int awards;
    }

    public class DriverComments {
        public float ave;
        public int count;
        public List<Star> aveitem;
        /**
         * comments reuses CommentInfo, the same type that getComment returns for a single order.
         */
        public List<CommentInfo> comments;
    }

    public class CommentInfo {
        public long id;
        public long bookorderid;
        public long driverid;
        public String content;
        public List<Star> star;
        public String time;
        public String passengername;
        public String icon;
    }

    public class Star {
        public String name;
        /**
         * Boxed Float, so a missing score is null rather than 0.
         */
        public Float score;
    }

    /**
     * Reply of initCommentItems; its items use CommentItem, the same type that PassengerComment
     * returns.
     */
    public class InitCommentResult {
        public List<CommentItem> items;
        public List<String> effects;
        public String default_content;
        public int default_effect_count;
    }
    public class PassengerComment{
        public long id;//评论id
        public long passenger_id;
        public String passenger_name;
        public String icon;
        public float score;
        public int type;
        public List<String> effects;
        public String content;
        public String time;
        public List<CommentItem> items;
    }
    public class CommentItem{
        public int id;
        public String name;
        public String hint;
        public int state;
    }
    public class Effect{
        public int type;
        public String name;
    }
    public class PassengerCommentResult{
        public boolean success;
        public String ret_msg;
        public String ret_hint;
        public String ret_content;
        public List<String> keywords;
        public long awards;
    }
    public class DriverCommentResult{
        public boolean success;
        public List<String> keywords;
    }

    public class DriverCommentInfo{
        public long id;
        public String name;
        public String icon;
        public long bookorder_id;
        public long driver_id;
        public String time;
        public String content;
        /**
         * effects here is a list of DriverCommentItem objects with a mark flag, whereas
         * PassengerComment keeps effects as plain strings.
         */
        public List<DriverCommentItem> effects;
    }
    public class DriverCommentItem{
        /**
         * type is a String here, while Effect and PassengerComment hold type as an int.
         */
        public String type;
        public boolean mark;
        public String name;
    }
    public class PassengerCommentInfo{
        public long id;
        public long bookorder_id;
        public long passenger_id;
        public String icon;
        public String passenger_name;
        public int type;
        public String content;
        public String time;
    }
    /**
     * allnum and total are separate counts, each read from its own JSON key.
     */
    public class PassengerCommentList{
        public int allnum;
        public List<PassengerCommentInfo> comments;
        public List<PassengerCommentItem> items;
        public List<PassengerCommentEffect> effects;
        public int total;
        public float ave;
    }
    /**
     * yes and no hold two counts for each named item.
     */
    public class PassengerCommentItem{
        public String name;
        public int yes;
        public int no;
    }
    public class PassengerCommentEffect{
        public String name;
        public String style;
        public int count;
    }
}
