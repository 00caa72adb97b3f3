package com.evnonix.newpage.im;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonix.AppTestCase;
import com.evnonix.api.UserService;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.utils.http.JsonBody;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Helpers for the chat and friends tests: other accounts, a connected start, the chat store. */
public abstract class ImTestCase extends AppTestCase {

    /**
     * The IM stand-in and IMManager live as long as the test JVM; each test starts with an empty
     * store and without the unread listeners of earlier tests' screens.
     */
    @Before
    public void resetIm() throws Exception {
        RongIMClient.getInstance().reset();
        Field listeners = IMManager.class.getDeclaredField("mUnreadListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(IMManager.getInstance())).clear();
    }

    /** Another account on the backend: the other side of a chat. */
    protected long otherUser(String mobile, String name) {
        UserService service = AppProxy.getInstance().getApiRestAdapter().create(UserService.class);
        service.getVerCode(new JsonBody("{\"mobile\":\"" + mobile + "\"}")).toBlocking().first();
        NewAccount account = service.login(new JsonBody("{\"mobile\":\"" + mobile + "\",\"code\":\""
                + server.getVerificationCode(mobile) + "\"}")).toBlocking().first();
        server.getUser(account.user.id).addProperty("name", name);
        return account.user.id;
    }

    /** The app's hub with a saved login; it connects chat with the backend's token. */
    protected NavigationActivity startConnected(NewAccount me) {
        NavigationActivity navigation = launch(NavigationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class));
        waitFor(() -> IMManager.getInstance().getToken(RuntimeEnvironment.getApplication(),
                String.valueOf(me.user.id)) != null && IMManager.isConnectedStatus());
        return navigation;
    }

    protected static List<Message> messagesWith(long other) {
        return RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, String.valueOf(other));
    }

    protected static MessageContent lastWith(long other) {
        List<Message> messages = messagesWith(other);
        return messages.get(messages.size() - 1).getContent();
    }

    /** The first view of the type (showing the text, if given) in the tree. */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null
                || (root instanceof TextView && text.contentEquals(((TextView) root).getText())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
