// Stand-in for the RongCloud IM SDK (io.rong.imkit.model.UIConversation): a conversation list row.
// The app only names the type in listener signatures that nothing in this stand-in calls.
package io.rong.imkit.model;

public class UIConversation {
}
