/*
 * Retrofit calls for the friend relation service, plus the request types callers build for them.
 * getFriends, dealFateRelation and dealFriend all post a JsonBody. The last two hit the same
 * /v3/relation/deal path and differ only in how the reply is parsed: one keeps the returned
 * relation state, the other only code and msg. The request types map enum constants to integer
 * codes. FriendRequest carries list filters and DealFriendRequest carries actions on one user, and
 * both store the enum's number rather than the enum itself.
 */
package com.evnonix.api;

import com.google.gson.annotations.SerializedName;
import com.evnonix.model.Friend;
import com.evnonix.model.PageResult;
import com.evnonix.model.RelationType;
import com.evnonix.utils.http.JsonBody;

import java.io.Serializable;
import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

public interface FriendService {

    /**
     * 请求好友列表
     */
    @POST("/v3/relation/list")
    Observable<FriendResult> getFriends(@Body JsonBody requestBody);

    /**
     * 处理（关注、回关、取消关注、拉黑、未知）
     */
    @POST("/v3/relation/deal")
    Observable<FateRelationResonse> dealFateRelation(@Body JsonBody requestBody);


    /**
     * 处理好友关系
     */
    @POST("/v3/relation/deal")
    Observable<BaseResponse> dealFriend(@Body JsonBody requestBody);

    /**
     * Declared without modifiers, yet as a member of an interface it is implicitly public and
     * static. It adds relation_state to BaseResponse's code and msg.
     */
    class FateRelationResonse extends BaseResponse{
        public RelationType relation_state;
    }

    public static class FriendRequest {

        public static enum FriendType {
            ALL(1),
            DRIVER(2),
            ADD(3),
            BLOCK(4),
            I_FOLLOW(5),
            FOLLOW_ME(6),
            VISIT(7);

            /**
             * Reverse lookup from a number to a constant; it overloads the compiler-generated
             * valueOf(String). Numbers outside 1 to 7, such as 0, throw IllegalArgumentException.
             */
            public static FriendType valueOf(int value) {
                switch (value) {
                    case 1:
                        return ALL;
                    case 2:
                        return DRIVER;
                    case 3:
                        return ADD;
                    case 4:
                        return BLOCK;
                    case 5:
                        return I_FOLLOW;
                    case 6:
                        return FOLLOW_ME;
                    case 7:
                        return VISIT;
                    default:
                        throw new IllegalArgumentException("非法的朋友类型");
                }
            }

            private FriendType(int value) {
                this.value = value;
            }

            /**
             * Set only by the private constructor, so each constant's number is fixed;
             * FriendRequest copies it out.
             */
            private int value;

            public final int value() {
                return this.value;
            }
        }

        /**
         * Package-private, yet still written out by Gson, which reads fields by reflection. The
         * default of 1 matches ALL, but the only constructor always replaces it.
         */
        int type = 1;

        /**
         * Copies the enum's number, so the request serializes as an int. A null type throws
         * NullPointerException.
         */
        public FriendRequest(FriendType type) {
            this.type = type.value;
        }
    }

    /**
     * Action request about one user: userId goes out under the key target_user_id, and type
     * carries one of the numeric action codes listed below.
     */
    public static class DealFriendRequest {
        // 1:加好友,2:同意加好友,3:拒绝加好友,4:拉黑,5:恢复到好友列表,6:删好友
        // 7:我关注的,8:关注我,9:关注我且我关注,10:邀请注册,11:打招呼,12:置顶
        public int type = 1;
        // 朋友的用户id
        @SerializedName("target_user_id")
        public long userId;
        // 主要标记是加好友的时候填入，拒绝时会有反馈告知用户
        public String content;
        // 是否返回朋友的请求数量; 0：0不返回,1:返回
        public int returnself;

        /**
         * Leaves type at 1, userId at 0, content null and returnself at 0, for callers that set
         * the fields directly.
         */
        public DealFriendRequest() {
        }


        /**
         * Each longer constructor repeats the shorter one's assignments instead of chaining.
         * returnself stays 0 unless the four-argument form is used.
         */
        public DealFriendRequest(long userId, Type type) {
            this.userId = userId;
            this.type = type.value;
        }

        public DealFriendRequest(long userId, Type type, String str) {
            this.userId = userId;
            this.type = type.value;
            this.content = str;
        }

        public DealFriendRequest(long userId, Type type, String str, int returnself) {
            this.userId = userId;
            this.type = type.value;
            this.content = str;
            this.returnself = returnself;
        }


        /**
         * 1:加好友,2:同意加好友,3:拒绝加好友, 10:邀请注册,11:打招呼,12:置顶
         */
        public static enum Type {

            /*
             * 加好友
             */
            ADD(1),
            /*
             * 同意加好友
			 */
            AGREE(2),
            /*
             * 拒绝加好友
			 */
            REFUSE(3),
            /*
             * 拉黑
			 */
            SHIELD(4),
            /*
             * 恢复到好友列表
			 */
            UNSHIELD(5),
            /*
             * 删好友
			 */
            DELETE(6),
            /*
             * 我关注的
			 */
            MISS(7),
            /*
             * 关注我
			 */
            FOLLOW(8),
            /*
             * 关注我且我关注
			 */
            CALLFOLLOW(9),
            /*
             * 邀请注册
			 */
            INVITE(10),
            /*
             * 打招呼
			 */
            GREET(11),
            /*
             * 置顶
			 */
            TOPIC(12);

            /**
             * Maps 1 to 12 back to constants in declaration order; any other number throws
             * IllegalArgumentException.
             */
            public static Type valueOf(int type) {
                switch (type) {
                    case 1:
                        return ADD;
                    case 2:
                        return AGREE;
                    case 3:
                        return REFUSE;
                    case 4:
                        return SHIELD;
                    case 5:
                        return UNSHIELD;
                    case 6:
                        return DELETE;
                    case 7:
                        return MISS;
                    case 8:
                        return FOLLOW;
                    case 9:
                        return CALLFOLLOW;
                    case 10:
                        return INVITE;
                    case 11:
                        return GREET;
                    case 12:
                        return TOPIC;
                    default:
                        throw new IllegalArgumentException("非法的价格显示类型");
                }
            }

            private Type(int type) {
                this.value = type;
            }

            /**
             * Set only by the private constructor; DealFriendRequest copies it into its int type
             * field.
             */
            private int value;

            public final int value() {
                return this.value;
            }
        }
    }

    /**
     * Implicitly static as an interface member. The JSON key results fills friends, and the paging
     * data goes in page.
     */
    public class FriendResult implements Serializable {
        @SerializedName("results")
        public List<Friend> friends;
        public PageResult page;
    }
}
