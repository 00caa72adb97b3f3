/*
 * Decides whether real-name authentication applies for a given origin. Licence and Deposit read
 * server switches from AkKeyManager, while Follow reads the follow-limit status from
 * RelationShipManager. Each case gives false when its switches or status object is null.
 */
package com.evnonix.usercenter;

import com.evnonix.keys.AkKeyManager;
import com.evnonix.app.AppContainer;
import com.evnonix.company.RelationShipManager;
import com.evnonix.company.model.FollowLimitStatus;

public class RealNameSwitcher {

    public enum RealNameFrom {//开关身份
        Licence,
        Deposit,
        Follow,
    }

    /**
     * Fetched once in the static initializer when the class is first used. Later calls reuse that
     * reference rather than asking RelationShipManager again.
     */
    private static FollowLimitStatus status;

    static {
        status = RelationShipManager.getInstance().getStatus();
    }

    public static boolean isOpen(RealNameFrom from) {
        boolean result = false;
        switch (from) {
            case Licence:
                // The switches are null-checked before the flag is read, so an unloaded
                // configuration gives false.
                AppContainer.getInstance().getKeyManager();
                if (AkKeyManager.getInstance().getSwitches() != null) {
                    AppContainer.getInstance().getKeyManager();
                    result = AkKeyManager.getInstance().getSwitches().licence_check_auth;//后台开关配置true是开启，false是关闭
                }
                break;
            case Deposit:
                AppContainer.getInstance().getKeyManager();
                if (AkKeyManager.getInstance().getSwitches() != null) {
                    AppContainer.getInstance().getKeyManager();
                    result = AkKeyManager.getInstance().getSwitches().deposit_auth;
                }
                break;
            case Follow:
                // Only a need value of exactly 1 turns the check on; any other value gives false.
                if (status != null
                        && status.real_auth.need == 1) {
                    result = true;
                }
        }
        return result;
    }
}
