/*
 * Full order as returned in JSON, gathering appointments, items, price, step history, people, car,
 * shop, review, images and cancellation. Three helpers derive state from it: canceled from the
 * cancel record, completed from the current step, and paid by scanning every step in the list.
 */
package com.evnonix.carlife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CarlifeOrder implements Serializable {

    public long id;  //订单ID

    @SerializedName("type")
    public long serviceId;  //项目编号

    @SerializedName("type_name")
    public String serviceName;

    @SerializedName("take_car")
    public CarlifeAppointment takeCarAppointment;

    @SerializedName("back_car")
    public CarlifeAppointment backCarAppointment;

    @SerializedName("items")
    public ArrayList<CarlifeMaintain> maintItems;

    public CarlifeOrderPrice price;

    @SerializedName("current_step")
    public CarlifeStep currentStep;

    public ArrayList<CarlifeStep> steps;

    public CarlifeDriver driver;

    public CarlifeAdvisor advisor;

    public CarlifeCar car;

    public CarlifeShop shop;

    public CarlifeComment comment;

    @SerializedName("images")
    public CarlifeImageHouse imageHouse;

    public CarlifeCancel cancel;

    public String msg;

    //是否联系过客服
    @SerializedName("is_contact")
    public int serviceConfirm;

    @SerializedName("create_time")
    public long createTime = 0;

    /**
     * Reads only cancel, not steps; a null cancel or a cancel step of zero means not canceled.
     */
    public boolean isOrderCanceled() {
        return cancel != null && cancel.step > 0;
    }

    public boolean isOrderCompleted() {
        // Completed means the current step is the comment step (60) with status 2; step 60 with
        // status 1, or any other step, is not completed.
        return currentStep != null && currentStep.id == CarlifeStep.STEP_COMMENT
                && currentStep.status == CarlifeStep.STATUS_COMMENT_COMPLETE;
    }

    public boolean isPayCompleted() {
        if (steps == null || steps.size() == 0) {
            return false;
        }

        // Any single step with id 50 and status 2 counts, wherever it sits in the list;
        // currentStep is not consulted.
        for (CarlifeStep item : steps) {
            if (item.id == CarlifeStep.STEP_PAY && item.status == CarlifeStep.STATUS_PAY_COMPLETE) {
                return true;
            }
        }

        return false;
    }

}
