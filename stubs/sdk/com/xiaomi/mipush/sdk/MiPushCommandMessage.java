// Stand-in for the Xiaomi push SDK's MiPushCommandMessage: the result of a command such as
// "register". The SDK jar names its getters a() (command), b() (arguments), c() (result code,
// 0 = success).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

    private final String mCommand;
    private final List<String> mArguments;
    private final long mResultCode;

    public MiPushCommandMessage(String command, List<String> arguments, long resultCode) {
        mCommand = command;
        mArguments = arguments != null ? new ArrayList<>(arguments) : new ArrayList<>();
        mResultCode = resultCode;
    }

    public String a() {
        return mCommand;
    }

    public List<String> b() {
        return mArguments;
    }

    public long c() {
        return mResultCode;
    }
}
