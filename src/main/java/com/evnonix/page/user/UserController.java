/*
 * Gates work that needs a signed-in user and reads the signed-in user's data. needLogin runs a
 * caller's request at once when a ticket exists. Otherwise it opens the login screen and chains
 * the request onto a shared PublishSubject that waits for a ticket. publishTicket completes that
 * subject with a ticket and abortLogin fails it; either way, the subject's own subscriber clears
 * the field so the next wait starts afresh. The subject field is only touched inside synchronized
 * methods.
 */
package com.evnonix.page.user;

import android.content.Context;
import android.content.Intent;

import com.squareup.otto.Bus;
import com.evnonix.account.Account;
import com.evnonix.app.AppContainer;
import com.evnonix.model.Car;
import com.evnonix.model.User;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.page.user.model.UserBean;
import com.evnonix.utils.GsonHolder;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.List;

public class UserController {

    private final Bus bus;
    /**
     * Non-null only while a login is pending, and shared by every needLogin call made meanwhile,
     * so one login screen serves them all.
     */
    private PublishSubject<String> ticketPublishSubject;

    public interface ObservableProvider<T> {
        Observable<T> create();
    }

    public UserController(Context context, Bus bus) {
        this.bus = bus;
    }

    private synchronized void publishTicket(String ticket) {
        PublishSubject<String> subject = ticketPublishSubject;
        if (subject != null) {
            // Emitting and then completing gives each waiting chain one ticket. The completion
            // also reaches the clearing subscriber added in ticketObservable.
            subject.onNext(ticket);
            subject.onCompleted();
        }
    }

    private synchronized void clearSubject() {
        ticketPublishSubject = null;
    }

    private synchronized Observable<String> ticketObservable(final Context context) {
        if (ticketPublishSubject == null) {
            ticketPublishSubject = PublishSubject.create();
            // Clears the field once this subject ends, so a later call builds a new subject and
            // starts login again. This runs on the thread that ends the subject, re-entering the
            // same monitor.
            ticketPublishSubject.subscribe(ticket -> clearSubject(), e -> clearSubject());
            if (context != null) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        }

        return ticketPublishSubject;
    }

    public synchronized void abortLogin() {
        if (ticketPublishSubject != null) {
            // Every pending needLogin chain fails with this exception, and the error also reaches
            // the clearing subscriber.
            ticketPublishSubject.onError(new UserAbortLoginException("User abort saveAccount"));
        }
    }

    public static class UserAbortLoginException extends Exception {
        public UserAbortLoginException() {
        }

        public UserAbortLoginException(String detailMessage) {
            super(detailMessage);
        }

        public UserAbortLoginException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public UserAbortLoginException(Throwable throwable) {
            super(throwable);
        }
    }

    public String getTicket() {
        NewAccount account = AccountManager.getInstance().getAccount();
        return account != null ? account.ticket : null;
    }

    /**
     * The login screen starts when needLogin is called, not when its result is subscribed. A
     * caller that subscribes after the ticket was published receives only completion, so the
     * provider is never called.
     */
    public <T> Observable<T> needLogin(Context context, ObservableProvider<T> observableProvider) {
        if (getTicket() != null) {
            return observableProvider.create();
        } else {
            return ticketObservable(context)
                    .flatMap(ticket -> observableProvider.create());
        }
    }

    /**
     * The signed-in user of the older screens as a flat record (an empty one when signed out).
     */
    public User getUser() {
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        // Round-trips account.user through JSON to turn it into a UserBean, matching fields by
        // their JSON names. This reads the AppContainer account, not the AccountManager one that
        // getTicket uses.
        return User.createFromUserBean(account == null ? null
                : GsonHolder.gson.fromJson(GsonHolder.gson.toJson(account.user), UserBean.class));
    }

    public List<Car> getCars() {
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        // Null when signed out.
        return account == null ? null : account.user.cars;
    }

    public static class UserLogoutEvent {
        // no attribute
    }


}
