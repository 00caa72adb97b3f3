/*
 * Picks the operator class for a received message by its runtime type and prepares it with the
 * notification context. Each known message subtype maps to its own operator. Anything else,
 * including a null message, falls through to the fallback operator, which only reports receipt.
 * Every returned operator has already had build called, so callers can go straight to
 * handleMessage or obtainJumpTarget.
 */
package com.evnonix.push.arrange;

import android.content.Context;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.evnonix.push.message.AtOnceGoMessage;
import com.evnonix.push.message.AuditMessage;
import com.evnonix.push.message.CarlifeOrderMessage;
import com.evnonix.push.message.CommentMessage;
import com.evnonix.push.message.CompanyCircleMessage;
import com.evnonix.push.message.IMMessage;
import com.evnonix.push.message.Message;
import com.evnonix.push.message.NewCouponReceiveMessage;
import com.evnonix.push.message.NewFriendMessage;
import com.evnonix.push.message.NewOrderMessage;
import com.evnonix.push.message.OrderStateChangeMessage;
import com.evnonix.push.message.SystemMessage;

public class MessageArrangeFactory {

  public static ArrangeOperator newInstance(Context context, PowerManager pm,NotificationCompat.Builder builder,Message message){
    ArrangeOperator operator;
    // The checks run in this order and the first match wins. If one message class extends another
    // in this chain, the earlier check decides its operator.
    if(message instanceof AuditMessage){
      operator = new AuditMessageOperator((AuditMessage) message);
    }else if(message instanceof IMMessage){
      operator = new IMMessageOperator((IMMessage) message);
    }else if(message instanceof CommentMessage){
      operator = new CommentMessageOperator((CommentMessage) message);
    }else if(message instanceof NewCouponReceiveMessage){
      operator = new NewCouponMessageOperator((NewCouponReceiveMessage) message);
    }else if(message instanceof NewOrderMessage){
      operator = new NewOrderMessageOperator((NewOrderMessage) message);
    }else if(message instanceof OrderStateChangeMessage){
      operator = new OrderStateChangeMessageOperator((OrderStateChangeMessage) message);
    }else if(message instanceof SystemMessage){
      operator = new SystemMessageOperator((SystemMessage) message);
    }else if(message instanceof AtOnceGoMessage){
      operator = new AtOnceGoMessageOperator((AtOnceGoMessage) message);
    }else if(message instanceof NewFriendMessage){
      operator = new NewFriendMessageOperator((NewFriendMessage) message);
    }else if(message instanceof CarlifeOrderMessage){
      operator = new CarlifeOrderMessageOperator((CarlifeOrderMessage) message);
    }else if(message instanceof CompanyCircleMessage){
      operator = new CompanyCircleMessageOperator((CompanyCircleMessage) message);
    }else{
      operator = new CommomMessageOperator(message);
    }

    // Build runs for every branch, so the operator's context, power manager and builder are set
    // before it is returned.
    operator.build(context, pm, builder);
    return operator;
  }
}
