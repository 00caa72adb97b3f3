/*
 * Declares a single POST without parameters that emits the app's configuration. The nested
 * ValueObject classes mirror the JSON tree. The config holds an entry under "index" and the home
 * content under "content", and the home holds a hint, a more link, the main order entry under
 * "main" and the list of maintenance entries under "items".
 */
package com.evnonix.carlife.api;

import com.google.gson.annotations.SerializedName;
import com.evnonix.view.data.ValueObject;

import java.util.List;

import retrofit.http.POST;

import rx.Observable;

public interface CarlifeMiscService {

    @POST("/magic/v1/misc/config")
    Observable<CarlifeConfig> getOptions();

    class CarlifeConfig extends ValueObject {
        public int allow;
        @SerializedName("index")
        public CarlifeEntry entry;
        @SerializedName("content")
        public CarlifeHome home;
        public int new_magic_state;
        public String new_magic_url;
    }

    class CarlifeEntry extends ValueObject {
        public String desc;
        public String img;
        public String title;
    }

    class CarlifeHome extends ValueObject {
        /**
         * The key "h5" is read into hint, and "more_url" into hintMoreUrl.
         */
        @SerializedName("h5")
        public String hint;
        @SerializedName("more_url")
        public String hintMoreUrl;
        @SerializedName("main")
        public CarlifeOrderEntry orderEntry;
        /**
         * Each element of "items" becomes a maintenance entry with its own type and discount text.
         */
        @SerializedName("items")
        public List<CarlifeMaintainEntry> maintainEntries;
    }

    class CarlifeMaintainEntry extends ValueObject {
        public String desc;
        public String img;
        public String title;
        public int type;
        /**
         * The JSON key "discount_content" is stored here.
         */
        @SerializedName("discount_content")
        public String discount;
    }

    class CarlifeOrderEntry extends ValueObject {
        public String desc;
        public String img;
        public String title;
    }
}
